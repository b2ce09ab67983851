/*
 * Shows up to five subject entries, each an icon loaded with Glide plus a name, from one inflated
 * layout. init collects the five icon views and five name views into two lists in matching order.
 * setData fills them by index from a bean list and wires each icon tap to the OnItemClickListener
 * with that bean's code and name. The listener has to be set before an icon is tapped, because the
 * tap handler calls it directly.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;

import java.util.ArrayList;
import java.util.List;

public class SubjectView extends LinearLayout {

    private LayoutInflater inflater;
    private View itemView;

    private Context context;

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;

    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView name4;
    private TextView name5;

    private OnItemClickListener itemClickListener;

    private List<ImageView> iconViews;
    private List<TextView> nameViews;

    public SubjectView(Context context) {
        this(context, null);
    }

    public SubjectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        //初始化inflate
        inflater = LayoutInflater.from(context);
        //加载UI
        itemView = inflater.inflate(R.layout.view_subject, SubjectView.this, false);
        icon1 = (ImageView) itemView.findViewById(R.id.img_sub_icon1);
        icon2 = (ImageView) itemView.findViewById(R.id.img_sub_icon2);
        icon3 = (ImageView) itemView.findViewById(R.id.img_sub_icon3);
        icon4 = (ImageView) itemView.findViewById(R.id.img_sub_icon4);
        icon5 = (ImageView) itemView.findViewById(R.id.img_sub_icon5);

        name1 = (TextView) itemView.findViewById(R.id.tv_sub_name1);
        name2 = (TextView) itemView.findViewById(R.id.tv_sub_name2);
        name3 = (TextView) itemView.findViewById(R.id.tv_sub_name3);
        name4 = (TextView) itemView.findViewById(R.id.tv_sub_name4);
        name5 = (TextView) itemView.findViewById(R.id.tv_sub_name5);
        addView(itemView);

        iconViews = new ArrayList<>();
        nameViews = new ArrayList<>();

        // List order defines the mapping: bean i goes to the (i+1)th icon and the (i+1)th name
        // view.
        iconViews.add(icon1);
        iconViews.add(icon2);
        iconViews.add(icon3);
        iconViews.add(icon4);
        iconViews.add(icon5);

        nameViews.add(name1);
        nameViews.add(name2);
        nameViews.add(name3);
        nameViews.add(name4);
        nameViews.add(name5);

    }

    /**
     * 为view加载图片和名称，并设置点击事件
     */
    public void setData(final List<SubjectViewBena.ListBean> beans) {

        //数据初始化
        for (int i = 0; i < beans.size(); i++) {
            // Slots beyond beans.size() keep their earlier image and text. The same drawable
            // serves as both the loading placeholder and the error image.
            Glide.with(context).load(beans.get(i).getUrl()).placeholder(R.drawable.home_history).error(R.drawable.home_history).into(iconViews.get(i));
            nameViews.get(i).setText(beans.get(i).getName());
        }

        //点击事件初始化
        for (int i = 0; i < beans.size(); i++) {
            // A final copy of the index is needed so that each anonymous listener captures its own
            // position.
            final int position = i;
            // Only icons receive click handlers; taps on the names do nothing.
            iconViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(beans.get(position).getCode(), beans.get(position).getName());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Tap handlers read this field when tapped, so a listener set after setData is still the
        // one called.
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int code, String subjectName);
    }
}
