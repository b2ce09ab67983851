/*
 * Shows the logistics of one order. start() puts the order number into the intent, and onCreate
 * reads it back, binds the views and requests the logistics record through ParentApi. On success,
 * bindLogistics fills the address header and appends one row view per logistics entry to the
 * container, choosing the not-shipped or shipped view by handle status. Shipped rows report copy
 * taps back here, and the text is put on the system clipboard.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.LogisticsDomin;
import com.lornevel.parentxstudy.parentlibs.widgets.NotShippedView;
import com.lornevel.parentxstudy.parentlibs.widgets.ShippedView;

/**
 * 物流详情
 */

public class LogisticsDetailActivity extends ParentActivity {

    private LinearLayout logisticsContainer;
    /**
     * Order number from the ORDERID extra. When it is null or empty, getData sends no request.
     */
    private String orderNo;
    private TextView nameAndPhoneText, addressText;
    private ImageView addressIcon;


    /**
     * The extra key must match the one readOrderIdFromIntent reads, or the screen opens with no
     * order number and loads nothing.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, LogisticsDetailActivity.class);
        intent.putExtra("ORDERID", orderId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);
        // The ID must be read and the views bound before getData, because the request needs
        // orderNo and its result is written into those views.
        readOrderIdFromIntent();
        initViews();
        getData();
    }

    private void readOrderIdFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("ORDERID");
        }
    }

    /**
     * The progress bar is shown only when a request is actually sent. The success path hides it in
     * bindLogistics, and the failure path hides it after the toast.
     */
    private void getData() {
        if (!TextUtils.isEmpty(orderNo)) {
            showProgressBar();
            ParentApi.getInstance().fetchLogistics(orderNo, new HttpCallback<LogisticsDomin>() {
                @Override
                public void onSuccess(LogisticsDomin data) {
                    bindLogistics(data);
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                    hideProgressBar();
                }
            });
        }
    }

    /**
     * A null record only hides the progress bar. Without an address, the icon is hidden but the
     * name and address text views are left as they were.
     */
    public void bindLogistics(LogisticsDomin data) {
        hideProgressBar();
        if (data != null) {
            if (data.getAddress() != null) {
                addressIcon.setVisibility(View.VISIBLE);
                // Name and phone are joined by one space. The address parts below are joined with
                // no separator, so province, city, county and street come out as one run of text.
                nameAndPhoneText.setText(data.getAddress().getName() + " " + data.getAddress().getPhone());
                addressText.setText(data.getAddress().getProvince() + data.getAddress().getCity() + data.getAddress().getCounty() + data.getAddress().getAddress());
            } else {
                addressIcon.setVisibility(View.GONE);
            }
            // Rows are appended to whatever the container already holds, one child view per entry
            // in the order received.
            if (data.getLogistics() != null && data.getLogistics().size() > 0) {
                for (int i = 0; i < data.getLogistics().size(); i++) {
                    // Handle status 0 gets the not-shipped layout. Any other value gets the
                    // shipped layout, which has the copy action.
                    if (data.getLogistics().get(i).getHandleStatus() == 0) {
                        NotShippedView notShippedView = new NotShippedView(LogisticsDetailActivity.this);
                        notShippedView.setShippedData(data.getLogistics().get(i));
                        logisticsContainer.addView(notShippedView);
                    } else {
                        ShippedView shippedView = new ShippedView(LogisticsDetailActivity.this);
                        shippedView.setShippedData(data.getLogistics().get(i));
                        shippedView.setOnCopyListener(new ShippedView.OnCopyListener() {
                            @Override
                            public void onCopy(String text) {
                                // The copied text is stored as a plain-text clip labelled "simple
                                // text", replacing the current clip.
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("simple text", text);
                                clipboardManager.setPrimaryClip(clipData);
                                showToast("已复制成功");
                            }
                        });
                        logisticsContainer.addView(shippedView);
                    }
                }
            }
        }
    }

    private void initViews() {
        nameAndPhoneText = (TextView) findViewById(R.id.tv_logistic_name_and_phone);
        addressText = (TextView) findViewById(R.id.tv_logistic_address);
        addressIcon = (ImageView) findViewById(R.id.addressicon);
        logisticsContainer = (LinearLayout) findViewById(R.id.ll_rootView);
        initHeader("物流详情");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
