/*
 * Builds its views in onCreateView, which reads the arguments, wires the adapter with this
 * fragment as its listener, then fetches page one. Every fetch goes through loadMoments. The
 * shared pageNo is used both to build the request and, when the reply comes, to decide whether the
 * adapter's rows are replaced or appended. Taps come back here by adapter position. Praise replies
 * and CommentEvents change the matching row object in the adapter's data list in place, then
 * redraw only that row.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.CommentEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.PraiseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherMomentBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher moments feed, of all followed teachers (data type 1) or of one teacher (data type
 * 2), paged by pull-up. A pushed moment and pinned moments head the first page. Taps open a
 * moment's detail (native for content type 1, web otherwise), its PDF or its teacher; praise is
 * sent from the row. Detail screens report praise and comment changes back by CommentEvent with
 * the row position.
 */
public class TeacherMomentFragment extends BaseFragment implements OnRefreshLoadMoreListener, MomentAdapter.ActionListener {

    /**
     * Ten moments per request; whether another page exists comes from the reply's hasMore flag,
     * not from this count.
     */
    private static final int PAGE_SIZE = 10;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayout newMessageLayout;
    private TextView newMessageText;
    private MomentAdapter momentAdapter;

    private String teacherId;
    private String pushMomentId;
    /**
     * Here it is compared only with AllTeacherMomentActivity.ALL_TEAHCER_DATATYPE for the avatar
     * tap; it is also sent with every fetch.
     */
    private int dataType;
    private int newMsgCount;
    /**
     * Page of the next or pending request, starting at 1; the callbacks read it when the reply
     * arrives to tell a first page from a later one.
     */
    private int pageNo = 1;

    /**
     * @param teacherId    the teacher whose moments are shown, or null for all
     * @param pushMomentId a pushed moment to put first, or null
     * @param dataType     AllTeacherMomentActivity.ALL_TEAHCER_DATATYPE or SINGLE_TEAHCER_DATATYPE
     * @param newMsgCount  number of unread moment messages, shown as a bar above the feed when
     *                     positive
     */
    public static TeacherMomentFragment newInstance(String teacherId, String pushMomentId, int dataType, int newMsgCount) {
        // Values travel in the arguments bundle rather than in fields, so readArguments can read
        // them again when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putString("teacherId", teacherId);
        args.putString("pushMomentId", pushMomentId);
        args.putInt("dataType", dataType);
        args.putInt("newMsgCount", newMsgCount);
        TeacherMomentFragment fragment = new TeacherMomentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        // getArguments is null for a fragment made without newInstance, and the next line would
        // then throw, so always create it through newInstance.
        Bundle bundle = getArguments();
        teacherId = bundle.getString("teacherId");
        pushMomentId = bundle.getString("pushMomentId");
        dataType = bundle.getInt("dataType");
        newMsgCount = bundle.getInt("newMsgCount");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_moment, container, false);
        readArguments();
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.moment_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_teacher);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        newMessageLayout = (LinearLayout) view.findViewById(R.id.ll_new_message);
        newMessageText = (TextView) view.findViewById(R.id.tv_new_message);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        momentAdapter = new MomentAdapter(getContext());
        momentAdapter.setActionListener(this);
        recyclerView.setAdapter(momentAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        if (newMsgCount > 0) {
            newMessageLayout.setVisibility(View.VISIBLE);
            // For example, a count of 3 shows 3条新消息; the bar stays hidden when the count is 0 or
            // less.
            newMessageText.setText(newMsgCount + "条新消息");
            newMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newMessageLayout.setVisibility(View.GONE);
                    DynamicMessageActivity.start(getContext(), 1);
                }
            });
        }
        showProgressBar();
        pageNo = 1;
        loadMoments();
        return view;
    }

    /**
     * Reloads the feed from its first page.
     */
    public void refresh() {
        // Resetting to 1 makes the reply replace the adapter's list and bring back the pushed and
        // pinned moments.
        pageNo = 1;
        loadMoments();
    }

    private void loadMoments() {
        // The second argument is always null here; pushMomentId goes with every page, but the
        // pushed list is only taken from a first-page reply.
        getApiHelper().fetchTeacherMoments(teacherId, null, dataType, pushMomentId, pageNo, PAGE_SIZE, new HttpCallback<TeacherMomentBean>() {
            @Override
            public void onSuccess(TeacherMomentBean bean) {
                hideProgressBar();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A first page is ordered pushed, then pinned, then regular moments; for example 1
                // pushed, 2 pinned and 10 regular give 13 rows.
                List<TeacherMomentBean.ListBean> items = new ArrayList<>();
                if (bean != null) {
                    if (pageNo == 1) {
                        addAll(items, bean.getPushMomentList());
                        addAll(items, bean.getTopMomentList());
                    }
                    addAll(items, bean.getList());
                }
                // A null reply or hasMore false turns off pull-up until a later first-page reply
                // has hasMore true.
                refreshLayout.setEnableLoadMore(bean != null && bean.isHasMore());
                if (pageNo == 1) {
                    momentAdapter.setList(items);
                    emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    momentAdapter.addList(items);
                }
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(message);
                // A failed later page is asked for again on the next pull-up.
                if (pageNo > 1) {
                    // For example, a failed page 3 sets pageNo back to 2.
                    pageNo--;
                } else if (momentAdapter.getItemCount() == 0) {
                    // A failed first page keeps whatever rows are already shown and only shows the
                    // empty text when there are none.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private static void addAll(List<TeacherMomentBean.ListBean> items, List<TeacherMomentBean.ListBean> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNo++;
        loadMoments();
    }

    @Override
    public void onItemAction(final TeacherMomentBean.ListBean listBean, int action, final int position) {
        // Action codes come from the adapter: 2 web detail, 3 native detail, 4 praise toggle, 5
        // PDF preview, 10 teacher page; any other code does nothing.
        switch (action) {
            case 2:
                // Unlike openDetail, this passes no comment id.
                HtmlWebViewActivity.start(getContext(), "动态详情", String.valueOf(listBean.getMomentId()), null, position);
                break;
            case 3:
                TeacherMomentDetailActivity.start(getContext(), listBean.getMomentId(), 0, position);
                break;
            case 4:
                praise(listBean, position);
                break;
            case 5:
                PdfPreviewActivity.start(getContext(), listBean.getPdfUrl(), listBean.getPdfName());
                break;
            case 10:
                // On one teacher's own page the avatar leads back to the same teacher.
                if (dataType == AllTeacherMomentActivity.ALL_TEAHCER_DATATYPE) {
                    TeacherBean teacherBean = new TeacherBean();
                    teacherBean.userId = listBean.getTeacherId();
                    teacherBean.type = listBean.getTeacherType();
                    TeacherDetailActivity.startTeahcerDetailActivity(getContext(), teacherBean, 0);
                }
                break;
        }
    }

    private void praise(final TeacherMomentBean.ListBean listBean, final int position) {
        // The new state is the opposite of the row's: a row at praise 1 with count 5 sends 0 and,
        // on success, becomes 0 with count 4.
        final int status = listBean.getPraise() == 1 ? 0 : 1;
        getApiHelper().praiseMoment(String.valueOf(listBean.getMomentId()), status, new HttpCallback<PraiseBean>() {
            @Override
            public void onSuccess(PraiseBean praiseBean) {
                // The row changes only after the server accepts, and its praise list is replaced
                // only when the reply carries one.
                listBean.setPraise(status);
                listBean.setPraiseCount(listBean.getPraiseCount() + (status == 1 ? 1 : -1));
                if (praiseBean != null) {
                    listBean.setPraiseList(praiseBean.getPraiseList());
                }
                momentAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onCommentClick(int position, int commendPosition, CommentDetailBean.CommentListBean comment, View commentView) {
        openDetail(momentAdapter.getDataList().get(position), comment.getCommentId(), position);
    }

    @Override
    public void onCommentCountClick(int position, View view) {
        // Comment id 0 means no particular comment; the web detail gets it as the text "0".
        openDetail(momentAdapter.getDataList().get(position), 0, position);
    }

    private void openDetail(TeacherMomentBean.ListBean listBean, long commentId, int position) {
        // Content type 1 opens the native detail; every other type opens the web page with the
        // comment id as text.
        if (listBean.getContentType() == 1) {
            TeacherMomentDetailActivity.start(getContext(), listBean.getMomentId(), commentId, position);
        } else {
            HtmlWebViewActivity.start(getContext(), "动态详情", String.valueOf(listBean.getMomentId()), String.valueOf(commentId), position);
        }
    }

    /**
     * Codes: 0 praise withdrawn, 1 praised, 2 comment count (and the newest comment), 3 a comment
     * deleted (remaining count, and the deleted comment's id).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        // The adapter is null until onCreateView has run, and an event whose position falls
        // outside the current list is dropped.
        List<TeacherMomentBean.ListBean> list = momentAdapter == null ? null : momentAdapter.getDataList();
        if (list == null || event.position < 0 || event.position >= list.size()) {
            return;
        }
        TeacherMomentBean.ListBean item = list.get(event.position);
        switch (event.code) {
            case 0:
                item.setPraise(0);
                // Counts move by one from the row's own value, so 5 becomes 4, rather than being
                // taken from the event.
                item.setPraiseCount(item.getPraiseCount() - 1);
                break;
            case 1:
                item.setPraise(1);
                item.setPraiseCount(item.getPraiseCount() + 1);
                break;
            case 2:
                // The count is taken from the event as is, while the comment list is only appended
                // to, so the row can hold fewer comments than the count.
                item.setCommentCount(event.commentCount);
                // The detail screen reports its newest comment on every load, so it is added only
                // when the row does not hold it yet.
                if (event.commentItem != null && indexOfComment(item, event.commentItem) < 0) {
                    if (item.getCommentList() == null) {
                        item.setCommentList(new ArrayList<CommentDetailBean.CommentListBean>());
                    }
                    item.getCommentList().add(event.commentItem);
                }
                break;
            case 3:
                item.setCommentCount(event.commentCount);
                // A deleted comment is found by id; when the row does not hold it, only the count
                // changes.
                int index = event.commentItem == null ? -1 : indexOfComment(item, event.commentItem);
                if (index >= 0) {
                    item.getCommentList().remove(index);
                }
                break;
        }
        momentAdapter.notifyItemChanged(event.position);
    }

    /**
     * Returns the index of the first comment with the same id, or -1 when the row has no list or
     * no match; ids are compared, not objects.
     */
    private static int indexOfComment(TeacherMomentBean.ListBean item, CommentDetailBean.CommentListBean comment) {
        List<CommentDetailBean.CommentListBean> comments = item.getCommentList();
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getCommentId() == comment.getCommentId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
