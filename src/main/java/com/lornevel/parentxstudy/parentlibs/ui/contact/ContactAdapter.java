/*
 * Binds contact rows for a list with an edit mode, where a row's relation can be picked from a
 * fixed list and some rows can be deleted with two taps. Row state lives on each
 * ContactBean.ItemsBean in its editor and confirm flags. setEditor, the delete animation and the
 * picker all change those beans and then call notifyDataSetChanged, and getView redraws every row
 * from the flags. Deletes and relation changes go to the ContactActionListener, which must be set
 * with setActionListener before either can happen, because it is called without a null check.
 */
package com.lornevel.parentxstudy.parentlibs.ui.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ContactActionListener listener;
    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    private List<ContactBean.ItemsBean> items = new ArrayList<>();
    /**
     * Picker options: a choice's index plus one is stored as the relation code, so the first entry
     * gives 1 and the fifth gives 5.
     */
    private List<String> relationNames;

    public ContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        relationNames = new ArrayList<>();
        relationNames.add("爸爸");
        relationNames.add("妈妈");
        relationNames.add("亲戚");
        relationNames.add("其他");
        relationNames.add("自己");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change when rows shift.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder stored in the view's tag.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_contact, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
            holder.phoneView = (TextView) view.findViewById(R.id.tv_contact_phone);
            holder.changeImage = (ImageView) view.findViewById(R.id.img_contact_change);
            holder.deleteView = (TextView) view.findViewById(R.id.tv_contact_item_delete);
            holder.defaultImage = (ImageView) view.findViewById(R.id.img_contact_default);
            holder.defaultLabel = (TextView) view.findViewById(R.id.tv_contact_default);
            holder.arrowImage = (ImageView) view.findViewById(R.id.img_contact_arr);
            holder.nameLayout = (LinearLayout) view.findViewById(R.id.ll_contact_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameView.setText(items.get(position).getRelationName());
        holder.phoneView.setText("手机号：" + items.get(position).getLinkPhone());

        // Edit mode hides the default markers and enables the name area that opens the relation
        // picker.
        if (items.get(position).isEditor()) {
            holder.defaultImage.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.defaultLabel.setVisibility(View.GONE);
            holder.nameLayout.setEnabled(true);

            // Phone types 1 and 3 get the change icon, which only shows a toast, instead of a
            // delete button.
            if (items.get(position).getPhoneType() == 1 || items.get(position).getPhoneType() == 3) {
                holder.deleteView.setVisibility(View.GONE);
                holder.changeImage.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.changeImage.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.changeImage.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            holder.nameLayout.setEnabled(false);

            // Outside edit mode, type 1 shows both the label and the image, type 2 only the image,
            // type 3 only the label, and any other type neither.
            if (items.get(position).getPhoneType() == 1 || items.get(position).getPhoneType() == 3) {
                holder.defaultLabel.setVisibility(View.VISIBLE);
            } else {
                holder.defaultLabel.setVisibility(View.GONE);
            }

            if (items.get(position).getPhoneType() == 1 || items.get(position).getPhoneType() == 2) {
                holder.defaultImage.setVisibility(View.VISIBLE);
            } else {
                holder.defaultImage.setVisibility(View.GONE);
            }
        }

        // Text and colours are reset on every bind because a recycled view still holds the state
        // of the row it last showed.
        if (items.get(position).isConfirm()) {
            holder.deleteView.setText("确认删除");
            holder.deleteView.setTextColor(Color.WHITE);
            holder.deleteView.setBackgroundColor(Color.RED);
        } else {
            holder.deleteView.setText("删除");
            holder.deleteView.setTextColor(Color.RED);
            holder.deleteView.setBackgroundColor(Color.WHITE);
        }

        // Rebinds the click listener for this position on every call so a recycled view never acts
        // on its old row.
        confirmDelete(holder.deleteView, position);

        holder.changeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast.makeText(context, "暂不支持APP修改，请联系校区修改", Toast.LENGTH_SHORT).show();
            }
        });

        // A new picker is built on each bind. Its callback writes the choice into the bean at this
        // position, tells the listener and then redraws.
        final OptionsPickerView tvReportsLevels = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int id1, int id2, int id3, View v) {
                items.get(position).setRelationName(relationNames.get(id1));
                items.get(position).setRelation(id1 + 1);
                listener.onRelationChanged(items.get(position));
                notifyDataSetChanged();
            }
        }).build();

        tvReportsLevels.setPicker(relationNames);
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvReportsLevels.show();
            }
        });
        return view;
    }

    /**
     * Sets the delete button's listener: an unconfirmed row animates into the confirm state, and a
     * confirmed row is passed to onConfirmDelete.
     */
    private void confirmDelete(final TextView deleteView, final int position) {
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The first tap slides the button into its confirm state; a tap on a row that is
                // already confirmed reports it for deletion.
                if (!items.get(position).isConfirm()) {
                    // The measured width is read before the animation starts and sets how far
                    // off-screen the slide begins.
                    final int width = deleteView.getMeasuredWidth();
                    Animation animation = new Animation() {

                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // On the last frame only the flags change; clearOtherConfirms redraws,
                            // and getView then applies the confirm text and colours.
                            if (interpolatedTime == 1) {
                                items.get(position).setConfirm(true);
                                clearOtherConfirms(position);
                            } else {
                                // The red background appears only after the first tenth of the
                                // run.
                                if (interpolatedTime > 0.1f) {
                                    deleteView.setBackgroundColor(Color.RED);
                                }
                                deleteView.setText("确认删除");
                                deleteView.setTextColor(Color.WHITE);
                                ((RelativeLayout.LayoutParams) deleteView.getLayoutParams()).setMargins(0, 0, -(int) (width - width * interpolatedTime), 0);
                                // The right margin grows from minus the full width to zero, so a
                                // 200 px button at time 0.5 sits at −100. A new layout pass is
                                // needed for the margin to take effect.
                                deleteView.requestLayout();
                            }
                        }

                        @Override
                        public boolean willChangeBounds() {
                            // Tells the animation system that the frames change layout bounds.
                            return true;
                        }
                    };
                    // The whole slide takes 100 ms.
                    animation.setDuration(100);
                    deleteView.startAnimation(animation);
                } else {
                    listener.onConfirmDelete(items.get(position));
                }
            }
        });
    }

    public void setData(List<ContactBean.ItemsBean> items) {
        // This keeps the caller's list, not a copy. Changes the caller makes appear on the next
        // rebind. A null list is kept as an empty one.
        this.items = items != null ? items : new ArrayList<ContactBean.ItemsBean>();
        notifyDataSetChanged();
    }

    /**
     * Sets every bean's edit flag. Leaving edit mode also drops any pending delete confirm, so it
     * does not reappear on the next entry. With an empty list no redraw is triggered.
     */
    public void setEditor(boolean isEditor) {
        for (ContactBean.ItemsBean item : items) {
            item.setEditor(isEditor);
            if (!isEditor) {
                item.setConfirm(false);
            }
            notifyDataSetChanged();
        }
    }

    public void setActionListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps at most one row in the confirm state by clearing every other row, then redraws all
     * rows.
     */
    private void clearOtherConfirms(int without) {
        for (int i = 0; i < items.size(); i++) {
            if (i != without) {
                items.get(i).setConfirm(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Child view references cached in each row's tag, so getView skips repeated lookups.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private ImageView changeImage;
        private TextView deleteView;
        private ImageView defaultImage;
        private TextView defaultLabel;
        private ImageView arrowImage;
        private LinearLayout nameLayout;
    }

    /**
     * Callbacks for the two actions the adapter cannot finish alone; both receive the bean that
     * was changed or chosen.
     */
    public interface ContactActionListener {
        void onConfirmDelete(ContactBean.ItemsBean item);

        void onRelationChanged(ContactBean.ItemsBean item);
    }
}
