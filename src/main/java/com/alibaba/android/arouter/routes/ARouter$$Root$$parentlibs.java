/*
 * Fills the group table ARouter hands to loadInto with this module's two route groups, mapping the
 * names "login" and "main" to the classes that register each group's paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The groups of this module, by name; ARouter loads a group when a path of it is first asked for.
 */
public class ARouter$$Root$$parentlibs implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("login", ARouter$$Group$$login.class);
        routes.put("main", ARouter$$Group$$main.class);
    }
}
