/*
 * Runs the cart, coupon picker, order confirm, payment, pay result, order list and detail, address
 * and logistics screens against the stub server's Store. Each test checks both what a screen shows
 * and the records the server then holds. setUp logs in the account whose student id is LI_HUA and
 * empties its cart. tearDown settles pending work and logs out, sets that student's orders to
 * status 4, and removes its coupons, scholarships, addresses and enrolments. Tests fill the cart
 * with putInCart and go through checkout and confirmAndPay, which leave an unpaid order that later
 * steps read with unpaidOrder. row finds a list row by its text, and binds rows itself when the
 * list has not laid them out.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import apistub.Store;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartActivity;
import com.lornevel.parentxstudy.parentlibs.ui.cart.ChooseCouponActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.AddressManageActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.EditExpressAddressActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.LogisticsDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderConfirmActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.PayResultActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.HistudyDialogFragment;
import com.symetor.ccbnetpay.util.PayManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Cart, coupon picker, order confirm, pay, pay result, orders, addresses, logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Student id of the logged-in account; the cart entries, coupons, scholarships and addresses
     * the tests create carry it.
     */
    private static final long LI_HUA = 10003;
    /**
     * The stub server's shared store: tests change it directly to set up data, and read it to
     * check what the app sent.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = ApiTestSupport.server().store();
        ApiTestSupport.login("2026000000003", "abc123");
        // Cart entries left by an earlier test are removed, so the cart holds only what this test
        // puts in.
        store.list("carts").removeAll(store.all("carts", "studentId", LI_HUA));
    }

    @After
    public void tearDown() throws Exception {
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
        // give the courses back: Li Hua's orders cancelled, his enrolments from paid orders dropped
        for (JSONObject o : store.all("orders", "studentId", LI_HUA)) {
            // Orders stay in the store; only their status changes, so the student's courses are no
            // longer held by an unpaid order.
            o.put("status", 4);
        }
        // These records are removed outright rather than altered.
        for (String given : new String[]{"userCoupons", "scholarships", "addresses"}) {
            store.list(given).removeAll(store.all(given, "studentId", LI_HUA));
        }
        store.list("enrollments").removeAll(store.all("enrollments", "studentId", LI_HUA));
    }

    // ------------------------------------------------------------------ helpers

    private void putInCart(String... courseIds) {
        for (String id : courseIds) {
            JSONObject item = new JSONObject();
            // The id joins "c", the student id and the course id, so course "102" gives
            // "c10003102"; putting the same course in twice gives two entries with one cartId.
            item.put("cartId", "c" + LI_HUA + id);
            item.put("studentId", LI_HUA);
            item.put("courseId", id);
            item.put("buyType", 1);
            store.list("carts").add(item);
        }
    }

    /** Opens the cart screen (as the cart icons of course screens do) and waits for the list. */
    private View openCart(CartActivity activity) throws Exception {
        // The cart screen's root is R.id.layout; the home's cart tab uses the View overload with
        // its fragment's view.
        return openCart(activity.findViewById(R.id.layout));
    }

    private View openCart(View cart) throws Exception {
        // Passes only once the list exists and has at least one row, so an empty cart never
        // satisfies it.
        ApiTestSupport.waitFor(() -> cart.findViewById(R.id.recycler) != null
                && ((RecyclerView) cart.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        return cart;
    }

    /** The row of the recycler whose title is the text. */
    private static View row(View root, String title) {
        return row((RecyclerView) root.findViewById(R.id.recycler), title);
    }

    private static View row(RecyclerView list, String title) {
        // Measures and lays out the list at 480 by 4000 px, so it creates child views for the rows
        // that fit even without a real layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches when the title appears anywhere in the row's joined texts, not only as its
            // title view.
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // not laid out inside its scroll view: bind the rows as the list would
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(title)) {
                return holder.itemView;
            }
        }
        // Neither the laid-out children nor any bound position showed the title.
        throw new AssertionError("no row " + title);
    }

    /**
     * Joins each visible TextView's text followed by "|", depth-first, and hidden subtrees add
     * nothing. A row with a title "A" and a price "¥1440" gives "A|¥1440|". That is why a check
     * such as "数学课立减100|-¥100" ties a label to the value shown right after it.
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The total in the cart's bottom bar. */
    private static String total(View cart) {
        // Looked up inside layout_bottom so only the bottom bar's copy of this id is read.
        return ((TextView) cart.findViewById(R.id.layout_bottom).findViewById(R.id.tv_after_discount_amount)).getText().toString();
    }

    // ------------------------------------------------------------------ jobs

    /** The home screen's cart tab lists the courses by school, prices the selection and goes to checkout. */
    @Test
    public void cartSelectsPricesAndChecksOut() throws Exception {
        // Three courses are in the cart, but only one is ticked below, so the total equals that
        // row's price.
        putInCart("102", "104", "108");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.tabLayout).getChildAt(1).performClick();
        View cart = openCart(main.getSupportFragmentManager().findFragmentByTag("fragment_tag_cart").getView());
        View row = row(cart, "四年级数学培优寒假班");
        // The row shows its price before anything is ticked; texts(row) is the failure message.
        assertTrue(texts(row), texts(row).contains("¥1440"));
        row.findViewById(R.id.iv_status).performClick();
        // Ticking is priced by the server, so the total updates after its answer: ¥1440 for the
        // single course.
        ApiTestSupport.waitFor(() -> total(cart).equals("¥1440.00"));
        cart.findViewById(R.id.tv_confirm_order).performClick();
        // peek waits without taking the intent, so getNextStartedActivity can then read it.
        ApiTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Cart rules: one school a checkout, a course with lapsed sessions refused, expired cleared, manage deletes. */
    @Test
    public void cartRefusesTwoSchoolsClearsExpiredAndDeletes() throws Exception {
        // Four entries: two schools' courses, one course with lapsed sessions, and one invalid
        // entry.
        putInCart("101", "102", "107", "108");
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        View cart = openCart(activity);
        row(cart, "四年级数学培优寒假班").findViewById(R.id.iv_status).performClick();
        row(cart, "高一英语寒假班").findViewById(R.id.iv_status).performClick();
        // Ticking a course from a second school brings up the fragment tagged "dialog" instead of
        // ticking it.
        ApiTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        row(cart, "四年级数学思维秋季班").findViewById(R.id.iv_status).performClick();
        // The course with lapsed sessions is refused with this toast.
        assertEquals("含已失效课次，请重新选择", ShadowToast.getTextOfLatestToast());

        row(cart, "已失效课程").findViewById(R.id.tv_remove_invalid).performClick();
        ApiTestSupport.waitFor(() -> "清除失效课程成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Four entries with one invalid cleared leaves three.
        assertEquals(3, store.all("carts", "studentId", LI_HUA).size());

        // tv_operate switches the cart into manage mode, where confirm deletes instead of checking
        // out.
        cart.findViewById(R.id.tv_operate).performClick();
        row(cart, "四年级数学思维秋季班").findViewById(R.id.iv_status).performClick();
        cart.findViewById(R.id.tv_confirm_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the course still ticked from checkout mode goes too
        ApiTestSupport.waitFor(() -> store.all("carts", "studentId", LI_HUA).size() == 1);
        // From three to one: the course ticked in manage mode and 102, still ticked from before,
        // are deleted. Course 107, which the two-school dialog refused, stays.
        assertEquals("107", store.all("carts", "studentId", LI_HUA).get(0).getString("courseId"));
    }

    /** In the cart, leaving manage mode forgets the school ticked before, so another school's course can be ticked. */
    @Test
    public void cartAfterManageModeTicksAnotherSchool() throws Exception {
        putInCart("102", "107");
        try {
            CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
            View cart = openCart(activity);
            row(cart, "四年级数学培优寒假班").findViewById(R.id.iv_status).performClick();
            ApiTestSupport.settle();
            // The first tap enters manage mode and the second leaves it.
            cart.findViewById(R.id.tv_operate).performClick(); // 管理
            cart.findViewById(R.id.tv_operate).performClick(); // 完成
            row(cart, "高一英语寒假班").findViewById(R.id.iv_status).performClick();
            ApiTestSupport.settle();
            // No two-school dialog: leaving manage mode cleared the school of the earlier tick.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
            assertTrue(row(cart, "高一英语寒假班").findViewById(R.id.iv_status).isSelected());
        } finally {
            // The cart is emptied even if an assertion failed.
            store.list("carts").removeAll(store.all("carts", "studentId", LI_HUA));
        }
    }

    /** The coupon picked in the cart lowers the cart's total and prices the checkout. */
    @Test
    public void cartCouponPickedIsUsedAtCheckout() throws Exception {
        // User coupon 3901 holds coupon 201, the one named 满500减50 in the chooser.
        giveCoupon("3901", "201");
        OrderConfirmBean bean = (OrderConfirmBean) checkout("102", "四年级数学培优寒假班", "满500减50").getSerializableExtra("orderConfirmBean");
        // The confirm screen's bean carries the coupon's amount as a two-decimal string.
        assertEquals("50.00", bean.couponAmount);
        // substring(1) drops the "¥": a total of ¥1440.00 before and ¥1390.00 after differs by 50.
        assertEquals(50, Double.parseDouble(cartTotals[0].substring(1)) - Double.parseDouble(cartTotals[1].substring(1)), 0.001);
    }

    /** The cart's total before and after the coupon was picked, in the last checkout with one. */
    private final String[] cartTotals = new String[2];

    private void giveCoupon(String userCouponId, String couponId) {
        // Status 1 is an unused coupon; the tests later see it turn 2 while an order holds it and
        // back to 1 once that order is cancelled. The studentId is LI_HUA's.
        store.list("userCoupons").add(JSONObject.parseObject(
                "{userCouponId:'" + userCouponId + "',couponId:'" + couponId + "',studentId:10003,status:1}"));
    }

    private static RecyclerView recycler(View v) {
        // First RecyclerView found depth-first, or null when the tree has none.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A visible view showing the text. */
    private static View byText(View v, String text) {
        // Exact text match, unlike the contains checks on texts; the first match depth-first wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects the course in the cart (and the coupon, when named) and checks out: the intent that opens the confirm screen. */
    private Intent checkout(String courseId, String title, String coupon) throws Exception {
        putInCart(courseId);
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        View cart = openCart(activity);
        // Ticking the course prices the selection on the server.
        row(cart, title).findViewById(R.id.iv_status).performClick();
        if (coupon != null) {
            ApiTestSupport.settle(); // the selection priced
            cartTotals[0] = total(cart);
            cart.findViewById(R.id.cartCouponView).performClick();
            // Consumes the chooser's intent, which is needed again below to return its result.
            Intent pick = shadowOf(activity).getNextStartedActivity();
            Activity chooser = open(ChooseCouponActivity.class, pick);
            ApiTestSupport.waitFor(() -> texts(chooser.findViewById(android.R.id.content)).contains(coupon));
            row(recycler(chooser.findViewById(android.R.id.content)), coupon).performClick();
            // The chooser closes itself once a coupon row is tapped.
            assertTrue(chooser.isFinishing());
            // receiveResult delivers the chooser's result intent to the cart, as onActivityResult
            // would, for the request started with pick.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            ApiTestSupport.settle(); // priced again with the coupon
            cartTotals[1] = total(cart);
        }
        cart.findViewById(R.id.tv_confirm_order).performClick();
        // Checkout starts its screen after the server answers, hence the wait before reading the
        // intent.
        ApiTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Confirms and pays the course's order (WeChat, not installed); the confirm screen left open. */
    private OrderConfirmActivity confirmAndPay(String courseId, String title, String... coupon) throws Exception {
        // The varargs let callers leave the coupon out; only the first one given is used.
        Intent intent = checkout(courseId, title, coupon.length == 0 ? null : coupon[0]);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        byText(confirm.findViewById(android.R.id.content), "支付").performClick();
        // Both must hold: the server has the unpaid order, and paying then failed on the missing
        // app with this toast.
        ApiTestSupport.waitFor(() -> unpaidOrder(courseId) != null && "您没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Unregistering keeps this screen from reacting to events that later screens post in the
        // same test.
        EventBus.getDefault().unregister(confirm); // the user leaves it behind
        return confirm;
    }

    private JSONObject unpaidOrder(String courseId) {
        for (JSONObject o : store.all("orders", "studentId", LI_HUA)) {
            // Status 1 marks an unpaid order; only the first course of each order is compared, and
            // the first match is returned, or null.
            if (o.getIntValue("status") == 1 && o.getJSONArray("courseList").getJSONObject(0).getString("courseId").equals(courseId)) {
                return o;
            }
        }
        return null;
    }

    private void giveScholarshipAndAddress() {
        // A 20 scholarship and a default mailing address, both for LI_HUA.
        store.list("scholarships").add(JSONObject.parseObject(
                "{userCouponId:'4903',studentId:10003,couponName:'新生奖学金',amount:20,status:1,startDay:-1,endDay:60}"));
        store.list("addresses").add(JSONObject.parseObject("{id:9003,studentId:10003,name:'李四',phone:'13900000003',"
                + "provinceId:'350000',cityId:'350200',countyId:'350203',address:'湖滨南路3号',isDefault:1}"));
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent detailOf(String orderNo) {
        // The detail screen looks its order up by this orderNo extra.
        return new Intent().putExtra("orderNo", orderNo);
    }

    /** Order confirm, paid through WeChat: confirm prices with coupon, scholarship and address, creates the order unpaid and pays. */
    @Test
    public void confirmCreatesTheOrderUnpaidWithItsDiscounts() throws Exception {
        giveCoupon("3903", "202");
        giveScholarshipAndAddress();
        // Course 106 is a package with textbooks, so its order carries a mailing address and a
        // textbook amount.
        OrderConfirmActivity confirm = confirmAndPay("106", "初二数学同步课包", "数学课立减100");
        String screen = texts(confirm.findViewById(android.R.id.content));
        JSONObject order = unpaidOrder("106");
        assertEquals("100.00", order.getString("couponAmount"));
        assertEquals("20.00", order.getString("scholarshipAmount"));
        assertEquals("湖滨南路3号", order.getJSONObject("mailingAddress").getString("address"));
        assertTrue(screen, screen.contains("数学课立减100|-¥100"));
        // 总价 before the discounts, 确认支付金额 what is paid: the order keeps them as its amount and actual amount
        assertEquals("¥" + order.getString("amount"), ((TextView) confirm.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals("¥" + order.getString("actualAmount"), ((TextView) confirm.findViewById(R.id.tv_order_amount)).getText().toString());
        // actualAmount equals amount minus the 100 coupon and the 20 scholarship, plus the
        // textbook amount.
        assertEquals(order.getDoubleValue("amount") - 100 - 20 + order.getDoubleValue("textBookAmount"), order.getDoubleValue("actualAmount"), 0.001);
        // Status 2 marks the coupon as taken by the order.
        assertEquals(2, store.find("userCoupons", "userCouponId", "3903").getIntValue("status"));
    }

    /** The price changed while the confirm screen was open: its 3-second notice runs out with the app in the background and closes without a crash. */
    @Test
    public void priceChangeNoticeClosesWhileTheAppIsInTheBackground() throws Exception {
        JSONObject course = store.find("courses", "courseId", "104");
        // The old price is kept so finally can put it back for other tests.
        Object price = course.get("unitPrice");
        List<Throwable> crashes = new ArrayList<>();
        // The thread's handler is kept so finally can restore it.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        try {
            ActivityController<OrderConfirmActivity> screen = Robolectric.buildActivity(OrderConfirmActivity.class,
                    checkout("104", "四年级语文写作寒假班", null)).setup();
            ApiTestSupport.settle();
            // The price changes on the server after the confirm screen priced the order, so paying
            // now finds a mismatch.
            course.put("unitPrice", 110);
            byText(screen.get().findViewById(android.R.id.content), "支付").performClick();
            // The notice appears once the server answers the pay request.
            ApiTestSupport.waitFor(() -> notice(screen.get()) != null);
            assertTrue(texts(notice(screen.get()).getView()).contains("课程价格有调整，请重新确认"));
            // Exceptions raised on this thread while the app is in the background are collected
            // instead of ending the test.
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            screen.pause().saveInstanceState(new Bundle()).stop(); // the user goes to the home screen
            // Stops when a crash was caught or the notice has closed on its own.
            ApiTestSupport.waitFor(() -> !crashes.isEmpty() || notice(screen.get()) == null);
            // Comparing with "[]" makes a failure print the crashes caught.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            course.put("unitPrice", price);
        }
    }

    private static HistudyDialogFragment notice(OrderConfirmActivity confirm) {
        // The notice is found by its fragment tag; null once it is closed.
        return (HistudyDialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("histudyDialogFragment");
    }

    /** Pay again through CCB UnionPay: the detail pays an unpaid order; the bank's answer opens the result page. */
    @Test
    public void detailPaysAgainThroughUnionPay() throws Exception {
        // Leaves an unpaid order for course 104 on the server.
        confirmAndPay("104", "四年级语文写作寒假班");
        String orderNo = unpaidOrder("104").getString("orderNo");
        Activity detail = open(OrderDetailActivity.class, detailOf(orderNo));
        // The detail has loaded once it shows the order number.
        ApiTestSupport.waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("订单编号: " + orderNo));
        // Picks the channel by tapping its row's layout_item.
        row((RecyclerView) detail.findViewById(R.id.recyclerview), "云闪付").findViewById(R.id.layout_item).performClick();
        // PayManager's next answer is set before paying, so the bank reports success.
        PayManager.setNextResult("SUCCESS=Y");
        detail.findViewById(R.id.tv_pay_order).performClick();
        ApiTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        // payResult 0 is what a success hands the result page; the -9 default shows a missing
        // extra.
        assertEquals(0, next.getIntExtra("payResult", -9));
        // Index 1 is the detail's pay request; index 0 came from the confirm screen.
        JSONObject asked = unpaidOrder("104").getJSONArray("payRequests").getJSONObject(1);
        assertEquals(4, asked.getIntValue("subPayType"));
    }

    /** Pay cancelled: Alipay is missing, the detail screen goes to the result page and the order stays unpaid. */
    @Test
    public void alipayMissingEndsOnTheResultPageUnpaid() throws Exception {
        confirmAndPay("104", "四年级语文写作寒假班");
        String orderNo = unpaidOrder("104").getString("orderNo");
        Activity detail = open(OrderDetailActivity.class, detailOf(orderNo));
        ApiTestSupport.waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("订单编号: " + orderNo));
        row((RecyclerView) detail.findViewById(R.id.recyclerview), "支付宝").findViewById(R.id.layout_item).performClick();
        detail.findViewById(R.id.tv_pay_order).performClick();
        ApiTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("您没有安装支付宝客户端", ShadowToast.getTextOfLatestToast());
        // payResult -1 here, and the order stays at status 1.
        assertEquals(-1, shadowOf(detail).getNextStartedActivity().getIntExtra("payResult", 0));
        assertEquals(1, unpaidOrder("104").getIntValue("status"));
    }

    /** The pay result page shows the order waiting for payment, then paid once the channel's notice came. */
    @Test
    public void payResultShowsWaitingThenPaid() throws Exception {
        confirmAndPay("104", "四年级语文写作寒假班");
        String orderNo = unpaidOrder("104").getString("orderNo");
        // Opened directly with payResult -2 for an order not yet paid.
        Activity result = open(PayResultActivity.class, new Intent().putExtra("orderNo", orderNo).putExtra("payResult", -2));
        ViewFlipper flipper = result.findViewById(R.id.viewFlipper);
        // Child 1 is the waiting view.
        ApiTestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
        assertTrue(texts(result.findViewById(R.id.tvErrorMsg)).contains("内完成支付"));
        // The store marks the order paid, as the pay channel's notice would.
        store.payOrder(orderNo, 21);
        result.findViewById(R.id.btnRefresh).performClick();
        // After refresh the page asks the server again and shows child 2, the paid view.
        ApiTestSupport.waitFor(() -> flipper.getDisplayedChild() == 2);
    }

    /** The unpaid order list shows the order; its row opens the detail. */
    @Test
    public void orderListShowsTheUnpaidOrder() throws Exception {
        confirmAndPay("104", "四年级语文写作寒假班");
        // order_status 1 lists only unpaid orders.
        Activity list = open(OrderActivity.class, new Intent().putExtra("order_status", 1));
        RecyclerView rows = recycler(list.findViewById(android.R.id.content));
        ApiTestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        View row = row(rows, "四年级语文写作寒假班");
        assertTrue(texts(row).contains("待支付"));
        row.performClick();
        // The row passes its orderNo to the screen it starts.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(unpaidOrder("104").getString("orderNo"), next.getStringExtra("orderNo"));
    }

    /** The unpaid orders count down; loading the list's next page gives the orders already listed no time back. */
    @Test
    public void orderListNextPageKeepsTheTimeLeftOfListedOrders() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        // Eleven unpaid orders, one more than the first page holds, each with a deadline 30
        // minutes from the store's clock.
        for (int i = 0; i < 11; i++) {
            added.add(JSONObject.parseObject("{orderId:'980" + i + "',orderNo:'P980" + i + "',studentId:10003,status:1,"
                    + "amount:'100.00',actualAmount:'100.00',discountAmount:'0.00',createTime:'2026-01-01 10:00:00',"
                    + "courseList:[{courseTitle:'四年级语文写作寒假班'}]}").fluentPut("deadline", store.clock.now() + 30 * 60 * 1000L));
        }
        store.list("orders").addAll(added);
        try {
            Activity list = open(OrderActivity.class, new Intent().putExtra("order_status", 1));
            RecyclerView rows = recycler(list.findViewById(android.R.id.content));
            // The first page lists 10 of the 11.
            ApiTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10);
            // Sixty seconds of virtual time pass, so the countdowns have run before the next page
            // loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            int before = secondsLeft(rows);
            // Scrolling past the end loads the next page, which adds the eleventh order.
            rows.scrollBy(0, 100000); // to the end of the page: the next one loads
            ApiTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 11);
            rows.scrollBy(0, -100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int after = secondsLeft(rows);
            // After one more second the first row must show no more time than before: with a
            // 30-minute deadline, about 1740 s left must not go back up.
            assertTrue(before + " s left, then " + after + " s", after <= before);
        } finally {
            store.list("orders").removeAll(added);
        }
    }

    /** The time left to pay that the list's first row shows. */
    private static int secondsLeft(RecyclerView rows) {
        String status = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString();
        // The minutes part is optional: "待支付 5分3秒" gives 303 and "待支付 42秒" gives 42.
        Matcher m = Pattern.compile("待支付 (?:(\\d+)分)?(\\d+)秒").matcher(status);
        assertTrue(status, m.matches());
        return (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)) * 60) + Integer.parseInt(m.group(2));
    }

    /** Cancelling the order from its detail; the coupon it held is given back. */
    @Test
    public void detailCancelsTheOrderAndReturnsTheCoupon() throws Exception {
        giveCoupon("3904", "202");
        confirmAndPay("102", "四年级数学培优寒假班", "数学课立减100");
        JSONObject order = unpaidOrder("102");
        // The order holds the coupon, so its status is 2.
        assertEquals(2, store.find("userCoupons", "userCouponId", "3904").getIntValue("status"));
        Activity detail = open(OrderDetailActivity.class, detailOf(order.getString("orderNo")));
        ApiTestSupport.waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("四年级数学培优寒假班"));
        detail.findViewById(R.id.tv_cancel_order).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiTestSupport.waitFor(() -> "取消订单成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Status 4 is what the cancelled order carries on the server.
        assertEquals(4, order.getIntValue("status"));
        // The coupon is back to status 1, unused.
        assertEquals(1, store.find("userCoupons", "userCouponId", "3904").getIntValue("status"));
        assertTrue(detail.isFinishing());
    }

    /** From the address list, add an address: region picked, saved on the server, the list reloads it. */
    @Test
    public void addressIsAddedFromTheList() throws Exception {
        // The radio-button extra and id 0 are passed as the order flow opens this list.
        Activity manage = open(AddressManageActivity.class, new Intent().putExtra(AddressManageActivity.IS_SHOW_RADIOBUTTON, true).putExtra("id", 0));
        manage.findViewById(R.id.rl_address_add).performClick();
        Activity edit = open(EditExpressAddressActivity.class, shadowOf(manage).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.edit_address_name)).setText("王五");
        ((EditText) edit.findViewById(R.id.edit_address_phone)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.edit_address_addr)).setText("仙岳路9号");
        // The region dialog appears only once the region data has loaded, so each poll taps the
        // region field again until one shows.
        ApiTestSupport.waitFor(() -> {
            edit.findViewById(R.id.text).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // 确定 accepts the region the picker shows.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        byText(edit.getWindow().getDecorView(), "保存").performClick();
        ApiTestSupport.waitFor(() -> edit.isFinishing());
        JSONObject saved = store.find("addresses", "address", "仙岳路9号");
        // The server saved the new address under the logged-in student.
        assertEquals(LI_HUA, saved.getLongValue("studentId"));
        ApiTestSupport.waitFor(() -> texts(manage.findViewById(android.R.id.content)).contains("仙岳路9号"));
    }

    /** A city with no counties (东莞市) is picked for an address: the region shows province and city. */
    @Test
    public void addressRegionOfACityWithoutCounties() throws Exception {
        // Put first, so the picker opens on it and 确定 picks it without scrolling.
        store.list("regions").add(0, JSONObject.parseObject("{id:'440000',name:'广东省',children:[{id:'441900',name:'东莞市'}]}"));
        try {
            Activity edit = open(EditExpressAddressActivity.class, new Intent());
            ApiTestSupport.waitFor(() -> {
                edit.findViewById(R.id.text).performClick();
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // With no county level, the region text is province followed by city.
            assertEquals("广东省东莞市", ((TextView) edit.findViewById(R.id.text)).getText().toString());
        } finally {
            // Removes the entry inserted at index 0.
            store.list("regions").remove(0);
        }
    }

    /** The logistics of an order with textbooks: the mailing address and a not-shipped card. */
    @Test
    public void logisticsShowsAddressAndParcel() throws Exception {
        giveScholarshipAndAddress();
        confirmAndPay("106", "初二数学同步课包");
        // The logistics screen takes the orderNo as its ORDERID extra.
        Activity logistics = open(LogisticsDetailActivity.class, new Intent().putExtra("ORDERID", unpaidOrder("106").getString("orderNo")));
        ApiTestSupport.waitFor(() -> texts(logistics.findViewById(android.R.id.content)).contains("湖滨南路3号"));
        // The order was never paid, so the parcel card shows it as unpaid.
        assertTrue(texts(logistics.findViewById(android.R.id.content)).contains("订单未支付"));
    }
}
