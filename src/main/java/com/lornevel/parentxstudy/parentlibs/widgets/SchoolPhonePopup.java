/*
 * Shows a bottom-anchored popup listing school phone numbers and reports the tapped number through
 * OnPhoneSelectListener. The constructor inflates the layout, sizes the window to full width and
 * 330 dp, and binds the given list to a SchoolPhoneAdapter. toggle() either dismisses the popup or
 * shows it at the bottom of anchorView's window. The listener is told when it shows, whenever it
 * is dismissed, and which phone was picked.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornevel.library.util.ScreenUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.SchoolPhoneAdapter;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean;

import java.util.List;

public class SchoolPhonePopup extends PopupWindow {

    private Context mContext;
    private LinearLayout cancelView;
    private ListView listView;
    private SchoolPhoneAdapter adapter;
    private List<SchoolPhoneBean.ListBean> phones;
    private View anchorView;
    private ViewGroup parentView;
    private OnPhoneSelectListener listener;

    /**
     * parentView is used only for layout parameters during inflation; with attachToRoot false the
     * inflated view becomes the popup content rather than a child of parentView.
     */
    public SchoolPhonePopup(final Context context, View anchorView, ViewGroup parentView, final List<SchoolPhoneBean.ListBean> phones) {
        super(context);

        this.mContext = context;
        this.anchorView = anchorView;
        this.parentView = parentView;
        this.phones = phones;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_school_tel, parentView, false);

        listView = (ListView) view.findViewById(R.id.list_schllo_pop);
        cancelView = (LinearLayout) view.findViewById(R.id.ll_school_cancle);


        setContentView(view);

        // The height is fixed at 330 dp, converted to pixels for this context; the width fills the
        // window.
        setHeight(ScreenUtils.dpToPx(context, 330));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A focusable popup that allows outside touches lets taps outside its content and the back
        // key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.animTranslate);
        update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        // This fires on every dismissal, whether from the cancel row, an item tap, an outside
        // touch or toggle(), so onDismiss is the single close notification.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchoolPhonePopup.this.dismiss();
            }
        });


        // The adapter receives the same list the click handler indexes, so a row position maps
        // directly to phones.get(position).
        adapter = new SchoolPhoneAdapter(context);
        listView.setAdapter(adapter);
        adapter.setData(phones);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes if it is still shown, and then the tapped row's phone string is
                // passed to the listener.
                if (isShowing()) {
                    SchoolPhonePopup.this.dismiss();
                }
                listener.onPhoneSelected(phones.get(position).getPhone());
            }
        });
    }

    public void setListener(OnPhoneSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * If the popup is showing, it is dismissed. Otherwise it is shown at the bottom of
     * anchorView's window with zero offsets, and onShow is called whether or not anchorView was
     * set.
     */
    public final void toggle() {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            if (anchorView != null) {
                showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            }
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    /**
     * Callbacks for a picked phone string, for the popup being shown by toggle(), and for any
     * dismissal.
     */
    public interface OnPhoneSelectListener {
        void onPhoneSelected(String str);

        void onShow();

        void onDismiss();
    }
}
