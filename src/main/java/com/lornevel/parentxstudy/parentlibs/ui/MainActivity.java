/*
 * Hosts the app's four main tabs (course, cart, report, mine) in one container and switches
 * between them with show and hide, so each fragment keeps its state. On creation it saves the
 * grade and province lists locally, sets up the push client, routes a push payload carried by the
 * launch intent, and refreshes the unread red point and the cart badge. Tab clicks arrive through
 * the TabLayout callback, which feeds switchFragment. EventBus subscribers refresh the badges or
 * register the device again. The fragments array, currentIndex, checkLoginIndex and isForeground
 * are shared by these paths.
 */
package com.lornevel.parentxstudy.parentlibs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.event.KeyEvent2;
import com.lornevel.parentxstudy.parentlibs.event.TextEvent;
import com.lornevel.parentxstudy.parentlibs.event.ToggleEvent;
import com.lornevel.parentxstudy.parentlibs.event.VisibilityEvent;
import com.lornevel.parentxstudy.parentlibs.update.AppUpdater;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ProvinceBean;
import com.lornevel.parentxstudy.parentlibs.service.LorneVelIntentService;
import com.lornevel.parentxstudy.parentlibs.service.LorneVelPushService;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartFragment;
import com.lornevel.parentxstudy.parentlibs.ui.course.NewMainFragment;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.MineFragment;
import com.lornevel.parentxstudy.parentlibs.ui.order.LogisticsDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.StudyFragment;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.TabLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页，包含课程、购物车、学习报告、我的四个标签页
 */
public class MainActivity extends BaseActivity implements TabLayout.OnItemChangedListener {

    /**
     * Indexed by tab position: 0 course, 1 cart, 2 report, 3 mine. The same order is used by
     * selectTab calls, switchFragment and applyStatusBar, so any reordering must change all of
     * them together.
     */
    private BaseFragment[] fragments = new BaseFragment[4];
    private TextView cartCountView;
    public TabLayout tabLayout;
    /**
     * Index of the visible fragment. switchFragment hides fragments[currentIndex] before showing
     * the new one, so this value must match what is actually shown.
     */
    private int currentIndex;
    /**
     * Set true in onResume and false in onStop. onPushMsg shows its toast only while this is true.
     */
    boolean isForeground = false;
    /**
     * Replaced in every onStart. onDestroy dismisses the dialog of the last one created.
     */
    AppUpdater updateChecker;
    /**
     * Last tab index passed to selected or checkLogin. onActivityResult logs it, and a
     * forced-logout push hands it to the login screen.
     */
    int checkLoginIndex;
    /**
     * onActivityResult uses this request code to recognise the result of the login screen opened
     * by checkLogin.
     */
    final int loginRequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        cartCountView = (TextView) findViewById(R.id.cartcountView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setOnItemChangedCallback(this);

        if (savedInstanceState == null) {
            // Fresh start: create all four fragments and add them in one transaction under fixed
            // tags, so the tags can find them again after the activity is recreated.
            fragments[0] = (BaseFragment) Fragment.instantiate(this, NewMainFragment.class.getName());
            fragments[1] = (BaseFragment) Fragment.instantiate(this, CartFragment.class.getName());
            fragments[2] = (BaseFragment) Fragment.instantiate(this, StudyFragment.class.getName());
            fragments[3] = (BaseFragment) Fragment.instantiate(this, MineFragment.class.getName());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragments[0], "fragment_tag_course")
                    .add(R.id.fragmentContainer, fragments[1], "fragment_tag_cart")
                    .add(R.id.fragmentContainer, fragments[2], "fragment_tag_report")
                    .add(R.id.fragmentContainer, fragments[3], "fragment_tag_mine").commitAllowingStateLoss();
        } else {
            // Recreated activity: the fragment manager has already restored the fragments, so they
            // are looked up by the same tags rather than added a second time.
            fragments[0] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag_course");
            fragments[1] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag_cart");
            fragments[2] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag_report");
            fragments[3] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag_mine");
        }
        // Both branches end with only the course tab visible, which matches currentIndex = 0
        // below. commitAllowingStateLoss avoids the exception a normal commit throws after state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .show(fragments[0])
                .hide(fragments[1])
                .hide(fragments[2])
                .hide(fragments[3])
                .commitAllowingStateLoss();
        currentIndex = 0;
        // 刷新试卷班级列表
        loadGradeList();
        // 注册消息推送
        registerPushClient();
        // 处理通知推送启动
        if (savedInstanceState == null) {
            // Only on a fresh start, because a recreated activity keeps the same intent and would
            // otherwise act on the launching push again.
            handlePushIntent();
        }
        // Reset on each creation and again in onDestroy, so a value written during an earlier run
        // of this screen is not taken as current.
        SpUtils.putBoolean("cancel_update", false);
        refreshRedPoint();
        updateCartBadge();
        loadProvinceList();
    }

    /**
     * Parses the JSON in the "push" extra and opens the screen it names, chosen first by
     * messageType and then by iconType. With no such extra it does nothing. A parse error or a
     * missing field lands in the catch, and the push is ignored.
     */
    private void handlePushIntent() {
        if (getIntent() != null) {
            try {
                String message = getIntent().getStringExtra("push");
                if (message != null) {
                    Logger2.d("lifecycle PushMessage:" + message);
                    JSONObject datas = JSON.parseObject(message);
                    // Both fields are unboxed to int. A payload that lacks messageType or iconType
                    // throws here and is dropped by the catch below.
                    int messageType = datas.getInteger("messageType");
                    Logger2.d("lifecycle PushMessage parse:" + datas + ",messageType:" + messageType);
                    int iconType = datas.getInteger("iconType");
                    Logger2.d("lifecycle iconType:" + iconType);
                    switch (messageType) {
                        // For type 1005, icons 3, 4, 8, 10, 11 and 12 open their linkUrl, icon 27
                        // opens a test paper, and any other icon opens the report screen. Every
                        // branch then posts ToggleEvent(false).
                        case 1005:
                            switch (iconType) {
                                case 3:
                                case 4:
                                case 8:
                                case 10:
                                case 11:
                                case 12:
                                    Logger2.d("lifecycle datas:" + iconType + "," + datas.getString("linkUrl"));
                                    ParentUtils.openLinkUrl(this, iconType, datas.getString("linkUrl"), datas.getString("remark"), true);
                                    break;
                                case 27:
                                    Logger2.d("lifecycle datas:" + datas.getLong("studentId") + "," + datas.getLong("seqId"));
                                    // The ids come from the query string of linkUrl, not from the
                                    // top-level fields that the log line above prints.
                                    Map<String, String> result = ParentUtils.parseQuery(datas.getString("linkUrl"));
                                    String studentId = result.get("studentId");
                                    String seqId = result.get("seqId");
                                    ParentUtils.openTestPaper(this, seqId, studentId);
                                    break;
                                default:
                                    ReportActivity.startReportActivity(this, true);
                                    break;
                            }
                            EventBus.getDefault().post(new ToggleEvent(false));
                            break;
                        case 1006:
                            // Type 1006 clears the local login before showing the login screen.
                            UserInfo.getInstance().exit();
                            NewLoginActivity.start(this, true, checkLoginIndex);
                            break;
                        case 1007:
                            // Type 1007 with icons 19 to 24 builds an activity page URL from
                            // linkUrl's query and the stored token. For example, icon 20 gives
                            // host + /active/invite?studentId=..&token=..&appType=4. Icon 23 gives
                            // /active/courseshare?... with &courseId appended, and that course id
                            // is also passed to ActiveActivity.
                            if ((iconType >= 19 && iconType <= 24)) {
                                Map<String, String> result = ParentUtils.parseQuery(datas.getString("linkUrl"));
                                if (iconType <= 21) {
                                    String studentId = result.get("studentId");
                                    String url = ParentUtils.getTopicHost()
                                            + "/active/invite?" + "studentId="
                                            + studentId + "&token="
                                            + UserInfo.getInstance().getToken() + "&appType=4";
                                    ActiveActivity.Companion.start(this, url, "");
                                } else {
                                    String courseId = result.get("courseId");
                                    String studentId = result.get("studentId");
                                    String url = ParentUtils.getTopicHost()
                                            + "/active/courseshare?" + "studentId="
                                            + studentId + "&token="
                                            + UserInfo.getInstance().getToken() + "&appType=4"
                                            + "&courseId=" + courseId;
                                    ActiveActivity.Companion.start(this, url, courseId);
                                }

                            } else if (30 == iconType) {//物流小项通知
                                // Icon 30 opens the logistics detail for the orderNo in linkUrl's
                                // query. Any other 1007 icon falls back to the message list.
                                Map<String, String> result = ParentUtils.parseQuery(datas.getString("linkUrl"));
                                String orderNo = result.get("orderNo");
                                LogisticsDetailActivity.start(this, orderNo);
                            } else {
                                MessageListActivity.Companion.start(this);
                            }
                            break;
                        case 2009: // 朋友圈推送
                            // Type 2009 acts only on icon 26. Its other icons, and any message
                            // type not listed above, do nothing.
                            if (iconType == 26) {
                                Logger2.d("moment datas:" + datas.getInteger("iconType") + "," + datas.getString("linkUrl"));
                                ParentUtils.openTeacherMoment(this, datas.getString("linkUrl"));
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Called on every return to the foreground, not only on first creation, so the unread
        // state follows messages read on other screens.
        checkNewMessage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new checker is made on each start with false as its second argument. Only the dialog
        // of the latest one is dismissed in onDestroy.
        updateChecker = new AppUpdater(this, false);
        updateChecker.checkForUpdate();
    }

    private void registerPushClient() {
        // The push SDK and its two services are initialised only while no client id is known. Once
        // an id exists, this step is skipped.
        if (TextUtils.isEmpty(PushManager.getInstance().getClientid(this))) {
            Logger2.e("MainActivity", "PushManager.getInstance().getClientid()=null");
            PushManager.getInstance().initialize(this, LorneVelPushService.class);
            PushManager.getInstance().registerPushIntentService(this, LorneVelIntentService.class);
        }
        // The server registration needs both a logged-in user and a client id that is already
        // available. onPushRegister covers an id that is delivered in a TextEvent.
        if (UserInfo.getInstance().isLogin() && !TextUtils.isEmpty(PushManager.getInstance().getClientid(this))) {
            getApiHelper().registerDevice(PushManager.getInstance().getClientid(this), new HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger2.e("MainActivity", "注册设备成功 dvices()");
                }

                @Override
                public void onFailure(String message) {
                    Logger2.e("MainActivity", "注册设备失败");
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced first, because handlePushIntent and the checks below read
        // getIntent().
        setIntent(intent);
        handlePushIntent();
        if (getIntent() != null) {
            // Each true boolean extra selects its tab. If several are set, the last check wins:
            // init and mine both true end on tab 3.
            if (getIntent().hasExtra("main_new_intent_init") && getIntent().getBooleanExtra("main_new_intent_init", false)) {
                tabLayout.selectTab(0);
            }
            if (getIntent().hasExtra("main_new_intent_cart") && getIntent().getBooleanExtra("main_new_intent_cart", false)) {
                tabLayout.selectTab(1);
            }
            if (getIntent().hasExtra("main_new_intent_report") && getIntent().getBooleanExtra("main_new_intent_report", false)) {
                tabLayout.selectTab(2);
            }
            if (getIntent().hasExtra("main_new_intent_mine") && getIntent().getBooleanExtra("main_new_intent_mine", false)) {
                tabLayout.selectTab(3);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same reset as in onCreate, so the flag does not outlive this screen.
        SpUtils.putBoolean("cancel_update", false);
        // Frees Glide's in-memory image cache as the main screen goes away.
        Glide.get(getBaseContext()).clearMemory();

        // Clears the app-wide disposable container held by BaseApp, when one exists.
        if (BaseApp.getInstance().getmCompositeDisposable() != null){
            BaseApp.getInstance().getmCompositeDisposable().clear();
        }
        // An update dialog that is still open is dismissed and dropped, so it does not outlive the
        // activity's window.
        if (updateChecker.mDialog != null) {
            updateChecker.mDialog.dismiss();
            updateChecker.mDialog = null;
        }
    }

    /**
     * Receives the tab index for which login is required, stores it, and opens the login screen
     * for a result that onActivityResult handles.
     */
    @Override
    public void checkLogin(int index) {
        checkLoginIndex = index;
        startActivityForResult(new Intent(this, NewLoginActivity.class), loginRequestCode);
    }

    @Override
    public void selected(int itemIndex) {
        Logger2.e("MainActivity", "selected index=" + itemIndex);
        checkLoginIndex = itemIndex;
        switchFragment(itemIndex);
        refreshRedPoint();
    }

    /**
     * Logged-in users only. A count above zero shows the tab red point and zero hides it, so 3
     * shows it. A failure leaves the point as it was.
     */
    private void refreshRedPoint() {
        if (UserInfo.getInstance().isLogin()) {
            getApiHelper().getUnreadMessageCount(new HttpCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (integer > 0) {
                        tabLayout.showRedPoint(true);
                    } else {
                        tabLayout.showRedPoint(false);
                    }
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
    }

    /**
     * Any BaseEvent delivered here refreshes the cart badge through the same login-guarded request
     * used at startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartCount(BaseEvent event) {
        updateCartBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRedPoint(VisibilityEvent e) {
        // Re-queries the unread count instead of trusting the event, so the red point reflects the
        // server.
        refreshRedPoint();
    }

    /**
     * Re-selecting the visible tab only refreshes it. Switching hides the current fragment, shows
     * the new one and moves currentIndex. From 0 to 2, tab 0 is hidden, tab 2 is shown and
     * refreshed, and currentIndex becomes 2. From 2 back to 0, tab 0 is shown without a refresh,
     * since only tabs 1 to 3 refresh on a switch.
     */
    private void switchFragment(int index) {
        // The status bar is set before the transaction, so the colour changes even when the same
        // tab is re-selected.
        applyStatusBar(index);
        BaseFragment showFragment = fragments[index];
        if (currentIndex == index) {
            showFragment.onFragmentRefresh();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .hide(fragments[currentIndex])
                    .show(showFragment)
                    .commitAllowingStateLoss();
            currentIndex = index;
            if (index == 1 || index == 2 || index == 3) {
                showFragment.onFragmentRefresh();
            }
        }
    }

    private void applyStatusBar(int index) {
        // Tabs 0 to 2 use the base class colouring and tab 3 uses the color_ff7400 resource
        // through StatusBarUtil. Any other index leaves the bar unchanged.
        switch (index) {
            case 0:
            case 1:
            case 2:
                statusBarColor();
                break;
            case 3:
                com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff7400), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("MainActivity", "onActivityResult checkLoginIndex->" + checkLoginIndex);
        // Only a successful result of the login screen started by checkLogin leads here, and it
        // always returns to tab 0. checkLoginIndex is logged but does not pick the tab.
        if (resultCode == RESULT_OK && requestCode == loginRequestCode) {
            tabLayout.selectTab(0);
        }
    }

    @Override
    public void onBackPressed() {
        // The whole task is moved to the background instead of finishing, so the tabs and their
        // state survive a press of Back.
        moveTaskToBack(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(EnableEvent event) {
        // After login, push setup and device registration run again, since they were skipped while
        // logged out.
        registerPushClient();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushRegister(TextEvent event) {
        if (UserInfo.getInstance().isLogin()) {
            // The event text is sent as the push client id. Nothing is sent while logged out.
            getApiHelper().registerDevice(event.text, new HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger2.e("MainActivity", "注册设备成功 onPushRegister");
                }

                @Override
                public void onFailure(String message) {
                    Logger2.e("MainActivity", "注册设备失败");
                }
            });
        }
    }

    /**
     * 主页面，有消息推送时，红点提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMsg(KeyEvent2 e) {
        // The toast appears only while the screen is in front, but ToggleEvent(true) is posted
        // either way.
        if (isForeground) {
            ToastUtils.showToast("您有新的学习动态!");
        }
        EventBus.getDefault().post(new ToggleEvent(true));
    }

    /**
     * 检测是否有新的消息，是否显示红点
     */
    private void checkNewMessage() {
        // Posts ToggleEvent(true) for a positive count and ToggleEvent(false) for zero. A failure
        // posts nothing, so earlier state stays.
        getApiHelper().fetchUnreadCount(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer n) {
                Logger2.d("getNewMessage()->" + n);
                if (n > 0) {
                    EventBus.getDefault().post(new ToggleEvent(true));
                } else {
                    EventBus.getDefault().post(new ToggleEvent(false));
                }
            }

            @Override
            public void onFailure(String s) { }
        });
    }

    /**
     * 首次运行时清空本地的试卷班级列表，并刷新试卷班级列表
     */
    private void loadGradeList() {
        // Runs only while the stored flag is unset. It sets the flag and empties the saved grade
        // list, so later launches skip it.
        if (!SpUtils.getBoolean("clear_sp_grade_list_key")) {
            Logger2.e("versionName->" + KeyboardUtils.getVersionName());
            SpUtils.putBoolean("clear_sp_grade_list_key", true);
            SpUtils.putString("sp_grade_list", "");
        }
        // Fetched on every creation, and the saved JSON is overwritten on success. On failure the
        // previous or just-emptied value stays.
        getApiHelper().getGradeList(new HttpCallback<GradeBean>() {
            @Override
            public void onSuccess(GradeBean gradeList) {
                // 保存试卷的班级列表
                SpUtils.putString("sp_grade_list", JSON.toJSONString(gradeList));
            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    private void loadProvinceList() {
        // Fetched on each creation. The list is serialised to JSON array text and handed to
        // ParentUtils for storage, and nothing is stored on failure.
        ParentApi.getInstance().fetchProvinces(new HttpCallback<List<ProvinceBean>>() {
            @Override
            public void onSuccess(List<ProvinceBean> remoteList) {
                String str = JSONArray.toJSONString(remoteList);
                ParentUtils.saveProvinceData(MainActivity.this, str);
                Logger2.e("provinceData====" + str);
            }

            @Override
            public void onFailure(String s) {
            }
        });

    }

    private void updateCartBadge() {
        // Logged-out users skip the request, so the badge keeps its current visibility.
        if (!UserInfo.getInstance().isLogin()) {
            return;
        }
        ParentApi.getInstance().fetchCartCourseCount(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer cartCount) {
                // Null or 0 hides the badge. A count such as 5 shows it with the text "5".
                if (cartCount == null || cartCount == 0) {
                    cartCountView.setVisibility(View.GONE);
                } else {
                    cartCountView.setVisibility(View.VISIBLE);
                    cartCountView.setText(String.valueOf(cartCount));
                }
            }

            @Override
            public void onFailure(String s) {
                Logger2.e("MainActivity", "getCartCount failed s->" + s);
            }
        });
    }
}
