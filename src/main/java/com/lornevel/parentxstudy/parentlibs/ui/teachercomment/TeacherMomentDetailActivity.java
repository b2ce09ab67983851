/*
 * Shows one teacher moment in detail: its author, text, images or PDF, praise names and comments,
 * all in a list header above a comment list. It also lets the user praise, comment, reply, delete
 * their own comment and share. onCreate reads the intent extras, binds views, requests the detail
 * and then wires the click handlers. Each successful request funnels into getData, whose callback
 * stores the model in momentDetail, redraws the header and rebuilds the comment list. After each
 * rebuild, and on each praise toggle, a CommentEvent carrying locationPos is posted on the default
 * EventBus so other screens can update the same list item.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CommentEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.PraiseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ShareBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherMomentBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SoftKeyboardObserver;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.WebShare;
import com.lornevel.parentxstudy.parentlibs.widgets.CommentRecommendView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

public class TeacherMomentDetailActivity extends ParentActivity implements TextWatcher, View.OnClickListener,
        SoftKeyboardObserver.SoftKeyboardListener {
    /**
     * Id of the moment being shown; read from the intent, with 0 when the extra is absent, and
     * sent to the detail and share-info requests.
     */
    private long momentId;
    /**
     * Last detail model returned by the server; null until the first successful load, and the
     * praise and send handlers do nothing while it is null.
     */
    private CommentDetailBean momentDetail;
    /**
     * Comments of the current detail; row position p in the ListView maps to index p - 1 here
     * because the header view takes position 0.
     */
    private List<CommentDetailBean.CommentListBean> commentList;

    private CommentAdapter commentAdapter;

    private ListView listView;
    private RelativeLayout rootLayout;//根布局
    private View headerView;//头布局
    private View footerView;//尾布局
    private CommentRecommendView recommendView;

    private SimpleDraweeView headImage;
    private TextView nameText;
    private TextView contentText;
    private TextView timeText;
    private TextView praiseCountText;
    private TextView commentCountText;
    private TextView allCommentText;
    private NineGridView nineGridView;
    private LinearLayout pdfLayout;
    private TextView pdfNameText;
    private TextView emptyView;
    private TextView praiseUsersText;
    private LinearLayout praiseLayout;
    private View headerLine;//列表头部分割线
    private View likeLine;//赞布局与评论布局分割线
    private EditText commentEdit;
    private ImageView sendButton;
    private LinearLayout editCommentLayout;//输入评论的布局
    private ImageView upView;

    /**
     * Praise state of the current user: 1 means praised, anything else is treated as not praised;
     * seeded from the detail and flipped after each successful toggle.
     */
    private int praiseState;

    /**
     * Parent comment for the next send; 0 posts a top-level comment, any other value posts a reply
     * to that comment.
     */
    private long commentId;//要回复的评论id
    private MomentShareDialogFragment shareDialog;

    /**
     * Comment to highlight and scroll to after loading; 0 means none, and a touch scroll clears it
     * so later reloads do not jump back.
     */
    private long scrollCommentId;
    /**
     * Passed unchanged in every CommentEvent so receivers can find the moment's row; -1 when the
     * caller gave no position.
     */
    private int locationPos = -1;//动态在列表中的位置
    /**
     * Only picks the success toast text ("回复成功" or "评论成功") after a send.
     */
    private boolean replying = false;//是否是回复评论

    private IWXAPI wxApi;
    /**
     * Created lazily on the first share click and handed to WebShare; onDestroy clears it.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 启动动态详情
     *
     * @param momentId         动态id
     * @param scrollCommentId  需要定位并选中的评论id
     * @param locationPosition 动态在列表中位置
     */
    public static void start(Context context, long momentId, long scrollCommentId, int locationPosition) {
        // The extra keys written here must match the ones getArgument reads, or the detail screen
        // falls back to its defaults (0, 0 and -1).
        Intent intent = new Intent(context, TeacherMomentDetailActivity.class);
        intent.putExtra("momentId", momentId);
        intent.putExtra("scrollCommentId", scrollCommentId);
        intent.putExtra("locationPos", locationPosition);
        context.startActivity(intent);
    }


    /**
     * 获取参数
     */
    private void getArgument() {
        // Runs before initViews and getData, so momentId is set before the first detail request
        // goes out.
        Intent intent = getIntent();
        if (intent != null) {
            momentId = intent.getLongExtra("momentId", 0);
            scrollCommentId = intent.getLongExtra("scrollCommentId", 0);
            locationPos = intent.getIntExtra("locationPos", -1);
        }
    }

    /**
     * Order matters: views must be bound by initViews before getData or setListener touch them,
     * and the network callbacks only arrive later on the main thread, so wiring listeners after
     * getData is safe.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_detail);
        getArgument();

        initViews();

        getData();

        setListener();

        // The WeChat API object is registered here and later passed to every WebShare built by the
        // share dialog.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 各种点击事件监听
     */
    private void setListener() {
        // Praise toggle: the request asks for the opposite state, and the local count text is
        // adjusted by one only after the server confirms.
        praiseCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (momentDetail == null) {
                    return;
                }
                // The requested value is 0 to withdraw praise when praiseState is 1, otherwise 1;
                // for example state 1 with count "5" sends 0 and, on success, shows "4".
                getApiHelper().praiseMoment(String.valueOf(momentDetail.getMomentId()), praiseState == 1 ? 0 : 1, new HttpCallback<PraiseBean>() {
                    @Override
                    public void onSuccess(PraiseBean praiseBean) {
                        // Event code 0 is posted after a withdrawn praise and code 1 after a new
                        // praise, each with locationPos; the praiser names are then redrawn from
                        // the list returned by the server.
                        if (praiseState == 1) {//点赞变成取消
                            praiseCountText.setSelected(false);
                            praiseState = 0;
                            // The new count is derived from the text on screen, so it relies on
                            // showDetail having written a plain integer there.
                            int praiseCount = Integer.parseInt(praiseCountText.getText().toString());
                            praiseCountText.setText(String.valueOf(praiseCount - 1));
                            EventBus.getDefault().post(new CommentEvent(0, locationPos));
                        } else {
                            praiseCountText.setSelected(true);
                            praiseState = 1;
                            int praiseCount = Integer.parseInt(praiseCountText.getText().toString());
                            praiseCountText.setText(String.valueOf(praiseCount + 1));

                            EventBus.getDefault().post(new CommentEvent(1, locationPos));
                        }

                        //赞的用户列表
                        showPraiseUsers(praiseBean.getPraiseList());
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        showToast(errorMessage);
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the header, so only comment rows are considered; tapping another
                // user's comment turns the input into a reply aimed at that comment's id.
                if (position != 0 && commentList != null && commentList.size() != 0) {
                    //回复别人
                    if (UserInfo.getInstance().getUserInfo().children.get(0).userId
                            != commentList.get(position - 1).getUserId()) {
                        commentEdit.requestFocus();
                        commentEdit.setHint("回复" + commentList.get(position - 1).getUserName() + ":");
                        commentId = commentList.get(position - 1).getCommentId();
                        showSoftInput();
                        replying = true;
                        return;
                    }
                }

                //删除自己评论
                if (UserInfo.getInstance().getUserInfo().children.get(0).userId
                        == commentList.get(position -1).getUserId()) {
                    // When the tapped comment belongs to the current user (the first child's user
                    // id), a confirmation dialog is shown before deleteComment runs.
                    DialogUtils.showDeleteCommentDialog(TeacherMomentDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteComment(commentList.get(position - 1).getCommentId());
                        }
                    });
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling hides the keyboard; only a finger drag also drops the scroll
                // target and the adapter highlight, so a fling keeps the highlighted comment.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    hideSoftInput();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        scrollCommentId = 0;
                        commentAdapter.setSelection(AdapterView.INVALID_POSITION);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //headerView点击事件
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.w("headerView do not click");
            }
        });
        //footerView点击事件
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.w("footerview do not click");
            }
        });

        //评论
        commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the input back to a top-level comment by resetting commentId to 0 and
                // restoring the default hint.
                commentEdit.requestFocus();
                commentId = 0;
                commentEdit.setHint("我要评论...");
                showSoftInput();
                replying = false;
            }
        });

    }

    /**
     * Id of the comment just removed, read by refreshComments when commentDeleted is set.
     */
    long deletedCommentId;

    /**
     * On success the two delete flags are set before getData, so the refreshComments call that
     * follows the reload posts the delete event (code 3) instead of the usual refresh event.
     */
    private void deleteComment(final long commentId) {
        getApiHelper().removeComment(String.valueOf(commentId), new HttpCallback<OriginalModel>() {
            @Override
            public void onSuccess(OriginalModel originalModel) {
                commentDeleted = true;
                deletedCommentId = commentId;
                showToast("删除成功");
                getData();
            }

            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * 获取动态详情数据
     */
    private void getData() {
        // Shared reload path used on start, after a send and after a delete; on failure the empty
        // view is shown and the old content stays.
        showProgressBar();//显示loading框
        getApiHelper().getMomentDetail(momentId, new HttpCallback<CommentDetailBean>() {
            @Override
            public void onSuccess(CommentDetailBean commentDetailBean) {
                hideProgressBar();//隐藏loading框
                if (commentDetailBean == null) {
                    return;
                }
                // updateIconVisibility and showDetail run before refreshComments because
                // refreshComments reads momentDetail, which showDetail assigns.
                updateIconVisibility(commentDetailBean);//更新图标显示
                showDetail(commentDetailBean);//显示详情
                refreshComments();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressBar();//隐藏loading框
                setEmptyViewVisible(false);//显示空页面
                showToast(errorMessage);
            }
        });
    }

    /**
     * 显示详情
     */
    private void showDetail(CommentDetailBean detailBean) {
        // The model is kept so later clicks (praise, PDF, send) and refreshComments() can read it.
        // Praise and send do nothing until it is loaded.
        momentDetail = detailBean;
        //填充显示内容
        nameText.setText(momentDetail.getName());
        // The content text view is hidden when the text is empty so an empty line takes no space
        // in the header.
        ParentUtils.setBoldText(nameText, 1.0f);
        if (TextUtils.isEmpty(momentDetail.getContentText())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }
        contentText.setText(momentDetail.getContentText());
        timeText.setText(momentDetail.getMomentTime());
        praiseCountText.setText("" + momentDetail.getPraiseCount());
        commentCountText.setText("" + momentDetail.getCommentCount());
        headImage.setImageURI(momentDetail.getHeadPic());

        // The server's praise flag seeds praiseState, and the selected state of the count view
        // mirrors it.
        praiseState = momentDetail.getPraise();
        praiseCountText.setSelected(praiseState == 1);

        //图片/pdf
        showImages();
        // showImages runs first and shows the grid for any resource list; showPdf then hides the
        // grid if a PDF URL exists, so a PDF wins when both are present.
        showPdf();

        //赞的用户列表
        showPraiseUsers(detailBean.getPraiseList());
    }

    /**
     * The up indicator shows when there is at least one comment or one praise; the line between
     * praises and comments shows only when both lists are non-empty.
     */
    private void updateIconVisibility(CommentDetailBean commentDetailBean) {
        if (commentDetailBean.getCommentList() == null
                || commentDetailBean.getCommentList().size() == 0) {
            if (commentDetailBean.getPraiseList() == null
                    || commentDetailBean.getPraiseList().size() == 0) {
                upView.setVisibility(View.GONE);
            } else {
                upView.setVisibility(View.VISIBLE);
            }
        } else {
            upView.setVisibility(View.VISIBLE);
        }

        if (commentDetailBean.getPraiseList() == null
                || commentDetailBean.getPraiseList().size() <= 0) {
            likeLine.setVisibility(View.GONE);
        } else if (commentDetailBean.getCommentList() == null
                || commentDetailBean.getCommentList().size() == 0) {
            likeLine.setVisibility(View.GONE);
        } else {
            likeLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示赞的用户列表
     */
    private void showPraiseUsers(List<CommentDetailBean.CommentListBean> praiseList) {
        // A null or empty list hides the whole praise row.
        if (praiseList != null && praiseList.size() != 0) {
            praiseLayout.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            for (CommentDetailBean.CommentListBean praiseBean : praiseList) {
                stringBuilder.append(praiseBean.getUserName());
                stringBuilder.append("，");
            }
            // Every name is followed by a full-width comma, and the last one is cut off; for names
            // A and B the builder holds "A，B，" and the text becomes "A，B".
            int index = stringBuilder.toString().lastIndexOf("，");
            String userName = stringBuilder.toString().substring(0, index);
            praiseUsersText.setText(userName);
        } else {
            praiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set by deleteComment and reset here after the delete event is posted, so it affects only the
     * next refresh.
     */
    boolean commentDeleted = false;


    /**
     * 刷新评论列表
     */
    private void refreshComments() {
        // The adapter receives the server list itself, or a new empty list when there are no
        // comments.
        commentList = momentDetail.getCommentList();
        setEmptyViewVisible(false);
        if (commentList == null || commentList.size() <= 0) {
            ArrayList<CommentDetailBean.CommentListBean> emptyList = new ArrayList<CommentDetailBean.CommentListBean>();
            setEmptyViewVisible(false);
            // Without comments the footer is removed and the empty view stays visible.
            listView.removeFooterView(footerView);
            commentAdapter.setData(emptyList);
        } else {
            // The footer is removed before it is added again, so repeated reloads never stack a
            // second footer.
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
            listView.addFooterView(footerView);
            setEmptyViewVisible(true);
            commentAdapter.setData(commentList);
            // Finds the target comment by id; the adapter highlights index i while the ListView
            // scrolls to i + 1 to skip the header. If the id appears twice, the last match wins.
            if (scrollCommentId != 0) {
                for (int i = 0; i < momentDetail.getCommentList().size(); i++) {
                    if (scrollCommentId == momentDetail.getCommentList().get(i).getCommentId()) {
                        commentAdapter.setSelection(i);
                        listView.setSelection(i + 1);
                    }
                }
            }
        }

        // Code 3 carries the remaining comment count and a bean holding only the deleted id.
        if (commentDeleted) {
            commentDeleted = false;
            CommentDetailBean.CommentListBean commentListBean = new CommentDetailBean.CommentListBean();
            commentListBean.setCommentId(deletedCommentId);
            EventBus.getDefault().post(new CommentEvent(3, locationPos, commentList == null || commentList.size() == 0 ? 0 : commentList.size(), commentListBean));
        } else {
            // Code 2 carries the comment count and the item at the adapter's last index, or 0 and
            // null when there are no comments.
            EventBus.getDefault().post(new CommentEvent(2, locationPos, commentList == null || commentList.size() == 0 ? 0 : commentList.size(),commentList == null || commentList.size() == 0 ? null : commentList.get(commentAdapter.getCount() - 1)));
        }
    }

    /**
     * 显示PDF文件
     */
    private void showPdf() {
        // When the URL is empty nothing here changes, so the grid and PDF row keep the state set
        // by showImages.
        if (!TextUtils.isEmpty(momentDetail.getPdfUrl())) {
            nineGridView.setVisibility(View.GONE);
            pdfLayout.setVisibility(View.VISIBLE);
            pdfNameText.setText(momentDetail.getPdfName());
            pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PdfPreviewActivity.start(TeacherMomentDetailActivity.this, momentDetail.getPdfUrl(), momentDetail.getPdfName());
                }
            });
        }
    }

    /**
     * 显示图片
     */
    private void showImages() {
        // A null resource list leaves the grid and PDF row as they were; an empty list takes the
        // multi-image branch and sets an empty adapter.
        final ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
        final List<TeacherMomentBean.ListBean.ResourceListBean> resourceLists = momentDetail.getResourceList();
        if (resourceLists != null) {
            nineGridView.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.GONE);

            // A single image is loaded as a bitmap first so its real width and height can be given
            // to the grid; that adapter is set later, in the Glide callback.
            if (resourceLists.size() == 1) {
                for (final TeacherMomentBean.ListBean.ResourceListBean resourceList : resourceLists) {
                    final ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(resourceList.getResourceUrl());
                    info.setBigImageUrl(resourceList.getResourceUrl());
                    Glide.with(this)
                            .load(resourceList.getResourceUrl())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                    info.setImageViewWidth(bitmap.getWidth());
                                    info.setImageViewHeight(bitmap.getHeight());
                                    imageInfo.add(info);
                                    nineGridView.setAdapter(new NineGridViewClickAdapter(getBaseContext(), imageInfo));
                                }
                            });
                }
            } else {
                // With several images no sizes are measured, and the adapter is set at once from
                // the URLs alone.
                for (TeacherMomentBean.ListBean.ResourceListBean resourceList : resourceLists) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(resourceList.getResourceUrl());
                    info.setBigImageUrl(resourceList.getResourceUrl());
                    imageInfo.add(info);
                }
                nineGridView.setAdapter(new NineGridViewClickAdapter(getBaseContext(), imageInfo));
            }
        }
    }

    /**
     * 为true时隐藏空页面，为false时显示空页面
     */
    private void setEmptyViewVisible(boolean emptyViewVisible) {
        // The flag is inverted: true hides the empty view and false shows it.
        emptyView.setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The send button is enabled only when the trimmed text is non-empty, so whitespace alone
     * cannot be sent.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //判断是否禁用发送
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            setSendEnabled(false);
        } else {
            setSendEnabled(true);
        }
    }

    /**
     * 初始化各种控件
     */
    private void initViews() {
        // The header view is inflated without being attached and then added to the list with
        // addHeaderView, so all detail views below are found inside headerView, not the activity
        // layout.
        initHeader("动态详情");

        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        listView = (ListView) findViewById(R.id.list_moment_detail);
        commentEdit = (EditText) findViewById(R.id.edit_moment_comment);
        sendButton = (ImageView) findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);
        editCommentLayout = (LinearLayout) findViewById(R.id.ll_edit_comment);

        //评论列表
        commentAdapter = new CommentAdapter(this);
        listView.setAdapter(commentAdapter);
        // The footer's own divider line is hidden and its background set to white.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_moment_detail, listView, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, listView, false);
        footerView.setBackgroundColor(getResources().getColor(R.color.white));
        headerLine = headerView.findViewById(R.id.line);
        View line2 = footerView.findViewById(R.id.line);
        line2.setVisibility(View.GONE);
        recommendView = (CommentRecommendView) headerView.findViewById(R.id.recommendView);

        //动态详情
        headImage = (SimpleDraweeView) headerView.findViewById(R.id.img_moment_header_head);
        nameText = (TextView) headerView.findViewById(R.id.tv_moment_header_name);
        contentText = (TextView) headerView.findViewById(R.id.tv_moment_header_message);
        timeText = (TextView) headerView.findViewById(R.id.tv_moment_header_time);
        praiseCountText = (TextView) headerView.findViewById(R.id.tv_moment_header_good);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_moment_header_comment);
        allCommentText = (TextView) headerView.findViewById(R.id.tv_moment_header_allcommen);
        nineGridView = (NineGridView) headerView.findViewById(R.id.header_ninegridview);
        pdfLayout = (LinearLayout) headerView.findViewById(R.id.ll_moment_detail_pdf);
        pdfNameText = (TextView) headerView.findViewById(R.id.tv_moment_detail_pdf_name);
        emptyView = (TextView) headerView.findViewById(R.id.tv_empty);
        praiseUsersText = (TextView) headerView.findViewById(R.id.like_user_layout);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.likelayout);
        likeLine = headerView.findViewById(R.id.likeline);
        upView = (ImageView) headerView.findViewById(R.id.upview);

        // The empty view and the "all comments" text start hidden; refreshComments decides the
        // empty view's state after each load.
        listView.addHeaderView(headerView);
        emptyView.setVisibility(View.GONE);
        allCommentText.setVisibility(View.GONE);

        commentEdit.addTextChangedListener(this);

        // The observer watches rootLayout, and its keyboard-closed callback restores the default
        // hint.
        SoftKeyboardObserver softKeyboardObserver = new SoftKeyboardObserver(rootLayout, this);
        softKeyboardObserver.addListener(this);

        // Send starts disabled and is enabled only by afterTextChanged.
        setSendEnabled(false);
        setRightShareButton(this);
    }


    /**
     * Handles both the header's share button and the send button; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_operate) {//分享
            // The container is created before the dialog so every WebShare built from it gets a
            // non-null disposable holder.
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            showShareDialog();
        } else if (view.getId() == R.id.sendBtn) {//发布
            String content = commentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("请输入内容");
                return;
            }
            if (momentDetail == null) {
                return;
            }

            // The field commentId decides whether this is a reply or a new comment; the callback's
            // parameter has the same name, so the field is reset through the outer-class
            // reference.
            getApiHelper().addComment(momentDetail.getMomentId(), commentId, commentEdit.getText().toString().trim(), new HttpCallback<Integer>() {
                @Override
                public void onSuccess(Integer commentId) {
                    showToast(replying ? "回复成功" : "评论成功");
                    // After success the input returns to top-level mode and clearing the text
                    // disables send; getData then reloads so the new comment and counts appear.
                    TeacherMomentDetailActivity.this.commentId = 0;
                    commentEdit.setHint("我要评论...");
                    commentEdit.setText("");
                    getData();
                }

                @Override
                public void onFailure(String errorMessage) {
                    showToast(errorMessage);
                }
            });
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // Fresh share info is requested on every click; a null result shows nothing.
        getApiHelper().getMomentShareInfo(String.valueOf(momentId), new HttpCallback<ShareBean>() {
            @Override
            public void onSuccess(final ShareBean shareBean) {
                if (shareBean == null) {
                    return;
                }
                // A single dialog fragment is reused, and its listener is replaced on each show so
                // it uses the latest share data.
                if (shareDialog == null) {
                    shareDialog = MomentShareDialogFragment.newInstance();
                }
                shareDialog.show(getSupportFragmentManager(), "shareDialogFragment");
                shareDialog.setShareListener(new MomentShareDialogFragment.ShareActionListener() {
                    @Override
                    public void onFriendShare() {
                        // Friend and timeline shares build the same message and differ only in the
                        // argument to shareWebpageAsync, 1 or 2; the title falls back to the
                        // content when the title is empty.
                        new WebShare.Builder(TeacherMomentDetailActivity.this)
                                .withDisposable(mCompositeDisposable)
                                .withApi(wxApi)
                                .withTitle(TextUtils.isEmpty(shareBean.getTitle()) ? shareBean.getContent() : shareBean.getTitle())
                                .withDescription(shareBean.getContent())
                                .withShareUrl(shareBean.getShareUrl())
                                .withSharePicUrl(shareBean.getSharePicUrl())
                                .build()
                                .shareWebpageAsync(1);
                    }

                    @Override
                    public void onTimelineShare(View v) {
                        new WebShare.Builder(TeacherMomentDetailActivity.this)
                                .withDisposable(mCompositeDisposable)
                                .withApi(wxApi)
                                .withTitle(TextUtils.isEmpty(shareBean.getTitle()) ? shareBean.getContent() : shareBean.getTitle())
                                .withDescription(shareBean.getContent())
                                .withShareUrl(shareBean.getShareUrl())
                                .withSharePicUrl(shareBean.getSharePicUrl())
                                .build()
                                .shareWebpageAsync(2);
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the container when a share click has created it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    //设置发送按钮可用状态
    private void setSendEnabled(boolean enabled) {
        // Both enabled and clickable are set so a disabled button ignores taps.
        sendButton.setEnabled(enabled);
        sendButton.setClickable(enabled);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
    }

    @Override
    public void onSoftKeyboardClosed() {
        // When the keyboard closes with nothing typed, the hint returns to the default; commentId
        // and replying keep their values.
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            commentEdit.setHint("我要评论...");
            commentEdit.setText("");
        }
    }
}
