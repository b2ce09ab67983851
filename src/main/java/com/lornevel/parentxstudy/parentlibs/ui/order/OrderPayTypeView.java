/*
 * Lists the available pay types in a vertical RecyclerView and keeps a single one marked as
 * selected. setData stores the list, selects the first entry and hands the same list to
 * PayTypeAdapter. Row clicks come back through onPayTypeSelected, which moves the selection to the
 * clicked position. Each selection rewrites two boolean SpUtils flags from the chosen entry's sub
 * pay type, and callers read the current choice with getPayWayBean.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.PayTypeBean;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;

import java.util.List;

public class OrderPayTypeView extends LinearLayout implements View.OnClickListener, PayTypeAdapter.OnPayTypeClickListener {

    Context mContext;
    private RecyclerView recyclerView;
    private PayTypeAdapter payTypeAdapter;
    /**
     * Starts at 2 and is only read back through getPayWay; nothing in this view changes it.
     */
    int payWay = 2;

    /**
     * This is the same list object given to the adapter, so the setSelected changes made here are
     * what the adapter binds.
     */
    private List<PayTypeBean> payTypes;
    /**
     * Stays null until setData supplies a non-empty list. An empty list leaves any earlier choice
     * in place.
     */
    private PayTypeBean selectedPayType;

    public OrderPayTypeView(Context context) {
        super(context);
        init(context);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setData(List<PayTypeBean> payTypes) {
        this.payTypes = payTypes;
        initSelection(payTypes);
    }

    // Selects the first pay type and stores which sub pay channel it uses
    private void initSelection(List<PayTypeBean> payTypes) {
        // Index 0 becomes the selection and every later entry is cleared, so only the first ends
        // selected even if others arrived selected. Sub pay type 2 sets the first flag true and 4
        // sets the second; any other value sets both false.
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == 0) {
                payTypes.get(i).setSelected(true);
                selectedPayType = payTypes.get(0);
                if(selectedPayType.getSubPayType() == 2){
                    SpUtils.putBoolean("unifypay_alipay",true);
                }else {
                    SpUtils.putBoolean("unifypay_alipay",false);
                }
                if(selectedPayType.getSubPayType() == 4){
                    SpUtils.putBoolean("ccbpay_unionpay",true);
                }else {
                    SpUtils.putBoolean("ccbpay_unionpay",false);
                }
            } else {
                payTypes.get(i).setSelected(false);
            }
        }
        // Handing the list back to the adapter is how the new selected states reach the rows.
        payTypeAdapter.setData(payTypes);
    }

    private void init(Context context) {
        this.setOrientation(VERTICAL);
        mContext = context;
        View view = inflate(context, R.layout.view_order_pay_type, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        payTypeAdapter = new PayTypeAdapter(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(payTypeAdapter);
        // Registering this view as the click listener is how onPayTypeSelected gets called.
        payTypeAdapter.setListener(this);
    }

    public void setOrderStatus(int status){
        if(status == 1){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * Returns the entry chosen by initSelection or by the latest click. It is null if setData has
     * not yet given a non-empty list.
     */
    public PayTypeBean getPayWayBean() {
        return selectedPayType;
    }

    public int getPayWay() {
        return payWay;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onPayTypeSelected(PayTypeBean payTypeBean, View view, int position) {
        // Selects only the clicked index and writes the same two flags as initSelection. For
        // example, clicking position 1 in a three-item list leaves only index 1 selected. This
        // relies on payTypes from setData, which must have run for any row to exist.
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == position) {
                payTypes.get(i).setSelected(true);
                selectedPayType = payTypeBean;
                if(payTypeBean.getSubPayType() == 2){
                    SpUtils.putBoolean("unifypay_alipay",true);
                }else {
                    SpUtils.putBoolean("unifypay_alipay",false);
                }
                if(payTypeBean.getSubPayType() == 4){
                    SpUtils.putBoolean("ccbpay_unionpay",true);
                }else {
                    SpUtils.putBoolean("ccbpay_unionpay",false);
                }
            } else {
                payTypes.get(i).setSelected(false);
            }
        }
        payTypeAdapter.setData(payTypes);
    }
}
