/*
 * Binds PayTypeBean items to pay-type rows in a RecyclerView and reports row clicks to one
 * registered listener. onCreateViewHolder inflates a row into a PayTypeViewHolder.
 * onBindViewHolder casts the holder back and fills it with the name, the icon's selected state and
 * a click handler on the whole row.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.PayTypeBean;

public class PayTypeAdapter extends BaseRecyclerViewAdapter {


    /**
     * Set through setListener; while it is null, row clicks do nothing.
     */
    OnPayTypeClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PayTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PayTypeAdapter(Context context) {
        super(context);
    }

    public PayTypeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but with attachToRoot false, since the
        // RecyclerView attaches the row itself.
        return new PayTypeViewHolder(mLayoutInflater.inflate(R.layout.view_order_pay_type_item, parent, false));
    }


    /**
     * The click handler captures the bean and the position at bind time and passes the icon view
     * along with them. The listener therefore gets the position from the row's most recent bind.
     */
    public void bindItem(final PayTypeViewHolder holder, final int position) {
        final PayTypeBean bean = (PayTypeBean) getItem(position);
        holder.tvPay.setText(bean.getPayTypeName());
        holder.ivPay.setSelected(bean.isSelected());
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayTypeSelected(bean, holder.ivPay, position);
                }
            }
        });
    }

    public static class PayTypeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutItem;
        TextView tvPay;
        ImageView ivPay;

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            tvPay = (TextView) itemView.findViewById(R.id.tv_pay);
            ivPay = (ImageView) itemView.findViewById(R.id.iv_pay);
        }
    }

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnPayTypeClickListener {
        void onPayTypeSelected(PayTypeBean payTypeBean, View view, int position);
    }
}
