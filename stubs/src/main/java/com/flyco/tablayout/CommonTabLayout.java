// Stand-in for FlycoTabLayout (com.flyco.tablayout.CommonTabLayout): a tab bar built from CustomTabEntity titles.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntities) {
            // Only titles are used here; FlycoTabLayout also shows the entities' icons.
            titles.add(entity.getTabTitle());
        }
        setTitles(titles);
    }
}
