/*
 * Hosts the user's collection list under a titled header. On first creation it adds a
 * collection-mode MyCollectionInfoFragment to the layout container.
 */
package com.lornevel.parentxstudy.parentlibs.ui.information;

import android.os.Bundle;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends ParentActivity {

    public static final int RECOMMENDED_INFORMATION_DATATYPE = 2;
    public static final int MY_COLLECTION_INFORMATION_DATATYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachermoment_with_newmesasge_layout);
        initView();
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            MyCollectionInfoFragment fragment = MyCollectionInfoFragment.newInstance(MY_COLLECTION_INFORMATION_DATATYPE);
            getSupportFragmentManager().beginTransaction().add(R.id.layout, fragment).commit();
        }
    }

    private void initView() {
        initHeader("我的收藏");
    }
}
