/*
 * Runs a course search screen that switches among three panels: saved search history, live
 * autocomplete suggestions and paged course results. Text edits and keyboard-open events feed a
 * debounced RxJava subject whose switchMap fires an autocomplete request, and a sequence counter
 * plus an input check drop stale replies. Picking a history label or a suggestion, or pressing the
 * keyboard's search action, resets paging and calls getData, which fills the result adapter and
 * puts the keyword at the front of history. History is read from SpUtils as JSON during initView,
 * keyed by user id or by a visitor key, and written back in onDestroy.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.labels.LabelsView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.NetworkUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SearchAutoBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SoftKeyboardObserver;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for every interface it implements, so one onClick, one onTouch
 * and one set of text-watcher methods serve several views, told apart by view id where needed.
 */
public class SearchActivity extends ParentActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, TextView.OnEditorActionListener, LabelsView.OnLabelClickListener, OnRefreshLoadMoreListener, AutoSearchAdapter.AutoItemClickListener, CourseAdapter.OnCourseActionListener, SoftKeyboardObserver.SoftKeyboardListener {

    /**
     * Suffix added to the logged-in user's id to build that user's history key; loadHistory and
     * onDestroy build the key the same way, so they must stay in step.
     */
    public static final String HISTORY_KEY = "_history_key";
    /**
     * Key used whenever UserInfo holds no user, which keeps visitor history apart from each user's
     * own history.
     */
    public static final String VISITOR_HISTORY_KEY = "visitor_history_key";
    EditText queryInput;
    RecyclerView autoRecyclerView;
    TextView emptyText;
    private LinearLayout rootLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout resultLayout;
    private LabelsView historyLabels;
    private ImageView deleteButton;
    private ImageView clearButton;
    AutoSearchAdapter autoSearchAdapter;
    /**
     * Page sent with the next getData request. startSearch and onRefresh reset it to 1, and each
     * successful reply adds one, so load-more asks for the following page.
     */
    int pageIndex = 1;
    RecyclerView mRecyclerView;
    CourseAdapter courseAdapter;
    private SmartRefreshLayout refreshLayout;
    private String subjectId;
    /**
     * Newest-first keyword list shown as labels. saveHistory replaces it with a deduplicated list,
     * and onDestroy writes it out as JSON.
     */
    private List<String> historyList;
    /**
     * Set while SoftKeyboardObserver reports the keyboard open. updateSearchState pushes
     * autocomplete queries only while it is true, so text placed by searchKeyword does not ask for
     * suggestions.
     */
    private boolean isShowKeyborad = false;
    private Set<String> searchHistory = new LinkedHashSet<>();


    public static void startSearchActivity(Context context, String subjectId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    private void getSubject() {
        subjectId = getIntent().getStringExtra("subjectId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // setQuerySubject runs last. pushQuery needs querySubject, and it is only reached once the
        // keyboard is open, which initView delays by 500 ms.
        initView();
        getSubject();
        setQuerySubject();

    }

    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
        queryInput = (EditText) findViewById(R.id.et_query);
        deleteButton = (ImageView) findViewById(R.id.img_delete);
        clearButton = (ImageView) findViewById(R.id.img_search_remove);
        resultLayout = (RelativeLayout) findViewById(R.id.resultlayout);
        historyLayout = (RelativeLayout) findViewById(R.id.historylayout);
        historyLabels = (LabelsView) findViewById(R.id.labels);
        autoRecyclerView = (RecyclerView) findViewById(R.id.autorecyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        emptyText.setOnClickListener(this);
        // Touches on these views hide the keyboard through onTouch, which returns false so
        // scrolling and taps still reach them.
        historyLayout.setOnTouchListener(this);
        rootLayout.setOnTouchListener(this);
        queryInput.addTextChangedListener(this);
        queryInput.setOnFocusChangeListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        //初始化搜索列表
        courseAdapter = new CourseAdapter(this);
        courseAdapter.setItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(courseAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until a reply reports hasMore == 1, so it cannot page before any
        // search has run.
        refreshLayout.setEnableLoadMore(false);
        mRecyclerView.setOnTouchListener(this);
        queryInput.setOnEditorActionListener(this);


        autoSearchAdapter = new AutoSearchAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        autoRecyclerView.setLayoutManager(manager);
        autoRecyclerView.setAdapter(autoSearchAdapter);
        autoSearchAdapter.setAutoItemClickListener(this);
        autoRecyclerView.setOnTouchListener(this);

        //加载搜索历史
        loadHistory();

        // Keyboard open and close callbacks drive isShowKeyborad, which controls both autocomplete
        // and the clear button.
        SoftKeyboardObserver keyboardObserver = new SoftKeyboardObserver(rootLayout, this);
        keyboardObserver.addListener(this);
        // Opens the keyboard on the query field 500 ms after setup. That fires
        // onSoftKeyboardOpened, which shows history while the field is empty.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SearchActivity.this, queryInput);
            }
        }, 500);
    }

    /**
     * Reads the JSON history for the current user, or the visitor key when there is no user info.
     * A null parse result falls back to an empty list, and showHistory hides the history panel
     * when the list has no entries.
     */
    private void loadHistory() {
        String historyString;
        if (UserInfo.getInstance().getUserInfo() == null) {
            historyString = SpUtils.getString(VISITOR_HISTORY_KEY);
        } else {
            historyString = SpUtils.getString(UserInfo.getInstance().getUserInfo().userId + HISTORY_KEY);
        }
        // The parse result is cast straight to a list of strings; onDestroy stores the list as a
        // JSON array of keywords.
        historyList = (List<String>) JSON.parse(historyString);
        if (historyList == null) {
            historyList = new ArrayList<String>();
        }
        historyLabels.setLabels(historyList);
        historyLabels.setOnLabelClickListener(this);
        showHistory();
    }

    @Override
    public void onLabelClick(TextView label, Object data, int position) {
        searchKeyword((String) data);
    }

    /**
     * Raised once for each autocomplete request and once more by startSearch. A reply is shown
     * only while its captured number is still the latest, so an explicit search also cancels any
     * pending suggestions.
     */
    private final AtomicInteger autoRequestSeq = new AtomicInteger();

    /**
     * Example: typing "ma" and then "mat" sends requests numbered 1 and 2. When the reply for 1
     * comes in, the counter reads 2, so that reply is dropped and only the one for "mat" can be
     * shown.
     */
    private void requestAutoComplete(final String query) {
        final int seq = autoRequestSeq.incrementAndGet();
        getApiHelper().searchAutomaticList(query, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onSearchAutoSuccess((SearchAutoBean) o);
            }


            public void onSearchAutoSuccess(SearchAutoBean result) {
                // Replies for a superseded request or a query that no longer matches the input
                // are dropped.
                if (seq != autoRequestSeq.get() || !query.trim().equals(queryInput.getText().toString().trim())) {
                    return;
                }
                // A null list is passed on as is; showAutoSuggestions hides the suggestion panel
                // for a null or empty list.
                List<String> autoList = result.getList();
                showAutoSuggestions(autoList);
            }

            @Override
            public void onFailure(String error) {
                // A failure is only logged, and whatever panel is showing stays unchanged.
                Logger2.e("{searchAutomaticList}" + error);
            }
        });
    }

    private PublishSubject<String> querySubject;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Builds the autocomplete pipeline. A query must stay unchanged for 200 ms and be non-empty,
     * then switchMap subscribes to createSearchObservable and drops the inner stream of any query
     * that a newer one replaces. For example, "a", "ab" and "abc" typed within 200 ms pass on only
     * "abc".
     */
    private void setQuerySubject() {
        querySubject = PublishSubject.create();
        querySubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String query) throws Exception {
                        // An empty string is dropped, so a blank field makes no request.
                        return query.length() > 0;
                    }

                })
                .switchMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String query) throws Exception {
                        return createSearchObservable(query);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String query) {
                        // onNext only logs. Suggestions reach the screen through the HTTP callback
                        // in requestAutoComplete, not through this stream.
                        onQueryResult(query);
                    }

                    public void onQueryResult(String query) {
                        Logger2.e("search query-->" + query);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(mCompositeDisposable);
    }

    /**
     * Wraps one autocomplete request in a cold Observable. The HTTP call starts when switchMap
     * subscribes, on an io thread, and the query is emitted at once without waiting for the reply.
     */
    private Observable<String> createSearchObservable(final String query) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                requestAutoComplete(query);
                emitter.onNext(query);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Called from updateSearchState and onSoftKeyboardOpened; setQuerySubject must already have
     * run.
     */
    private void pushQuery(String query) {
        querySubject.onNext(query);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search) {
            finish();
        } else if (view.getId() == R.id.img_search_remove) {
            queryInput.setText("");
        } else if (view.getId() == R.id.img_delete) {
            if (historyList != null) {
                historyList.clear();
            }
            historyLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_empty) {
            getData();
        }
    }

    @Override
    public void onClick(CourseBean course) {
        CourseDetailActivity.start(SearchActivity.this, course.courseId);
    }

    @Override
    public void onShoppingCar(View v, CourseBean course) {
        course.buyStatus = 3;
        courseAdapter.setBuyStatus(course.buyStatus);

    }

    /**
     * EventBus delivers the event on the main thread, so the adapter can be changed directly from
     * here.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent event) {
        ParentUtils.markCourseBought(courseAdapter, event.courseId);
    }

    /**
     * Loads page pageIndex for the trimmed field text. A blank field stops before any request and
     * only hides the progress bar. The keyword is saved to history on failure as well as on
     * success.
     */
    private void getData() {
        emptyText.setVisibility(View.GONE);
        final String key = queryInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            hideProgressBar();
            ToastUtils.showToast("搜索内容不能为空");
            return;
        }
        getApiHelper().getCourseList("", key, subjectId, pageIndex, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onCourseListSuccess((CourseListBean) o);
            }

            public void onCourseListSuccess(final CourseListBean response) {
                showResults();
                saveHistory(key);
                hideProgressBar();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // For example, after two successful pages pageIndex is 3, and load-more stays on
                // only while each reply reports hasMore as 1.
                refreshLayout.setEnableLoadMore(response.hasMore == 1);
                KeyboardUtils.hideKeyboard(SearchActivity.this);
                if (pageIndex == 1) {
                    courseAdapter.setData(response.list);
                } else {
                    courseAdapter.addData(response.list);
                }
                courseAdapter.notifyDataSetChanged();
                // The count is checked after the update. An empty first page shows the no-results
                // text, while an empty later page keeps the items already loaded.
                if (courseAdapter.getItemCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("没有找到相关结果");
                } else {
                    emptyText.setVisibility(View.GONE);
                }
                pageIndex++;
            }

            @Override
            public void onFailure(String error) {
                saveHistory(key);
                hideProgressBar();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showResults();
                // When items are already listed, a failure only shows a toast and the results stay
                // visible. When none are listed, emptyText becomes a tap-to-retry prompt whose
                // wording depends on whether the network is available.
                if (!NetworkUtils.isNetworkAvailable(SearchActivity.this)) {        //无网络
                    if (courseAdapter.getItemCount() > 0) {
                        showToast(error);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("网络不给力，点击刷新");
                    }
                } else {
                    if (courseAdapter.getItemCount() > 0) {
                        showToast("加载失败");
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("加载失败，点击刷新");
                    }
                }
            }
        });
    }

    /**
     * Searches for a chosen label or suggestion. isShowKeyborad is cleared before setText, so the
     * text-change callback that follows neither shows the clear button nor pushes an autocomplete
     * query.
     */
    private void searchKeyword(String key) {
        isShowKeyborad = false;
        queryInput.setCursorVisible(false);
        clearButton.setVisibility(View.GONE);
        queryInput.setText(key);
        showResults();
        startSearch();
    }

    /**
     * Puts the keyword first, deduplicates through ParentUtils, and drops the last entry when the
     * list is longer than 10. For example, a list of 10 without the new keyword grows to 11 and
     * then loses its oldest entry.
     */
    private void saveHistory(String key) {
        historyList.add(0, key);
        historyList = ParentUtils.removeDuplicates(historyList, searchHistory);
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        historyLabels.setLabels(historyList);
    }


    private void showResults() {
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        autoRecyclerView.setVisibility(View.GONE);
    }

    /**
     * History shows only when it has entries. Clearing the result adapter means that returning to
     * an empty field drops the earlier results.
     */
    private void showHistory() {
        historyLayout.setVisibility((historyList == null || historyList.size() == 0) ? View.GONE : View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        autoRecyclerView.setVisibility(View.GONE);
        if (courseAdapter != null) {
            courseAdapter.setData(null);
        }
    }

    private void showAutoComplete() {
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        autoRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Raises autoRequestSeq so any autocomplete reply still in flight is ignored, then restarts
     * from page 1.
     */
    private void startSearch() {
        autoRequestSeq.incrementAndGet();
        showProgressBar();
        pageIndex = 1;
        getData();
    }


    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger2.d("beforeTextChanged>>" + s);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger2.d("onTextChanged>>" + s);
    }

    /**
     * Only afterTextChanged changes any state; the other two watcher methods just log.
     */
    @Override
    public void afterTextChanged(Editable s) {
        onQueryChanged();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            updateSearchState();
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void onQueryChanged() {
        // Text changes while the field has no focus leave the panels as they are.
        if (queryInput.hasFocus()) {
            updateSearchState();
        }
    }

    /**
     * Empty trimmed text hides the clear button and shows history. Non-empty text shows the clear
     * button and pushes the trimmed query, but only while the keyboard is open; otherwise the
     * clear button stays hidden.
     */
    private void updateSearchState() {
        String query = queryInput.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            clearButton.setVisibility(View.GONE);
            showHistory();
        } else {
            if (isShowKeyborad) {
                clearButton.setVisibility(View.VISIBLE);
                pushQuery(query);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action starts a search. Returning true consumes it, and any other
        // action goes on to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearch();
            return true;
        }
        return false;
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        isShowKeyborad = true;
        queryInput.setCursorVisible(true);
        if (TextUtils.isEmpty(queryInput.getText())) {
            clearButton.setVisibility(View.GONE);
            showHistory();
        } else {
            clearButton.setVisibility(View.VISIBLE);
            pushQuery(queryInput.getText().toString());
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        isShowKeyborad = false;
        queryInput.setCursorVisible(false);
        clearButton.setVisibility(View.GONE);
    }


    @Override
    public void onAutoItemClick(String value) {
        searchKeyword(value);
    }

    /**
     * For null, empty or blank input, only the suggestion list is hidden and the other panels keep
     * their state. Otherwise the screen switches to the suggestion panel.
     */
    private void showAutoSuggestions(List<String> autoList) {
        if (autoList == null || autoList.size() == 0 || queryInput.getText().toString().trim().isEmpty()) {
            autoRecyclerView.setVisibility(View.GONE);
        } else {
            showAutoComplete();
            autoSearchAdapter.setData(autoList);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideKeyboard(this);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
        if (UserInfo.getInstance().getUserInfo() == null) {
            SpUtils.putString(VISITOR_HISTORY_KEY, historyList == null || historyList.size() == 0 ? "" : JSON.toJSONString(historyList));
        } else {
            SpUtils.putString(UserInfo.getInstance().getUserInfo().userId + HISTORY_KEY, historyList == null || historyList.size() == 0 ? "" : JSON.toJSONString(historyList));
        }
    }
}
