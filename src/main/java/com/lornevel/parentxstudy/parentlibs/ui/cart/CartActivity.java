package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.os.Bundle;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

/**
 * 购物车
 */
public class CartActivity extends ParentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // The cart list lives in a CartFragment added into R.id.layout when this activity is first
        // created; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            CartFragment fragment = (CartFragment) CartFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.layout, fragment).commit();
        }
    }
}
