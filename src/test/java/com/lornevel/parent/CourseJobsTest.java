/*
 * Drives the parent app's course screens under Robolectric against the stub server from
 * ApiTestSupport, checking what each screen shows and where each tap leads. Each test builds
 * MainActivity, saving a grade first where it needs one. It waits with until, which moves the main
 * looper's clock forward in 100 ms steps, and finds views by the text they end with through text.
 * It taps through tap and follows each started activity with next. setUp reaches the server before
 * any screen is built, and tearDown settles pending work and logs out. The two tests that add
 * store records remove them in a finally block.
 */
package com.lornevel.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.AddressSelectActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.ClassTypeActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.MainFragment;
import com.lornevel.parentxstudy.parentlibs.ui.course.SearchActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home course tab, its pickers, the recommended page, course lists, search and detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CourseJobsTest {

    @Before
    public void setUp() {
        // The returned server is not kept: the call is made so the stub server is in place before
        // any activity sends a request.
        ApiTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // Requests still in flight are settled before the logout, so their answers cannot land
        // after the user state is cleared.
        ApiTestSupport.settle();
        UserInfo.getInstance().exit();
    }

    /** Runs the main looper, clock included (the app posts delayed work), until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // ApiTestSupport.waitFor decides how long to keep polling; each poll first advances 100 ms
        // of virtual time so posted and delayed work comes due, then checks the condition.
        ApiTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The visible text view ending with this text (course titles start with a tag), or null. */
    private static View text(View view, String text) {
        // A hidden or gone view is skipped together with its whole subtree, so text inside an
        // invisible container is never found.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // endsWith rather than equals: a course title shown with a tag in front still matches its
        // plain title.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first with children in order, so when several views end with the same text,
            // the first one in that order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or control that shows this text (the nearest ancestor that takes clicks). */
    private static void tap(View root, String label) {
        // If the text is not on screen this is null, and the loop below throws and fails the test.
        View view = text(root, label);
        // The TextView itself often has no listener when the click is set on its row, so the walk
        // climbs parents until one takes clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static MainActivity home(String gradeCode, String grade) {
        // Grade code and name are saved before the build, so the home already has them when setup
        // runs create, start and resume.
        UserInfo.getInstance().saveGradeCode(gradeCode);
        UserInfo.getInstance().saveGrade(grade);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment page(MainActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        // The tests call getView on what this returns and wait for it to be non-null, so they rely
        // on the adapter handing back the fragment the pager attached.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a freshly built activity of the expected type, as
        // the system would start it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void homeTabShowsGradeAndSubjectTabs() throws Exception {
        MainActivity home = home("14", "四年级");
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        // The adapter is set only after the home has its subject data, so the test waits for it
        // before counting pages.
        until(() -> pager.getAdapter() != null);
        assertEquals("四年级", ((TextView) home.findViewById(R.id.tv_main_grade)).getText().toString());
        assertEquals("厦门", ((TextView) home.findViewById(R.id.tv_main_location)).getText().toString()); // the default city
        // "推荐" plus the three subjects grade 4 has courses in (语文, 数学, 英语)
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(page(home, 0) instanceof MainFragment);
        // Index 0 is the recommended page; index 2 is the 数学 page, whose subjectId argument is
        // "2".
        assertEquals("2", page(home, 2).getArguments().getString("subjectId"));
        // The tab strip's first child holds one tab view per page, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.subject_tab_main)).getChildAt(0);
        tabs.getChildAt(2).performClick(); // the 数学 tab
        until(() -> pager.getCurrentItem() == 2);
    }

    @Test
    public void gradePickerSavesGradeAndRebuildsTabs() throws Exception {
        // Built without saving a grade first, so the grade dialog tagged "grade" comes up by
        // itself.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> home.getSupportFragmentManager().findFragmentByTag("grade") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("grade");
        View sections = dialog.getDialog().getWindow().getDecorView();
        assertNotNull(text(sections, "初中"));
        View cell = text(sections, "初二");
        // The cell's TextView sits in an item view whose parent is the GridView; performItemClick
        // needs that item view and its position in the grid.
        GridView grid = (GridView) cell.getParent().getParent();
        cell = (View) cell.getParent();
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        until(() -> pager.getAdapter() != null);
        assertEquals("初二", ((TextView) home.findViewById(R.id.tv_main_grade)).getText().toString());
        // Picking 初二 stores the grade code "22" and rebuilds the pages for that grade.
        assertEquals("22", UserInfo.getInstance().getGradeCode());
        assertEquals(3, pager.getAdapter().getCount()); // 推荐, 数学, 物理
    }

    @Test
    public void cityPickerSavesCityAndHomeShowsIt() throws Exception {
        MainActivity home = home("14", "四年级");
        home.findViewById(R.id.tv_main_location).performClick();
        AddressSelectActivity cities = next(home, AddressSelectActivity.class);
        until(() -> text(cities.getWindow().getDecorView(), "福州") != null);
        tap(cities.getWindow().getDecorView(), "福州");
        // The picker finishes itself on the tap and stores the city code at once; the home's label
        // updates later, hence the wait below.
        assertTrue(cities.isFinishing());
        assertEquals("350100", UserInfo.getInstance().getCityCode());
        until(() -> "福州".contentEquals(((TextView) home.findViewById(R.id.tv_main_location)).getText()));
    }

    @Test
    public void recommendedPageShowsBannersIconsCoursesAndActivityPopup() throws Exception {
        MainActivity home = home("14", "四年级");
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        until(() -> pager.getAdapter() != null && page(home, 0).getView() != null);
        View main = page(home, 0).getView();
        RecyclerView courses = main.findViewById(R.id.recycler_main_recommend);
        // Both must hold before checking: more than two recommended rows, and the popup fragment
        // tagged "active".
        until(() -> courses.getAdapter().getItemCount() > 2
                && home.getSupportFragmentManager().findFragmentByTag("active") != null);
        // the active switch the server turns on lets the activity popup show
        assertTrue(UserInfo.getInstance().getActiveSwitch());
        // Three service icons on the recommended page.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.main_servicelayout)).getAdapter().getItemCount());
        ViewGroup banner = main.findViewById(R.id.vp_banner);
        until(() -> text(main, "四年级数学思维秋季班") != null && banner.getChildCount() > 0
                && text(main, "寒假学习规划指南") != null); // the news below the courses
        // tapping the first banner (a web link) opens it in the web page
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void inviteBannerTellsAParentWithoutChildrenThereIsNoActivity() throws Exception {
        // A banner whose link goes to the invite path, put first in the store's banner list so it
        // is the first banner shown.
        JSONObject invite = JSONObject.parseObject("{\"id\":9,\"cityCode\":\"350200\",\"picUrl\":\"https://img.example/invite-banner.png\","
                + "\"linkUrl\":\"https://topic.example/active/invite?\",\"title\":\"邀请好友得奖学金\",\"clicks\":0}");
        ApiTestSupport.server().store().list("banners").add(0, invite);
        try {
            ApiTestSupport.login("2026000000001", "123456");
            // A logged-in profile is needed for the invite check to look at its children.
            UserInfo.getInstance().getUserInfo().children.clear(); // a profile that came with no children
            MainActivity home = home("14", "四年级");
            ViewPager pager = home.findViewById(R.id.viewpager_main);
            until(() -> pager.getAdapter() != null && page(home, 0).getView() != null);
            ViewGroup banner = page(home, 0).getView().findViewById(R.id.vp_banner);
            // Waits until the banner's first page has its image view before tapping it.
            until(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
            // Pending requests are settled first, so the toast read next comes from the tap and
            // not from a late answer.
            ApiTestSupport.settle();
            ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
            // With no children the tap only shows this toast and opens nothing.
            assertEquals("暂无活动", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
            ApiTestSupport.settle();
        } finally {
            // Removed by the same object reference, so the other tests see the seed banner list
            // again.
            ApiTestSupport.server().store().list("banners").remove(invite);
        }
    }

    @Test
    public void classTypeListFromServiceIcon() throws Exception {
        MainActivity home = home("14", "四年级");
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        // The service icon labelled 双师班 appears only once the icons have loaded.
        until(() -> pager.getAdapter() != null && page(home, 0).getView() != null
                && text(page(home, 0).getView(), "双师班") != null);
        tap(page(home, 0).getView(), "双师班");
        ClassTypeActivity list = next(home, ClassTypeActivity.class);
        View root = list.getWindow().getDecorView();
        until(() -> text(root, "四年级数学思维秋季班") != null);
        assertNotNull(text(root, "四年级英语阅读秋季班"));
        assertNull(text(root, "四年级语文写作寒假班")); // class type 2
        // the subject filter narrows the list
        until(() -> { // a tap before the subjects came shows just "不限": the user taps again
            // Each poll either finds the subject popup already listing 英语, or taps the subject
            // control again and keeps polling.
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (shown != null && shown.isShowing() && text(shown.getContentView(), "英语") != null) {
                return true;
            }
            list.findViewById(R.id.layout_subject).performClick();
            return false;
        });
        // The popup found in the loop is still the latest one, so its 英语 row is tapped there.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "英语");
        until(() -> text(root, "四年级数学思维秋季班") == null);
        assertNotNull(text(root, "四年级英语阅读秋季班"));
    }

    @Test
    public void subjectListNarrowsBySchoolFilter() throws Exception {
        // The store's own area list: the entry added below is visible to the app until it is
        // removed in finally.
        java.util.List<Object> areas = ApiTestSupport.server().store().list("areas");
        areas.add(new JSONObject().fluentPut("rid", 350211).fluentPut("rname", "集美区").fluentPut("cityCode", "350200")); // no schools yet
        try {
            MainActivity home = home("14", "四年级");
            ViewPager pager = home.findViewById(R.id.viewpager_main);
            // Index 2 is the 数学 page.
            until(() -> pager.getAdapter() != null && page(home, 2).getView() != null);
            View maths = page(home, 2).getView();
            until(() -> text(maths, "四年级数学培优寒假班") != null);
            assertNotNull(text(maths, "四年级数学思维秋季班"));
            maths.findViewById(R.id.layout_school).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            until(() -> text(popup, "集美区") != null);
            tap(popup, "集美区");
            // A district with no schools leaves only the 不限 entry in the branch list.
            ViewGroup branches = popup.findViewById(R.id.recycler_schoolpop_school);
            until(() -> branches.getChildCount() == 1 && text(branches, "不限") != null); // 不限 alone
            // Switching to a district that has schools lists its teaching points.
            tap(popup, "湖里区");
            until(() -> text(popup, "万达教学点") != null);
            tap(popup, "万达教学点");
            // Choosing a teaching point drops the course held elsewhere and keeps the one held
            // there.
            until(() -> text(maths, "四年级数学思维秋季班") == null);
            assertNotNull(text(maths, "四年级数学培优寒假班"));
        } finally {
            areas.removeIf(a -> ((JSONObject) a).getIntValue("rid") == 350211);
        }
    }

    @Test
    public void addingFromDetailMarksTheSubjectListRow() throws Exception {
        // Adding to the course list needs a logged-in account.
        ApiTestSupport.login("2026000000005", "123456");
        MainActivity home = home("14", "四年级");
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        until(() -> pager.getAdapter() != null && page(home, 1).getView() != null
                && text(page(home, 1).getView(), "四年级语文写作寒假班") != null);
        View chinese = page(home, 1).getView();
        // The row's cart button starts enabled, before the course is added.
        assertTrue(chinese.findViewById(R.id.shoppingcar).isEnabled());
        tap(chinese, "四年级语文写作寒假班");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        TextView add = detail.findViewById(R.id.tv_add);
        // The price appearing shows the detail has loaded; tapping add earlier could act on an
        // empty screen.
        until(() -> text(detail.getWindow().getDecorView(), "¥600.00") != null); // the detail has loaded
        add.performClick();
        until(() -> "已加入选课单".contentEquals(add.getText()));
        // The subject page, left open behind the detail, disables that row's cart button without
        // being rebuilt.
        until(() -> !chinese.findViewById(R.id.shoppingcar).isEnabled());
    }

    /** The search screen as the home's search bar opens it, with a word searched. */
    private static ActivityController<SearchActivity> search(String word) throws Exception {
        // Built with no grade saved; only its search bar is used here.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_main_search).performClick();
        // The intent the search bar started is replayed into a built SearchActivity.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        EditText input = search.get().findViewById(R.id.et_query);
        input.setText(word);
        // IME_ACTION_SEARCH is what the keyboard's search key sends, and it starts the search for
        // the typed word.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchShowsResultsKeepsHistoryAndSuggests() throws Exception {
        ActivityController<SearchActivity> first = search("物理");
        until(() -> text(first.get().findViewById(R.id.recycler), "初二物理秋季班") != null);
        // The first screen is destroyed before a new one is built, so the history shown below had
        // to outlive the first instance.
        first.pause().stop().destroy();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertNotNull(text(search.findViewById(R.id.historylayout), "物理"));
        // the keyboard opens and the user types: suggestions come from the server
        search.onSoftKeyboardOpened(300);
        EditText input = search.findViewById(R.id.et_query);
        input.requestFocus();
        // A single character is enough to get suggestions back from the server.
        input.setText("王");
        until(() -> text(search.findViewById(R.id.autorecyclerview), "王芳") != null);
    }

    /** A course package's row keeps its title: only the period, address and teachers are left out. */
    @Test
    public void coursePackageRowShowsItsTitle() throws Exception {
        // The "课包" search returns the package, so its row must show the package title.
        SearchActivity search = search("课包").get();
        until(() -> text(search.findViewById(R.id.recycler), "初二数学同步课包") != null);
    }

    @Test
    public void searchRulesEmptyWordAndNoMatch() throws Exception {
        // A query of only spaces is refused with a toast instead of being sent.
        search("  ");
        until(() -> "搜索内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        SearchActivity none = search("火星").get();
        // A query with no match shows the empty-result notice.
        until(() -> text(none.getWindow().getDecorView(), "没有找到相关结果") != null);
    }

    @Test
    public void courseDetailFromSubjectList() throws Exception {
        MainActivity home = home("14", "四年级");
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        until(() -> pager.getAdapter() != null && page(home, 3).getView() != null
                && text(page(home, 3).getView(), "四年级英语阅读秋季班") != null && UserInfo.getInstance().getActiveSwitch());
        tap(page(home, 3).getView(), "四年级英语阅读秋季班");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        until(() -> text(root, "¥960.00") != null);
        assertNotNull(text(root, "四年级英语阅读秋季班"));
        assertTrue(detail.findViewById(R.id.tv_signup).isEnabled());
        // Sessions are not shown before their tab is chosen.
        assertNull(text(root, "第1讲"));
        ((View) text(root, "课程目录").getParent().getParent()).performClick(); // the sessions tab
        assertNotNull(text(root, "第10讲"));
        // The gift icon is visible because the active switch is on.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_course_gift).getVisibility()); // the activity is on
    }

}
