/*
 * Registers the login screen under ARouter group login; the router passes its route map to
 * loadInto, which adds one activity entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Map key and path match; null declares no typed parameters, priority is -1.
        atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, NewLoginActivity.class, "/login/login", "login", null, -1, Integer.MIN_VALUE));

    }
}
