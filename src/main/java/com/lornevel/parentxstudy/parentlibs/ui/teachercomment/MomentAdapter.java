/*
 * Turns a list of teacher moment items into RecyclerView rows, each with author, text, an image
 * grid or a PDF card, praise names and comments. Data comes in through setList or addList, and
 * onBindViewHolder reads the item at the row's position to fill the ViewHolder's views. Every tap
 * is handed to one ActionListener as an action code plus the row position, and each click handler
 * checks that listener for null, so taps before setActionListener do nothing. The expanded state
 * of each item's text is written back onto the item, so a recycled row restores it on the next
 * bind.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherMomentBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.CommentsView;
import com.lornevel.parentxstudy.parentlibs.widgets.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference: setList puts the caller's own list here and addList appends to whichever
     * list is current.
     */
    private List<TeacherMomentBean.ListBean> mList;

    protected LayoutInflater inflater;

    public MomentAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        mList = new ArrayList<>();
    }

    /**
     * Replaces the whole data set and redraws every row; a null list gives zero rows through
     * getSafeCount.
     */
    public void setList(List<TeacherMomentBean.ListBean> dataList) {
        this.mList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current list and then refreshes all rows, not just the added
     * range.
     */
    public void addList(List<TeacherMomentBean.ListBean> dataList){
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<TeacherMomentBean.ListBean> getDataList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bbs_nine_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Final so the item click handler below can use it: type 1 sends action 3, any other type
        // sends action 2.
        final int contentType = mList.get(position).getContentType();
        int isMyLike = mList.get(position).getPraise();
        viewHolder.praiseView.setSelected(isMyLike == 1);
        viewHolder.headImage.setImageURI(mList.get(position).getHeadPic());
        viewHolder.nameView.setText(mList.get(position).getName());
        viewHolder.timeView.setText(mList.get(position).getMomentTime());
        viewHolder.commentCountView.setText(mList.get(position).getCommentCount() + "");
        viewHolder.praiseView.setText(mList.get(position).getPraiseCount() + "");
        viewHolder.topTagView.setVisibility(mList.get(position).getTopStatus() == 1 ? View.VISIBLE : View.GONE);

        // Type 1 shows the full content text and other types show the introduction; the second
        // argument passes the item's stored collapsed flag, so a recycled row keeps this item's
        // expanded state.
        viewHolder.contentText.setText(contentType == 1 ? mList.get(position).getContentText() : mList.get(position).getContentIntroduce(), mList.get(position).isCollapsed());
        viewHolder.contentText.setListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpanded) {
                // Stores the callback's flag on the item itself, which the setText call above
                // reads on the next bind of this position.
                mList.get(position).setCollapsed(isExpanded);
            }
        });

        // Hidden only when both the content text and the introduction are empty.
        viewHolder.contentText.setVisibility(TextUtils.isEmpty(mList.get(position).getContentText()) && TextUtils.isEmpty(mList.get(position).getContentIntroduce()) ? View.GONE : View.VISIBLE);
        ParentUtils.setBoldText(viewHolder.nameView, 1F);
        // Clearing the tag makes any Glide callback from an earlier bind of this holder fail its
        // identity check and do nothing.
        viewHolder.nineGridView.setTag(null);
        // A non-empty PDF URL overrides the content type and shows the PDF card with action 5;
        // otherwise type 1 shows images and type 2 shows a cover card with action 2.
        if (TextUtils.isEmpty(mList.get(position).getPdfUrl())) {
            switch (mList.get(position).getContentType()) {
                case 1:
                    viewHolder.pdfLayout.setVisibility(View.GONE);
                    viewHolder.nineGridView.setVisibility(View.VISIBLE);
                    final ArrayList<ImageInfo> imageList = new ArrayList<>();
                    // A null resource list and an empty one are treated alike and hide the grid.
                    if (mList.get(position).getResourceList() == null || mList.get(position).getResourceList().size() == 0) {
                        viewHolder.nineGridView.setVisibility(View.GONE);
                    } else {
                        viewHolder.nineGridView.setVisibility(View.VISIBLE);
                        // With one image the bitmap is loaded first so the grid gets its real
                        // width and height; with two or more, all are shown at once without sizes.
                        if (mList.get(position).getResourceList().size() == 1) {
                            final ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setThumbnailUrl(mList.get(position).getResourceList().get(0).getResourceUrl());
                            imageInfo.setBigImageUrl(mList.get(position).getResourceList().get(0).getResourceUrl());
                            // This exact ImageInfo object becomes the marker that the bitmap
                            // callback compares by identity.
                            viewHolder.nineGridView.setTag(imageInfo);
                            // An empty adapter clears images left from the holder's previous item
                            // while the bitmap loads.
                            viewHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, new ArrayList<ImageInfo>()));
                            // a single image is sized from the loaded bitmap before the grid adapter is set
                            Glide.with(mContext).load(mList.get(position).getResourceList().get(0).getResourceUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // If the holder was rebound after this load began, its tag is
                                    // null or another ImageInfo, so this late bitmap is dropped
                                    // instead of showing in the wrong row.
                                    if (((ViewHolder) holder).nineGridView.getTag() != imageInfo) {
                                        return;
                                    }
                                    // For example, an 800 by 600 bitmap sets the view size to 800
                                    // by 600 before the one-item adapter is attached.
                                    imageInfo.setImageViewWidth(resource.getWidth());
                                    imageInfo.setImageViewHeight(resource.getHeight());
                                    Logger2.e("w->" + resource.getWidth() + " h->" + resource.getHeight());
                                    imageList.add(imageInfo);
                                    ((ViewHolder) holder).nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageList));
                                }

                            });
                        } else {
                            // Thumbnail and large image share the same URL for every resource.
                            for (int i = 0; i < mList.get(position).getResourceList().size(); i++) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setThumbnailUrl(mList.get(position).getResourceList().get(i).getResourceUrl());
                                imageInfo.setBigImageUrl(mList.get(position).getResourceList().get(i).getResourceUrl());
                                imageList.add(imageInfo);
                            }
                            viewHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageList));
                        }
                    }
                    break;
                case 2:
                    viewHolder.pdfLayout.setVisibility(View.VISIBLE);
                    viewHolder.nineGridView.setVisibility(View.GONE);
                    viewHolder.pdfImageView.setImageURI(mList.get(position).getContentPic());
                    viewHolder.pdfTitleView.setText(mList.get(position).getMomentTitle());
                    viewHolder.pdfLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onItemAction(mList.get(position), 2, position);
                            }
                        }
                    });
                    break;
            }
        } else {
            viewHolder.pdfLayout.setVisibility(View.VISIBLE);
            viewHolder.nineGridView.setVisibility(View.GONE);
            // Uses a fixed PDF drawable rather than the item's content picture.
            viewHolder.pdfImageView.setImageResource(R.drawable.pic_jiaoshidongtai_pdflogo);
            viewHolder.pdfTitleView.setText(mList.get(position).getPdfName());
            viewHolder.pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemAction(mList.get(position), 5, position);
                    }
                }
            });
        }
        // Fires for taps on the row outside child views that take their own clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemAction(mList.get(position), contentType == 1 ? 3 : 2, position);
                }
            }
        });
        viewHolder.commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Passes the tapped count view with the row position.
                    actionListener.onCommentCountClick(position, viewHolder.commentCountView);
                }
            }
        });
        viewHolder.commentsView.setOnItemClickListener(new CommentsView.OnItemClickListener() {
            @Override
            public void onItemClick(int commentPosition, CommentDetailBean.CommentListBean comment) {
                if (actionListener != null) {
                    // Passes the CommentsView child at the comment's index as the view for that
                    // comment.
                    actionListener.onCommentClick(position, commentPosition, comment, viewHolder.commentsView.getChildAt(commentPosition));
                }
            }
        });
        viewHolder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemAction(mList.get(position), 4, position);
                }
            }
        });
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemAction(mList.get(position), 10, position);
                }
            }
        });
        // An empty listener makes the comment area clickable, so taps on it are handled there and
        // do not reach the row's click listener.
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        List<CommentDetailBean.CommentListBean> praiseList = mList.get(position).getPraiseList();
        List<CommentDetailBean.CommentListBean> commentList = mList.get(position).getCommentList();

        // The whole comment area is hidden only when the praise list and the comment list are both
        // null or empty.
        if((praiseList == null || praiseList.size() == 0) && (commentList == null || commentList.size() == 0)){
            viewHolder.commentLayout.setVisibility(View.GONE);
        }else{
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
        }

        // Order matters: both calls set commentLine, and the comment list call runs last, so it
        // decides. With praises but no comments, the line is first made VISIBLE, then INVISIBLE.
        bindPraiseList(praiseList, viewHolder);
        bindCommentList(viewHolder, commentList);
    }

    /**
     * Shows the comments view only for a non-empty list and hands the list to CommentsView for
     * rendering.
     */
    private void bindCommentList(ViewHolder holder, List<CommentDetailBean.CommentListBean> commentList) {
        if (commentList == null || commentList.size() == 0) {
            holder.commentsView.setVisibility(View.GONE);
            holder.commentLine.setVisibility(View.INVISIBLE);
        } else {
            holder.commentsView.setVisibility(View.VISIBLE);
            holder.commentLine.setVisibility(View.VISIBLE);
            holder.commentsView.setList(commentList);
        }
    }

    /**
     * Shows the praise row with the user names joined by full-width commas, or hides it for a null
     * or empty list.
     */
    private void bindPraiseList(List<CommentDetailBean.CommentListBean> praiseList, ViewHolder holder) {
        if (praiseList == null || praiseList.size() == 0) {
            holder.likeLayout.setVisibility(View.GONE);
            holder.commentLine.setVisibility(View.INVISIBLE);
        } else {
            holder.likeLayout.setVisibility(View.VISIBLE);
            holder.commentLine.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (CommentDetailBean.CommentListBean praiseBean : praiseList) {
                builder.append(praiseBean.getUserName());
                builder.append("，");
            }
            // Cuts off the final separator: names A and B build "A，B，", whose last comma is at
            // index 3, giving "A，B". A non-empty list always appends at least one comma, so
            // lastIndexOf finds one.
            String userText = builder.toString().substring(0, builder.toString().lastIndexOf("，"));
            holder.likeUserText.setText(userText);
        }
    }

    @Override
    public int getItemCount() {
        return getSafeCount(mList);
    }


    /**
     * Null and empty both give 0; otherwise the list size.
     */
    private int getSafeCount(List list) {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Looks up every row view once when the holder is created, so binding only sets data and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView headImage;
        private TextView nameView;
        private ExpandableTextView contentText;
        private TextView timeView;
        private NineGridView nineGridView;
        private LinearLayout pdfLayout;
        private TextView pdfTitleView;
        private SimpleDraweeView pdfImageView;
        private TextView commentCountView;
        private TextView praiseView;
        private TextView topTagView;
        private View line;
        private LinearLayout commentLayout;
        private CommentsView commentsView;
        private LinearLayout likeLayout;
        private TextView likeUserText;
        private View commentLine;

        public ViewHolder(View itemView) {
            super(itemView);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.img_moment_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_moment_name);
            contentText = (ExpandableTextView) itemView.findViewById(R.id.expandable_text);
            timeView = (TextView) itemView.findViewById(R.id.tv_moment_time);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_moment_comment);
            praiseView = (TextView) itemView.findViewById(R.id.tv_moment_good);
            nineGridView = (NineGridView) itemView.findViewById(R.id.ninegridview);
            pdfLayout = (LinearLayout) itemView.findViewById(R.id.ll_teacher_moment_pdf);
            pdfTitleView = (TextView) itemView.findViewById(R.id.pdfview);
            topTagView = (TextView) itemView.findViewById(R.id.toptagView);
            pdfImageView = (SimpleDraweeView) itemView.findViewById(R.id.pdfImageView);
            line = itemView.findViewById(R.id.line);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
            commentsView = (CommentsView) itemView.findViewById(R.id.commentsView);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.likelayout);
            likeUserText = (TextView) itemView.findViewById(R.id.like_user_layout);
            commentLine = itemView.findViewById(R.id.commentline);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * onItemAction receives codes 2, 3, 4, 5 and 10 from onBindViewHolder, each paired with the
     * item and its row position.
     */
    public interface ActionListener {
        void onItemAction(TeacherMomentBean.ListBean listBean, int action, int position);

        void onCommentClick(int position, int commendPosition, CommentDetailBean.CommentListBean comment,
                            View commentView);

        void onCommentCountClick(int position, View view);
    }

    /**
     * Package-private and null until setActionListener is called.
     */
    ActionListener actionListener;
}
