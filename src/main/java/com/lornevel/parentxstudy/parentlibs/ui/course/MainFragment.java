/*
 * Builds a home screen with a banner carousel, a grid of service entries, and a recommended-course
 * list whose footer holds a news list. Pull-to-refresh, or the automatic refresh posted 200 ms
 * after the view is created, calls getData. getData fires independent requests for the activity
 * switch, banners, courses, news and service modules, and each callback fills its own view. Only
 * the course callbacks finish the refresh spinner. The activity-switch result is saved in UserInfo
 * and then decides whether a popup is shown, at most once, behind a stored flag. EventBus events
 * received between onCreate and onDestroy update gradeCode and mark courses as bought.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.widgets.OnTabSelectListener;
import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.DataEvent;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.ActiveBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ActiveSwitchBean;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.InformationBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ServiceMoudleBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveDialogFragment;
import com.lornevel.parentxstudy.parentlibs.ui.information.InformationAdapter;
import com.lornevel.parentxstudy.parentlibs.ui.information.MyCollectionInfoFragment;
import com.lornevel.parentxstudy.parentlibs.ui.information.NewsWebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.ServiceCenterActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ScholarshipWebViewActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as refreshLayout's refresh listener in onCreateView, and
 * pull-to-refresh drives every data load. onTabSelect sends one tracking request for tab 0 and
 * another for any other tab.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnTabSelectListener, OnRefreshListener {
    private static final String TAG = MainFragment.class.getSimpleName();

    private RecyclerView serviceRecycler;
    private XBanner banner;
    private RecyclerView recommendRecycler;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView newsRecycler;
    /**
     * Kept in a field so that the dialog's own click listener can dismiss it after the user is
     * sent to the activity page.
     */
    private ActiveDialogFragment activeDialog;
    private InformationAdapter newsAdapter;
    private CourseAdapter courseAdapter;
    /**
     * Wraps courseAdapter so the list can carry headerView above the courses and footerView below
     * them. courseAdapter holds the data, while mAdapter is what recommendRecycler actually
     * displays.
     */
    private SmartRecyclerAdapter mAdapter;
    private ServiceMoudleAdapter mServiceAdapter;
    /**
     * headerView and footerView are inflated once in onCreateView and set on mAdapter again after
     * each course load.
     */
    private View headerView;
    private View footerView;
    private View bannerContainer;

    /**
     * Refreshed from UserInfo when a login event arrives and when the activity dialog closes while
     * a grade is stored.
     */
    String gradeCode="";
    /**
     * The same list instance is passed to banner.setBannerData and read by the click listener, so
     * a click position indexes the banner that was drawn. loadBanners clears and refills it
     * instead of replacing it.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Starts with 5 spans. Once modules load, the span count is set to the module count so that
     * all modules share one row.
     */
    GridLayoutManager mGridLayoutManager;

    /**
     * Captured in onAttach and used to start ActiveActivity from the banner and the activity
     * dialog.
     */
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception thrown by registration, such as registering the same instance twice, is
        // ignored, so the fragment simply receives no events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_* attributes are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_course_information_layout, null);

        bannerContainer = view.findViewById(R.id.layout_banner);
        serviceRecycler = (RecyclerView) view.findViewById(R.id.main_servicelayout);
        mGridLayoutManager = new GridLayoutManager(getContext(), 5);
        serviceRecycler.setLayoutManager(mGridLayoutManager);
        mServiceAdapter = new ServiceMoudleAdapter(getContext());
        serviceRecycler.setAdapter(mServiceAdapter);
        setServiceClickListener();
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        recommendRecycler = (RecyclerView) view.findViewById(R.id.recycler_main_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recommendRecycler.setLayoutManager(layoutManager);
        banner = (XBanner) view.findViewById(R.id.vp_banner);
        courseAdapter = new CourseAdapter(getContext());
        // courseAdapter is passed in as the wrapped adapter, so the header and footer views can be
        // added around the course rows.
        mAdapter = new SmartRecyclerAdapter(courseAdapter);
        recommendRecycler.setAdapter(mAdapter);
        // Both views are inflated against recommendRecycler without attaching them, so their
        // layout params resolve for the list. They are added later through setHeaderView and
        // setFooterView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_main_recycler, recommendRecycler, false);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_main_footer, recommendRecycler, false);
        // The news list lives inside the footer, so news appears below the last recommended
        // course.
        newsRecycler = (RecyclerView) footerView.findViewById(R.id.recycler_main_news);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        newsRecycler.setLayoutManager(manager);
        newsAdapter = new InformationAdapter(getContext());
        newsRecycler.setAdapter(newsAdapter);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        courseAdapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean item) {
                // Passes 0 as the third argument, where MineCourseActivity passes 1 for the same
                // detail screen.
                CourseDetailActivity.start(getContext(), item.courseId, 0);
            }

            @Override
            public void onShoppingCar(View shopIc, CourseBean item) {
                // The tapped item's status is set to 3, and that same value is handed to the
                // adapter.
                item.buyStatus = 3;
                courseAdapter.setBuyStatus(item.buyStatus);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.e(TAG, "onViewCreated");
        setBannerClickListener();
        // autoRefresh shows the header animation and calls onRefresh, which runs getData. The 200
        // ms post lets the layout finish before the refresh starts.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200);
        // Replaced by the item listener that onInformationLoaded sets once news has loaded.
        newsAdapter.setListener(new MyCollectionInfoFragment());
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        // Reruns the whole getData load through the refresh layout, just like a pull.
        refreshLayout.autoRefresh();
        Logger2.e(TAG, "onFragmentRefresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay starts on each resume and is stopped in onStop.
        banner.startAutoPlay();
        // Paired with onPageEnd in onPause, so each visible period is reported under the same page
        // name.
        MobclickAgent.onPageStart("CourseMainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseMainFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onTabSelect(int position) {
        // Position 0 sends the recommended-course tab event, and every other position sends the
        // news tab event.
        if (position == 0) {
            BitmapUtils.sendRequest("mainPage-recommendCourseTab");
        } else {
            BitmapUtils.sendRequest("mainPage-hiNewsTab");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(EnableEvent event) {
        Logger2.e(TAG, "onLoginSuccess");
        // Takes the grade stored in UserInfo after login, so it is empty if no grade has been
        // saved yet.
        gradeCode = UserInfo.getInstance().getGradeCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChange(DataEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent event) {
        Logger2.e(TAG, "mAdapter->" + (courseAdapter == null) + "," + courseAdapter.getItemCount() + ",courseId->" + event.courseId);
        // Sets the bought state on the course whose id matches event.courseId in the recommended
        // list.
        ParentUtils.markCourseBought(courseAdapter, event.courseId);
    }

    private void setBannerClickListener() {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The tracking request is sent before the empty check, so a tap is counted even
                // when no banner data is loaded.
                BitmapUtils.sendRequest("mainPage-bannerEnter");
                if (bannerList == null || bannerList.size() == 0) {
                    return;
                }
                // position comes from XBanner and indexes bannerList, which is the same list given
                // to setBannerData.
                String linkUrl = bannerList.get(position).getLinkUrl();
                long bannerId = bannerList.get(position).getId() == 0 ? 0 : bannerList.get(position).getId();
                // A banner with an empty link does nothing past the tracking request. Otherwise
                // the link is routed in order: a scholarship flag opens the scholarship page, an
                // invite path opens ActiveActivity, and anything else opens a plain web view.
                if (!TextUtils.isEmpty(linkUrl)) {
                    // Only a positive id triggers the click report, and its result is not used here.
                    if (bannerId > 0) {
                        ParentApi.getInstance().reportBannerClick(bannerId, null);
                    }
                    // 乐友奖学金进入H5页面
                    if (linkUrl.contains("scholarship=1")) {
                        ScholarshipWebViewActivity.start(activity, "乐友奖学金上线了", linkUrl);
                    } else if (linkUrl.contains("active/invite")) {
                        // A logged-out user is sent to login, and the invite page is not opened
                        // afterward.
                        if (!UserInfo.getInstance().isLogin()) {
                            NewLoginActivity.start(getContext(), true);
                            return;
                        }
                        // The invite is for the first child, so a user without children gets the
                        // same notice as the scholarship page's invite.
                        if (UserInfo.getInstance().getUserInfo().children == null || UserInfo.getInstance().getUserInfo().children.isEmpty()) {
                            showToast("暂无活动");
                            return;
                        }
                        MobclickAgent.onEvent(getContext(), "active_invite_banner");
                        StringBuilder bannerContent = new StringBuilder();
                        bannerContent.append(linkUrl);
                        // A "?" is added when the link has none, and an "&" when its query does not
                        // already end in "?" or "&". For example, "active/invite" becomes
                        // "active/invite?studentId=<id>&activeType=6".
                        if (!linkUrl.contains("?")) {
                            bannerContent.append("?");
                        } else if (!linkUrl.endsWith("?") && !linkUrl.endsWith("&")) {
                            bannerContent.append("&");
                        }
                        // This uses the first child's userId.
                        bannerContent.append("studentId=").append(UserInfo.getInstance().getUserInfo().children.get(0).userId)
                                .append("&activeType=" + 6);
                        // Started with the context captured in onAttach rather than with
                        // getContext().
                        ActiveActivity.Companion.start(mContext, bannerContent.toString(), "");
                    } else {
                        // The banner bean is passed along with its link.
                        WebViewActivity.start(activity, linkUrl, true, bannerList.get(position));

                    }
                }

            }
        });
    }

    private void skipActive() {

    }

    /**
     * The five requests run in parallel, and their callbacks can arrive in any order. The activity
     * switch calls checkActiveDialog on both success and failure; after a failure the check reads
     * whatever switch value was saved earlier.
     */
    private void getData() {
        getApiHelper().fetchActiveSwitch(new HttpCallback<ActiveSwitchBean>() {
            @Override
            public void onSuccess(ActiveSwitchBean bean) {
                // true is saved only when status is 1, and a null response saves false.
                UserInfo.getInstance().saveActiveSwitch(bean != null && bean.status == 1);
                checkActiveDialog();
            }

            @Override
            public void onFailure(String errorMsg) {
                checkActiveDialog();
            }
        });
        loadBanners();
        loadRecommendCourses();
        loadNews();
        loadServiceModules();
    }

    private void setServiceClickListener() {
        mServiceAdapter.setItemClickListener(new ServiceMoudleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ServiceMoudleBean.IconListBean bean) {
                // Codes 0, 1 and 2 open ClassTypeActivity with a title and the code as text. Code
                // 20 opens the service center with the stored coordinates. Code 21 opens the test
                // page only for a logged-in user. Any other code does nothing.
                int code = bean.getCode();
                switch (code) {
                    case 0:
                        ClassTypeActivity.start(getContext(), "培英班", String.valueOf(0));
                        break;
                    case 1:
                        ClassTypeActivity.start(getContext(), "双师班", String.valueOf(1));
                        break;
                    case 2:
                        ClassTypeActivity.start(getContext(), "4-8人班", String.valueOf(2));
                        break;
                    case 20:
                        MobclickAgent.onEvent(getContext(), "course_home_servicecenter");
                        BitmapUtils.sendRequest("mainPage-serviceCenterEnter");
                        String longitude=UserInfo.getInstance().getLongitude();
                        String latitude=UserInfo.getInstance().getLatitude();
                        ServiceCenterActivity.Companion.start(getContext(),longitude,latitude);
                        break;
                    case 21:
                        MobclickAgent.onEvent(getContext(), "course_home_ceping");
                        BitmapUtils.sendRequest("mainPage-courseTestEnter");
                        //测评
                        if (!UserInfo.getInstance().isLogin()) {
                            ToastUtils.showToast("请先登录");
                            NewLoginActivity.start(getContext(), true);
                            return;
                        }
                        // The stored grade code is passed to the test page, and it may be empty.
                        EnterTestActivity.Companion.start(getContext(), UserInfo.getInstance().getGradeCode());
                        break;
                }
            }
        });
    }


    /**
     * 启服务创建的模块
     */
    private void loadServiceModules() {
        // Modules are requested for the stored city, so a different city can yield a different
        // grid. A failure leaves the grid as it was.
        getApiHelper().getServiceModules(UserInfo.getInstance().getCityCode(), new HttpCallback<ServiceMoudleBean>() {
            @Override
            public void onSuccess(ServiceMoudleBean serviceMoudleBean) {
                onServiceModulesLoaded(serviceMoudleBean);
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            public void onServiceModulesLoaded(ServiceMoudleBean serviceMoudle) {
                // A null response, a null list or an empty list hides the whole grid instead of
                // showing an empty row.
                if (serviceMoudle == null || serviceMoudle.getList() == null || serviceMoudle.getList().size() == 0) {
                    serviceRecycler.setVisibility(View.GONE);
                    return;
                }
                serviceRecycler.setVisibility(View.VISIBLE);
                mServiceAdapter.setData(serviceMoudle.getList());
                // With 4 modules the span count becomes 4, so each module takes a quarter of the
                // row.
                mGridLayoutManager.setSpanCount(serviceMoudle.getList().size());
            }
        });
    }

    /**
     * 轮播图
     */
    private void loadBanners() {
        // Banners are requested per stored city. A failure keeps the banners already shown.
        getApiHelper().getBanners(UserInfo.getInstance().getCityCode(), new HttpCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> bannerListTemp) {
                onBannersLoaded(bannerListTemp);
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            public void onBannersLoaded(List<BannerBean> bannerListTemp) {
                // Clearing and refilling keeps the list instance that the click listener reads.
                bannerList.clear();
                bannerList.addAll(bannerListTemp);
                banner.setBannerData(R.layout.view_banner_item, bannerList);
                banner.loadImage(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object model, View view, int position) {

                        SimpleDraweeView ivBanner = (SimpleDraweeView) view.findViewById(R.id.iv_banner);
                        BannerBean bannerBean = (BannerBean) model;
                        // A banner without a picture URL keeps whatever image its view already
                        // held.
                        if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getPicUrl())) {
                            ivBanner.setImageURI(bannerBean.getPicUrl());
                        }
                    }
                });
                // Autoplay is enabled only when there are at least 2 banners, and it flips every
                // 3000 ms.
                banner.setAutoPlayAble(bannerList != null && bannerList.size() > 1);
                banner.setAutoPalyTime(3000);
                banner.startAutoPlay();
            }
        });
    }

    /**
     * 推荐课程
     */
    private void loadRecommendCourses() {
        //请求课程首页数据
        String grade = TextUtils.isEmpty(UserInfo.getInstance().getGradeCode()) ? "12" : UserInfo.getInstance().getGradeCode();
        // The grade comes from UserInfo and falls back to "12" when none is stored.
        getApiHelper().getCourseList(grade, "", "", 1, new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean courseList) {
                onCoursesLoaded(courseList);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the footer is still attached and the banner area is shown, so news
                // and banners stay visible. The refresh spinner is also ended.
                Logger2.e("getRecommendCourseList  failed=====" + errorMsg);
                showToast(errorMsg);
                hideProgressBar();
                mAdapter.setFooterView(footerView);
                bannerContainer.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();
            }

            // This callback ends the pull-to-refresh, so the spinner stops once the courses
            // arrive, whatever state the other requests are in.
            public void onCoursesLoaded(CourseListBean courseList) {
                hideProgressBar();
                // An empty list leaves courseAdapter's earlier data and header unchanged. The
                // footer and banner area are shown in either case.
                if (courseList.list != null && courseList.list.size() != 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    courseAdapter.setData(courseList.list);
                    mAdapter.setHeaderView(headerView);
                }
                mAdapter.setFooterView(footerView);
                bannerContainer.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 资讯
     */
    private void loadNews() {
        getApiHelper().getInformationList(2, 1, 1000, new HttpCallback<InformationBean>() {
            @Override
            public void onSuccess(InformationBean informationBean) {
                onInformationLoaded(informationBean);
            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgressBar();
                showToast(errorMsg);
            }

            public void onInformationLoaded(InformationBean informationBean) {
                hideProgressBar();
                // A null response keeps the news already listed.
                if (informationBean != null && informationBean.getItems() != null) {
                    newsAdapter.setData(informationBean.getItems());
                }
                // Replaces the listener set in onViewCreated on every load. A tap opens the
                // article with its position, and delete does nothing.
                newsAdapter.setListener(new InformationAdapter.ItemActionListener() {
                    @Override
                    public void onItemClick(InformationBean.ItemsBean itemsBean, int position) {
                        NewsWebViewActivity.start(MainFragment.this.getContext(), itemsBean, position);
                    }

                    @Override
                    public void onDeleteClick(InformationBean.ItemsBean itemsBean, int position) {

                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both pull-to-refresh and autoRefresh end up here.
        getData();
    }

    /**
     * Decides whether to show the activity popup. It needs the saved switch to be on and the
     * stored flag to be unset.
     */
    private void checkActiveDialog() {
        if (!UserInfo.getInstance().getActiveSwitch()) {
            skipActive();
            return;
        }
        // The flag is written before the request, so the popup is attempted only once even if the
        // request fails or returns no picture.
        if (!SpUtils.getBoolean("isFirstOpenActive")) {
            SpUtils.putBoolean("isFirstOpenActive", true);
            getApiHelper().getActiveInfo(new HttpCallback<ActiveBean>() {
                @Override
                public void onSuccess(ActiveBean activeBean) {
                    onActiveLoaded(activeBean);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Logger2.e("show active frame failed:" + errorMsg);
                    skipActive();
                }

                public void onActiveLoaded(final ActiveBean activeBean) {
                    // A null response or an empty picture URL shows no dialog.
                    if (activeBean == null || TextUtils.isEmpty(activeBean.getPicUrl())) {
                        skipActive();
                        return;
                    }
                    // Exceptions from building or showing the dialog, for example when the host
                    // activity is gone, are logged and the popup is skipped.
                    try {
                        activeDialog = ActiveDialogFragment.newInstance(activeBean.getPicUrl());
                        activeDialog.show(MainFragment.this.getActivity().getSupportFragmentManager(), "active");
                        activeDialog.setListener(new ActiveDialogFragment.OnActiveClickListener() {
                            @Override
                            public void onActiveClick() {
                                MobclickAgent.onEvent(MainFragment.this.getActivity(), "active_invite_frame");
                                // A logged-out user is sent to login while the dialog stays open.
                                // A logged-in user sees the dialog closed before ActiveActivity
                                // starts.
                                if (!UserInfo.getInstance().isLogin()) {
                                    NewLoginActivity.start(MainFragment.this.getActivity(), true);
                                } else {
                                    activeDialog.dismiss();
                                    if (mContext == null) {
                                        return;
                                    }
                                    ActiveActivity.Companion.start(mContext, activeBean.getLinkUrl(), "");
                                }
                            }
                        });
                        activeDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Runs on every dismissal. When a grade is stored, gradeCode is
                                // refreshed from UserInfo.
                                if (UserInfo.getInstance().getGrade().isEmpty()) {
                                    skipActive();
                                } else {
                                    gradeCode = UserInfo.getInstance().getGradeCode();
                                }
                            }
                        });
                    } catch (Exception e) {
                        Logger2.e("show active frame Exception:" + e.getMessage());
                    }
                }
            });
        } else {
            skipActive();
        }
    }

}
