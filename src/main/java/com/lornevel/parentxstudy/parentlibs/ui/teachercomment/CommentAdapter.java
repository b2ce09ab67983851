/*
 * Binds a list of comment beans into recycled ListView rows through a ViewHolder cached in each
 * row's tag. setData swaps the whole list and setSelection picks one row to tint; both call
 * notifyDataSetChanged, so getView rebinds every visible row from the current list and selected
 * index. Reply comments get a prefix with the replied-to name colored, the first row alone shows
 * the message icon, and the last row hides its divider.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CommentDetailBean.CommentListBean> comments;
    /**
     * Index of the row drawn with the highlight background; -1 means no row is highlighted.
     */
    private int scrollPosition = -1;

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Starts empty so getCount returns 0 before setData is called.
        comments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already holds its ViewHolder in its tag, so views are looked up only when
        // a new row is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_moment_detail, parent, false);
            viewHolder.nameText = convertView.findViewById(R.id.tv_moment_detail_name);
            viewHolder.titleText = convertView.findViewById(R.id.tv_moment_desp);
            viewHolder.timeText = convertView.findViewById(R.id.tv_moment_detail_time);
            viewHolder.contentText = convertView.findViewById(R.id.tv_moment_detail_comment);
            viewHolder.headImage = convertView.findViewById(R.id.img_moment_detail_head);
            viewHolder.rootLayout = convertView.findViewById(R.id.ll_root_comment);
            viewHolder.lineView = convertView.findViewById(R.id.line);
            viewHolder.messageIcon = convertView.findViewById(R.id.message_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a color because a recycled row keeps the background from whatever
        // position it last showed.
        if (scrollPosition != -1 && scrollPosition == position) {
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
        } else {
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#f3f3f5"));
        }


        viewHolder.headImage.setImageURI(comments.get(position).getHeadPic());
        viewHolder.nameText.setText(comments.get(position).getUserName());
        viewHolder.titleText.setText(comments.get(position).getUserTitle());
        viewHolder.timeText.setText(comments.get(position).getCommentTime());
        ParentUtils.setBoldText(viewHolder.nameText, 1.0f);
        // For type 2 the text becomes the two-character reply prefix, the replied-to name, a
        // full-width colon and the content; the span runs from index 2 to 2 plus the name length,
        // so only the name is colored. With name "ab" and content "ok" the text is 回复ab：ok and
        // indexes 2 to 4 are colored.
        if(comments.get(position).getCommentType()==2){
            //是否是回复
            String reverContent="回复"+comments.get(position).getAnswerCommentator()+"："+comments.get(position).getContent();
            SpannableStringBuilder ssb =
                    new SpannableStringBuilder(reverContent);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#586b95")), 2,
                    comments.get(position).getAnswerCommentator().length()+2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.contentText.setText(ssb);
        }else{
            viewHolder.contentText.setText(comments.get(position).getContent());
        }
        // An empty or null title collapses the title view with GONE so it takes no space; the else
        // branch restores it on recycled rows.
        if(TextUtils.isEmpty(comments.get(position).getUserTitle())){
            viewHolder.titleText.setVisibility(View.GONE);
        }else{
            viewHolder.titleText.setVisibility(View.VISIBLE);
        }
        // INVISIBLE hides the divider on the last row but keeps its space, so row heights stay the
        // same.
        if (position == comments.size() - 1) {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        viewHolder.messageIcon.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    /**
     * Keeps the caller's list itself, so it must be non-null for getCount, and later edits to it
     * show up on the next rebind.
     */
    public void setData(List<CommentDetailBean.CommentListBean> list) {
        comments = list;
        notifyDataSetChanged();
    }

    /**
     * Passing -1, or any index not in the list, leaves every row with the normal background.
     */
    public void setSelection(int position) {
        scrollPosition = position;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView nameText;
        TextView titleText;
        TextView timeText;
        TextView contentText;
        SimpleDraweeView headImage;
        LinearLayout rootLayout;
        LinearLayout lineView;
        ImageView messageIcon;
    }
}
