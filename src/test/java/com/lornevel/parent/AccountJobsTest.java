/*
 * Robolectric tests that drive account screens the way a user would. Each test seeds its own
 * family into the stub server's Store, logs in, then builds activities, taps views and checks both
 * the screen and the stored records. waitFor polls until background replies land. The helpers
 * unwrap list adapters, bind rows, run slide animations to their end, work the option picker's
 * wheels and enter SMS codes read back from the Store. Every family uses its own phone number, so
 * student ids and logins do not collide across tests that share the server.
 */
package com.lornevel.parent;

import static com.lornevel.parent.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import apistub.Store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.InformationBean;
import com.lornevel.parentxstudy.parentlibs.service.CountDownService;
import com.lornevel.parentxstudy.parentlibs.ui.child.ChildListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.child.CreateNewChildActivity;
import com.lornevel.parentxstudy.parentlibs.ui.contact.AddContactActivity;
import com.lornevel.parentxstudy.parentlibs.ui.contact.ContactListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.information.MyCollectionActivity;
import com.lornevel.parentxstudy.parentlibs.ui.information.NewsWebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.FeedbackActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.MineFragment;
import com.lornevel.parentxstudy.parentlibs.ui.mine.ServiceCenterActivity;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPasswordActivity2;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account jobs reached from the Mine tab (and the report screens for the ranking), each run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Gets the shared server before each test; store() reads through the same call.
        ApiTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // Pending work is settled before the user is logged out, so late replies from this test do
        // not land after the next test has logged in.
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    // ------------------------------------------------------------------ contacts

    @Test
    public void contactsChangeRelationThenDeleteWithTheContactsCode() throws Exception {
        JSONObject kid = family("17700000101", "周一").get(0);
        // A second, non-primary contact with relation 4, so the list shows two rows and the row
        // being changed is not the primary one.
        kid.getJSONArray("contacts").add(obj("phone", "17700000102", "relation", 4, "primary", false));
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_contact);
        // wrapped counts only contact rows, leaving the editor footers out.
        waitFor(() -> wrapped(rows).getCount() == 2);
        list.findViewById(R.id.tv_contact_editor).performClick();

        // row binds a fresh view from the adapter instead of finding the row on screen, so no
        // layout pass is needed.
        row(rows, 1).findViewById(R.id.ll_contact_name).performClick();
        pick(1); // 妈妈
        // Picker position 1 must be stored as relation 2.
        waitFor(() -> contact(kid, "17700000102").getIntValue("relation") == 2);

        TextView delete = row(rows, 1).findViewById(R.id.tv_contact_item_delete);
        tapThroughAnimation(delete);
        delete.performClick();
        // Deleting a contact first asks for an SMS code on the password code screen.
        Intent code = shadowOf(list).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity2.class.getName(), code.getComponent().getClassName());

        ModifyPasswordActivity2 step = startWithCountDown(code);
        waitFor(() -> sent("17700000102") > 0);
        Thread.sleep(500); // a send still under way (the rebind before setup ended) is answered too
        // Each send is answered by one toast, so equal counts mean every send, including a late
        // one, has been answered.
        waitFor(() -> sent("17700000102") == ShadowToast.shownToastCount());
        // The code is read back from the Store, so the test does not depend on how codes are made.
        enterCode(step, store().lastSmsCode("17700000102"));
        step.findViewById(R.id.btn_modify_next).performClick();
        // contact returns null once the server has removed the phone.
        waitFor(() -> contact(kid, "17700000102") == null);
    }

    // ------------------------------------------------------------------ add a contact

    @Test
    public void addContactFromTheListFooterWithItsCode() throws Exception {
        JSONObject kid = family("17700000111", "周二").get(0);
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        waitFor(() -> wrapped(list.findViewById(R.id.list_contact)).getCount() == 1);
        list.findViewById(R.id.tv_contact_editor).performClick();
        ListView rows = list.findViewById(R.id.list_contact);
        // Position 1 of the full adapter comes after the single contact row.
        rows.getAdapter().getView(1, null, rows).performClick(); // the add footer
        Intent next = shadowOf(list).getNextStartedActivity();

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.edit_addcontact_phone)).setText("17700000112");
        add.findViewById(R.id.tv_addcontact_code).performClick();
        // The code is only read after the send reports success, so lastSmsCode sees it.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.edit_addcontact_code)).setText(store().lastSmsCode("17700000112"));
        add.findViewById(R.id.tv_addcontact_relationship).performClick();
        pick(1); // 妈妈, picked last
        // The create button must be enabled only once phone, code and relation are all filled in.
        assertTrue(add.findViewById(R.id.btn_create_contact).isEnabled());
        add.findViewById(R.id.btn_create_contact).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picker position 1 is stored as relation 2, the same as when a relation is changed.
        assertEquals(2, contact(kid, "17700000112").getIntValue("relation"));
    }

    // ------------------------------------------------------------------ switch child; delete child

    @Test
    public void deleteAChildThenSwitchToAnother() throws Exception {
        // Three children; the first one is logged in.
        List<JSONObject> kids = family("17700000131", "吴一", "吴二", "吴三");
        ActivityController<ParentActivity> host = Robolectric.buildActivity(ParentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction() // as MainActivity adds its tab
                .add(android.R.id.content, Fragment.instantiate(host.get(), MineFragment.class.getName())).commitNow();
        host.get().findViewById(R.id.tv_change_child).performClick();
        // The child list opens from the Mine tab's intent, so it starts with the extras the tab
        // gives it.
        ChildListActivity screen = Robolectric.buildActivity(ChildListActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        // The host is moved to the background as it would be behind the child list, then brought
        // back at the end.
        host.pause().stop();
        ListView rows = screen.findViewById(R.id.list_child);
        waitFor(() -> wrapped(rows).getCount() == 3);

        screen.findViewById(R.id.tv_editor).performClick();
        // Row 2 is the third child, not the current one, so its delete button is offered.
        TextView delete = row(rows, 2).findViewById(R.id.tv_child_item_delete);
        tapThroughAnimation(delete);
        delete.performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store flags the record as deleted rather than removing it.
        assertTrue(kids.get(2).getBooleanValue("deleted"));
        assertEquals(2, rows.getFooterViewsCount()); // the add and message footers back, the edit prompt gone

        // A click on list position 1, the second child, switches to that child.
        rows.performItemClick(null, 1, 1);
        waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the app's cached user and the server session must now name the second child.
        assertEquals(kids.get(1).getString("userId"), UserInfo.getInstance().getUserId());
        assertEquals(kids.get(1).getLongValue("userId"), store().sessionOf("17700000131").studentId);
        assertTrue(screen.isFinishing());
        host.restart().start().resume(); // back on the Mine tab, its header names the new child
        TextView name = host.get().findViewById(R.id.tv_name);
        waitFor(() -> "吴二".contentEquals(name.getText()));
    }

    @Test
    public void childListOffersNoDeleteForTheCurrentChild() throws Exception {
        family("17700000141", "郑一", "郑二");
        ChildListActivity screen = Robolectric.buildActivity(ChildListActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.list_child);
        waitFor(() -> wrapped(rows).getCount() == 2);
        screen.findViewById(R.id.tv_editor).performClick();
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_child_item_delete).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tv_child_item_delete).getVisibility());
    }

    // ------------------------------------------------------------------ add a child

    @Test
    public void addAChildFromTheChildList() throws Exception {
        family("17700000151", "王一");
        // The add-child form reads its grade choices from the cache that cacheGrades fills.
        cacheGrades();
        ChildListActivity screen = Robolectric.buildActivity(ChildListActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.list_child);
        waitFor(() -> wrapped(rows).getCount() == 1);
        rows.getAdapter().getView(1, null, rows).performClick(); // the add footer
        Intent next = shadowOf(screen).getNextStartedActivity();

        CreateNewChildActivity create = Robolectric.buildActivity(CreateNewChildActivity.class, next).setup().get();
        ListView form = create.findViewById(R.id.list_create_child);
        // Position 0 of the form's adapter is its header, which holds the name, grade and submit
        // views.
        View header = form.getAdapter().getView(0, null, form);
        ((EdittextWhitClear) header.findViewById(R.id.tv_create_name)).getEditText().setText("王小二");
        header.findViewById(R.id.tv_create_grade).performClick();
        // The first wheel picks the school stage and the second picks the grade within it.
        pick(0, 1); // 小学, 二年级
        header.findViewById(R.id.btn_create_child).performClick();
        waitFor(() -> create.isFinishing());
        assertEquals("添加成功，学员账号密码已短信发送至你的手机", ShadowToast.getTextOfLatestToast());
        JSONObject added = store().find("students", "name", "王小二");
        // Picking positions 0 and 1 must be stored as grade code "12".
        assertEquals("12", added.getString("grade"));
        // The family now has two children: the seeded one and the one just added.
        assertEquals(2, store().childrenOf("17700000151").size());
    }

    // ------------------------------------------------------------------ feedback

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        family("17700000161", "冯一");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("希望增加周末的课程 B14");
        screen.findViewById(R.id.tv_operate).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Success is checked both by the toast and by the record kept in the store.
        assertNotNull(store().find("feedbacks", "content", "希望增加周末的课程 B14"));
    }

    // ------------------------------------------------------------------ call customer service

    @Test
    public void mineTabCallsCustomerServiceAfterConfirm() throws Exception {
        family("17700000171", "陈一");
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions and a ready SIM are set so that the screen reaches the call rather than
        // stopping at a permission request or a missing SIM.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction() // as MainActivity adds its tab
                .add(android.R.id.content, Fragment.instantiate(main, MineFragment.class.getName())).commitNow();
        main.findViewById(R.id.layout_kefu).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted, which starts the call intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    // ------------------------------------------------------------------ service centre page

    @Test
    public void serviceCentrePageLoadsForTheCityAndItsPhoneLinkAsksToCall() throws Exception {
        family("17700000181", "褚一");
        ServiceCenterActivity screen = Robolectric.buildActivity(ServiceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class)
                        .putExtra("longitude", "118.1").putExtra("latitude", "24.5")).setup().get();
        WebView web = screen.findViewById(R.id.web_service_center);
        String url = shadowOf(web).getLastLoadedUrl();
        // The city code comes from the logged-in user, so the page is loaded for that user's city.
        assertTrue(url, url.contains("/topicparents/serviceCenter?cityCode=" + UserInfo.getInstance().getCityCode()));
        // The coordinates must come last, in the order longitude then latitude, taken from the
        // extras.
        assertTrue(url, url.endsWith("&longitude=118.1&latitude=24.5"));

        Object bridge = shadowOf(web).getJavascriptInterface("appBridge");
        // The bridge takes its data as Base64 of UTF-8 JSON; NO_WRAP keeps the value on one line.
        String payload = Base64.encodeToString("{\"phoneNumber\":\"05925551234\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        // Called through reflection from a background thread, as a page calls a JavaScript
        // interface; the dialog must still appear on the main thread.
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod("bridgeJS", String.class, String.class).invoke(bridge, "goPhonecall", payload);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        page.join();
        // The dialog is shown from posted work, so the test waits for it instead of checking at
        // once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // ------------------------------------------------------------------ message centre

    @Test
    public void messageCentreLoadsTheNextPageOnLoadMore() throws Exception {
        JSONObject kid = family("17700000191", "卫一").get(0);
        for (int i = 0; i < 12; i++) {
            // Twelve unread messages with distinct ids, each one day older than the last, so they
            // sort in a fixed order.
            store().list("messages").add(obj("id", 9_100_000 + i, "messageId", "1007", "studentId", kid.getLongValue("userId"),
                    "iconType", 17, "messageTitle", "课程提醒" + i, "messageContent", "内容" + i, "messageDay", -i,
                    "linkUrl", "courseId=101", "read", false));
        }
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_message_list);
        // The first page holds 10 of the 12 messages.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100_000); // to the end of the list, where the refresh layout loads more
        // Loading more fetches the remaining 2, giving 12 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    // ------------------------------------------------------------------ my collection

    @Test
    public void myCollectionListsAndDeletesTheTappedRows() throws Exception {
        JSONObject kid = family("17700000201", "蒋一").get(0);
        for (String article : new String[] {"601", "602", "603"}) {
            // Three saved articles for this child only, so the list shows exactly these.
            store().list("collections").add(obj("studentId", kid.getLongValue("userId"), "articleId", article, "time", "2026-12-01 10:00:00"));
        }
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Lets the screen's delayed first load start before the test waits for rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // An exact 480 by 2000 size lays out all three rows, so a view holder exists for each
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The third row's delete view is taken before any delete, because the positions shift once
        // the first row goes.
        View last = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3); // two rows and the no-more footer
        last.performClick(); // the row bound third, now second
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<JSONObject> kept = store().all("collections", "studentId", kid.getLongValue("userId"));
        assertEquals(1, kept.size());
        // Rows 0 and 2 were deleted, so only the middle article remains.
        assertEquals("602", kept.get(0).getString("articleId"));
    }

    // ------------------------------------------------------------------ news article

    @Test
    public void newsArticleLoadsWithTheTokenTakesACommentFollowsLinksAndShares() throws Exception {
        family("17700000211", "沈一");
        // Only the fields the screen reads are filled in.
        InformationBean.ItemsBean item = JSON.parseObject("{\"articleId\":\"602\",\"title\":\"文章\",\"cover\":\"\",\"pageView\":1}",
                InformationBean.ItemsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class)
                .putExtra(NewsWebViewActivity.PARAM_POSITION, 0).putExtra(NewsWebViewActivity.PARAM_BEAN, item);
        NewsWebViewActivity screen = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        // The article page is loaded with the user's token and the app type in its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/parents/newsinfo?articleId=602&_t=" + UserInfo.getInstance().getToken() + "&appType=4"));

        ((EditText) screen.findViewById(R.id.edit_moment_comment)).setText("写得很好");
        screen.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(store().find("articleComments", "content", "写得很好"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to another article on the topic host must load in the same WebView.
        client.shouldOverrideUrlLoading(web, ParentUtils.getTopicHost() + "/parents/newsinfo?articleId=603");
        assertEquals(ParentUtils.getTopicHost() + "/parents/newsinfo?articleId=603", shadowOf(web).getLastLoadedUrl());

        screen.findViewById(R.id.tv_operate).performClick();
        // Commits the share dialog fragment so that it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        screen.getSupportFragmentManager().findFragmentByTag("shareDialogFragment").getView().findViewById(R.id.img_share_friend).performClick();
        // Sharing to a friend without the client installed ends in a toast instead of a share.
        assertEquals("设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ lesson ranking

    @Test
    public void lessonRankingShowsTheTopThreeAndLogsItsShare() throws Exception {
        // Logs in with an account the stub already holds, so no family is seeded here.
        ApiTestSupport.login("2026000000001", "123456");
        // The share count is read first, so the test checks for a new entry rather than a total.
        int shares = store().list("shareLog").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewIntegralActivity.class) // as NewIntegralActivity.start
                .putExtra("seqId", "10101").putExtra("courseId", "101").putExtra("seq", 1);
        NewIntegralActivity screen = Robolectric.buildActivity(NewIntegralActivity.class, intent).setup().get();
        // The ranking views exist only after the data has arrived.
        waitFor(() -> screen.findViewById(R.id.tv_integral_name1) != null);
        assertEquals("林一", ((TextView) screen.findViewById(R.id.tv_integral_name1)).getText().toString());
        // Score 2 is checked against the second name, which shows how names and scores line up by
        // rank.
        assertEquals("92分", ((TextView) screen.findViewById(R.id.tv_integral_score2)).getText().toString());
        assertEquals("张小明", ((TextView) screen.findViewById(R.id.tv_integral_name2)).getText().toString());

        screen.findViewById(R.id.tv_integral_share1).performClick();
        waitFor(() -> store().list("shareLog").size() > shares);
        JSONObject log = (JSONObject) store().list("shareLog").get(store().list("shareLog").size() - 1);
        assertEquals("courseSeqRanking", log.getString("shareType"));
        // The logged share names the logged-in user.
        assertEquals("10001", log.getString("userId"));
    }

    // ------------------------------------------------------------------ helpers

    private static Store store() {
        return ApiTestSupport.server().store();
    }

    /** A family of its own: the phone is the primary contact of the named children; logs in as the first. */
    private static List<JSONObject> family(String phone, String... names) throws Exception {
        List<JSONObject> kids = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            JSONArray contacts = new JSONArray();
            contacts.add(obj("phone", phone, "relation", 1, "primary", true));
            JSONObject s = obj("userId", 9_000_000_000L + Long.parseLong(phone.substring(3)) * 10 + i,
                    "loginNo", "2" + i + phone, "password", Store.encode("123456"), "name", names[i], "grade", "14",
                    "gender", 1, "avatar", "", "city", "350200", "contacts", contacts);
            store().list("students").add(s);
            kids.add(s);
        }
        ApiTestSupport.login("20" + phone, "123456");
        return kids;
    }

    private static long sent(String phone) {
        // Counts every SMS sent to the phone during the test.
        return store().smsLog().stream().filter(sms -> sms.phone.equals(phone)).count();
    }

    /**
     * The ordered JSONObject keeps keys in insertion order. Arguments go in key and value pairs,
     * and each key is cast to String.
     */
    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject contact(JSONObject kid, String phone) {
        // Returns null when no contact has this phone, which is what waitFor checks for after a
        // delete.
        for (Object c : kid.getJSONArray("contacts")) {
            if (phone.equals(((JSONObject) c).getString("phone"))) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    private static ListAdapter wrapped(ListView list) {
        // With headers or footers added, a ListView wraps its adapter; unwrapping leaves only the
        // data rows.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        // A null convertView means a new view is bound each time, with its listeners set by the
        // adapter.
        return wrapped(list).getView(position, null, list);
    }

    /** The first tap on a row's delete slides it open; the animation runs to its end as a drawn frame would. */
    private static void tapThroughAnimation(View delete) {
        delete.performClick();
        Animation animation = delete.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call fixes the start time at now; the second, a second later, runs the
        // animation to its end.
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + 1000, new Transformation());
    }

    /** Chooses the wheels' positions in the open option picker and taps 确定. */
    private static void pick(int... positions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // All views in the dialog, depth first, so the wheels are met in the order they appear in
        // the tree.
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) {
            // Wheels are set in tree order; wheels beyond the positions given keep their values.
            if (v instanceof NumberPicker && wheel < positions.length) {
                ((NumberPicker) v).setValue(positions[wheel++]);
            }
        }
        // Every TextView that reads 确定 is clicked.
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /**
     * Adds v first, then its children in index order, recursing through nested groups.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void cacheGrades() throws Exception {
        // A one-element array is used because the callback cannot assign a local; it holds either
        // the bean or the error text, and waitFor stops on either.
        final Object[] grades = new Object[1];
        ParentApi.getInstance().getGradeList(new com.lornevel.library.http.HttpCallback<GradeBean>() {
            @Override
            public void onSuccess(GradeBean bean) {
                grades[0] = bean;
            }

            @Override
            public void onFailure(String error) {
                grades[0] = error;
            }
        });
        waitFor(() -> grades[0] != null);
        // Stored as JSON under the key the grade picker reads.
        SpUtils.putString("sp_grade_list", JSON.toJSONString(grades[0])); // as MainActivity caches it at start
    }

    /** Starts the code step with its countdown service bound, as Android binds it. */
    private static ModifyPasswordActivity2 startWithCountDown(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is set up by hand, and its binder is registered so that the screen's
        // bindService connects to it.
        CountDownService service = Robolectric.setupService(CountDownService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CountDownService.class), service.onBind(null));
        ModifyPasswordActivity2 step = Robolectric.buildActivity(ModifyPasswordActivity2.class, intent).setup().get();
        // Android connects a connection once; the screen binds again after each send
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CountDownService.class));
        return step;
    }

    /**
     * Every EditText inside the code view gets the whole code.
     */
    private static void enterCode(Activity step, String code) {
        List<View> views = new ArrayList<>();
        collect(step.findViewById(R.id.codeview_modify2), views);
        for (View v : views) {
            if (v instanceof EditText) {
                ((EditText) v).setText(code);
            }
        }
    }
}
