/*
 * Shows a list of addresses in a RecyclerView, one row per AddressEditBean. Each row has the name
 * and phone, the full address, a radio button and an edit button. The row whose id equals itemId
 * is checked, and binding it records its position in selectedPosition. A default address gets an
 * icon drawn in front of its text. Taps go to the registered OnAddressClickListener, and
 * setDataList and setItemId redraw every row.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAddressAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<AddressEditBean> dataList;

    /**
     * When false, the radio buttons are hidden, but tapping a row still reports a selection.
     */
    private boolean editable;

    /**
     * Id of the address that should be shown as selected, compared against each bean's id.
     */
    private int itemId;

    private OnAddressClickListener listener;

    public AddAddressAdapter(Context context, boolean editable, int id) {
        this.context = context;
        dataList = new ArrayList<>();
        this.editable = editable;
        this.itemId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_address,
                parent,false);

        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AddressViewHolder) holder, position);
    }

    public void bindViewHolder(AddressViewHolder holder, final int position) {
        // Nothing is bound when the list is empty.
        if (dataList==null || dataList.size()==0)
            return;

        holder.radioButton.setChecked(dataList.get(position).id==itemId);
        // selectedPosition changes only when the matching row is bound; if no row matches, it
        // keeps its earlier value, which starts at 0.
        if (dataList.get(position).id==itemId)
            selectedPosition = position;
        holder.nameText.setText(dataList.get(position).name+" "+dataList.get(position).phone);
        // The address text joins province, city, county and address with no separators, for
        // example "A"+"B"+"C"+"12 Road" gives "ABC12 Road".
        if (dataList.get(position).isDefault==1) {
            holder.addressText.setText(
                    ParentUtils.createDrawableSpan(context, dataList.get(position).province
                            + dataList.get(position).city + dataList.get(position).county
                            + dataList.get(position).address, R.drawable.default_icon));
        } else {
            holder.addressText.setText(dataList.get(position).province+dataList.get(position).city
                    +dataList.get(position).county+dataList.get(position).address);
        }

        if (editable) {
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.radioButton.setVisibility(View.GONE);
        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit tap is ignored until a listener is set.
                if (null!=listener)
                    listener.onEditClick(dataList.get(position));
            }
        });

        // Tapping the radio button and tapping the whole row both report the same bean and
        // position through onItemSelect.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelect(dataList.get(position), position);
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelect(dataList.get(position), position);
            }
        });
    }

    /**
     * Position of the last bound row whose id matched itemId; callers read it through
     * getSelectedPosition.
     */
    int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up after the
     * next notify.
     */
    public void setDataList(List<AddressEditBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so that radio states and selectedPosition follow the new id.
     */
    public void setItemId(int id) {
        itemId = id;
        notifyDataSetChanged();
    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressClickListener {
        void onEditClick(AddressEditBean bean);
        void onItemSelect(AddressEditBean bean, int position);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search for
     * them again.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView nameText, addressText, editButton;
        private LinearLayout itemLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_item_address);
            nameText = (TextView) itemView.findViewById(R.id.tv_address_item_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_address_item_address);
            editButton = (TextView) itemView.findViewById(R.id.tv_address_item_edit);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_address);
        }
    }

}
