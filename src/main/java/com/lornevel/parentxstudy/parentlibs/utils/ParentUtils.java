/*
 * Static helpers for the parent app. They open report, test-paper and moment pages from link URLs,
 * build topic-page URLs, prefix text with tag or subject icons, and map codes and prices to
 * display text. They also cache province and grade data and adjust tab and view layout. Link
 * handling always passes through parseQuery before a URL is built or a screen is started. URL
 * builders read AppConfig.environment through getTopicHost and the token from the UserInfo
 * singleton at call time, so both must be set before any URL is built.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.GroupEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseAdapter;
import com.lornevel.parentxstudy.parentlibs.ui.course.RecomCourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.SignInPicActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.AllTeacherMomentActivity;
import com.lornevel.parentxstudy.parentlibs.widgets.CenteredImageSpan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.Character.UnicodeBlock;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * All members are static and the class keeps no fields. Anything that changes between calls comes
 * from AppConfig.environment, the UserInfo singleton, SpUtils or the app's private files.
 */
public class ParentUtils {
    /**
     * Takes the text after the first '?', splits it on '&', then splits each pair on '='. A pair
     * is stored only when it has a non-empty value, and a repeated key keeps its last value.
     * Example: "x?a=1&b=&c=3" gives {a=1, c=3}, because "b=" splits to one element. With no '?',
     * indexOf returns -1, the start index becomes 0 and the whole string is parsed.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> map = new HashMap<>();
        String query = url.substring(url.indexOf('?') + 1, url.length());
        String[] parts = query.split("&");
        for (int i = 0; i < parts.length; i++) {
            String[] fields = parts[i].split("=");
            if (fields.length > 1) {
                map.put(fields[0], fields[1]);
            }
        }
        return map;
    }

    /**
     * Picks the host from AppConfig.environment. Values 1 and 2 each have their own host, 3 and 5
     * share one, and every other value, including 0 and 4, falls to the last branch. getTopicHost
     * uses the same mapping.
     */
    public static String getTeacherHost() {
        if (AppConfig.environment == 1) {
            return "http://pteacher.school.example";
        } else if (AppConfig.environment == 2) {
            return "https://teacher.learn.example";
        } else if (AppConfig.environment == 3 || AppConfig.environment == 5) {
            return "http://dteacher.school.example";
        } else {
            return "http://tteacher.school.example";
        }
    }

    public static String getTopicHost() {
        if (AppConfig.environment == 1) {
            return "https://ptopic.school.example";
        } else if (AppConfig.environment == 2) {
            return "https://topic.learn.example";
        } else if (AppConfig.environment == 3 || AppConfig.environment == 5) {
            return "http://dtopic.school.example";
        } else {
            return "http://ttopic.school.example";
        }
    }

    /**
     * Dispatches on iconType. 9 opens the recommendation screen, 3/10/11/12 a lesson report page,
     * 4 an end-of-course report page, 27 a test paper through openTestPaper, and 8 passes the raw
     * link to SignInPicActivity. Any other type does nothing. Values come from parseQuery, so a
     * missing key is appended by StringBuilder as the text "null".
     */
    public static void openLinkUrl(Context context, int iconType, String linkUrl, String title, boolean showRight) {
        Logger2.e("linkUrl=" + linkUrl);
        Map<String, String> map = parseQuery(linkUrl);
        if (iconType == 9) {
            RecomCourseActivity.start(context, title, map.get("recommendId"));
        } else if (iconType == 3 || iconType == 4 || iconType == 10 || iconType == 11 || iconType == 12) {
            StringBuilder builder = new StringBuilder();
            builder.append(getTopicHost());
            String title2;
            if (iconType == 3 || iconType == 10 || iconType == 11 || iconType == 12) {
                title2 = "课堂报告";
                builder.append("/parents/lessonreport");
                builder.append("?stuCourseId=");
                builder.append(map.get("stuCourseId"));
                builder.append("&seq=");
                builder.append(map.get("seq"));
                builder.append("&studentId=");
                builder.append(map.get("studentId"));
            } else {
                title2 = "结课报告";
                builder.append("/parents/lessonendreport");
                builder.append("?courseId=");
                builder.append(map.get("courseId"));
                builder.append("&studentId=");
                builder.append(map.get("studentId"));
            }
            builder.append("&token=");
            builder.append(UserInfo.getInstance().getToken());
            // This branch is reached only with iconType 3, 4, 10, 11 or 12, so the check always
            // passes here and iconType is always appended.
            if (iconType > 0) {
                builder.append("&iconType=");
                builder.append(iconType);
            }

            // The token is masked with asterisks only in the logged copy. The page itself receives
            // the full URL.
            Logger2.e("url=" + builder.toString().replace("&token=" + UserInfo.getInstance().getToken(), "&token=***"));
            // showRight becomes 1 or 0 for the int overload of WebViewActivity.start.
            WebViewActivity.start(context, title2, builder.toString(), showRight ? 1 : 0);
        } else if (iconType == 27) {
            openTestPaper(context, map.get("seqId"), map.get("studentId"));
        } else if (iconType == 8) {
            SignInPicActivity.start(context, linkUrl);
        }
    }

    /**
     * Takes momentId from the link's query and opens the moment list with an empty first argument.
     */
    public static void openTeacherMoment(Context context, String linkUrl) {
        Logger2.e("linkUrl=" + linkUrl);
        Map<String, String> map = parseQuery(linkUrl);
        String momentId = map.get("momentId");
        String teacherId = map.get("teacherId");
        AllTeacherMomentActivity.start(context, "", momentId);
    }

    /**
     * Builds the same lesson report URL as openLinkUrl's iconType 3 branch, but takes its values
     * from the CourseBean. The bean's courseId fills the stuCourseId parameter, and seqTitle goes
     * to WebViewActivity. iconType is appended only when positive.
     */
    public static void openLessonReport(Context context, CourseBean item) {
        StringBuilder builder = new StringBuilder();
        builder.append(getTopicHost());
        builder.append("/parents/lessonreport");
        builder.append("?stuCourseId=");
        builder.append(item.courseId);
        builder.append("&seq=");
        builder.append(item.seq);
        builder.append("&studentId=");
        builder.append(item.studentId);
        builder.append("&token=");
        builder.append(UserInfo.getInstance().getToken());
        if (item.iconType > 0) {
            builder.append("&iconType=");
            builder.append(item.iconType);
        }

        Logger2.e("url=" + builder.toString().replace("&token=" + UserInfo.getInstance().getToken(), "&token=***"));
        WebViewActivity.start(context, "课堂报告", builder.toString(), item.seqTitle);
    }

    /**
     * Query order is seqId, studentId, token. The page opens through the five-argument start with
     * an empty string and false.
     */
    public static void openTestPaper(Context context, String seqId, String studentId) {
        StringBuilder builder = new StringBuilder();
        builder.append(getTopicHost());
        builder.append("/parents/testpaper");
        builder.append("?seqId=");
        builder.append(seqId);
        builder.append("&studentId=");
        builder.append(studentId);
        builder.append("&token=");
        builder.append(UserInfo.getInstance().getToken());

        Logger2.e("url=" + builder.toString().replace("&token=" + UserInfo.getInstance().getToken(), "&token=***"));
        WebViewActivity.start(context, "试卷反馈", builder.toString(), "", false);
    }

    /**
     * Accepts exactly 11 digits starting with 1, so "10000000000" matches while a 10-digit string
     * or one with a leading "+" does not. The pattern is compiled again on every call.
     */
    public static boolean isValidPhone(String mobile) {
        String reg = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Splits seconds into whole minutes and the remainder, and writes the minute part only when it
     * is at least one. Example: 125 gives m=2, s=5, so "2" with the minute suffix then "5" with
     * the second suffix. 45 gives only "45" with the second suffix, and 0 still prints "0"
     * seconds.
     */
    public static String formatDuration(int duration) {
        int m = duration / 60;
        int s = duration % 60;
        StringBuilder builder = new StringBuilder();
        if (m > 0) {
            builder.append(m);
            builder.append("分");
        }
        builder.append(s);
        builder.append("秒");
        return builder.toString();
    }

    public static void showMultiAccountDialog(final Activity activity, final String account) {
        // The account is placed into the message through the %1$s placeholder.
        String msg = String.format("您好，系统检测您有多个账号，目前您使用的账号仅能查看，不能报班。请用账号“%1$s\"登录后进行报班，初始密码为手机号后六位。", account);
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo.getInstance().saveLoginAccount(account);
                        UserInfo.getInstance().exit();
                        NewLoginActivity.start(activity, false);
                        EventBus.getDefault().post(new GroupEvent());
                        activity.finish();
                    }
                })
                .setNegativeButton("知道了", null)
                .create().show();
    }

    /**
     * Special types (3, 4, 8, 9 per isSpecialType) are tested first, so they win over the numeric
     * checks below. Types 2 and 0 have their own tags, and every other type gets ico_tagshuangshi.
     */
    private static int getTagDrawable(int courseType) {
        if (isSpecialType(courseType)) {
            return R.drawable.ico_tag1v1;
        } else if (courseType == 2) {
            return R.drawable.ico_tagmini;
        } else if (courseType == 0) {
            return R.drawable.ico_tagpeiying;
        } else {
            return R.drawable.ico_tagshuangshi;
        }
    }

    /**
     * Same precedence as getTagDrawable, but for non-special types isLive == 1 swaps in the online
     * tag. Special types ignore isLive.
     */
    private static int getTagDrawableOnline(int courseType, int isLive) {
        if (isSpecialType(courseType)) {
            return R.drawable.ico_tag1v1;
        } else if (courseType == 2) {
            return isLive == 1 ? R.drawable.ico_tag_online : R.drawable.ico_tagmini;
        } else if (courseType == 0) {
            return isLive == 1 ? R.drawable.ico_tag_online : R.drawable.ico_tagpeiying;
        } else {
            return isLive == 1 ? R.drawable.ico_tag_online : R.drawable.ico_tagshuangshi;
        }
    }

    /**
     * Small-size version of getTagDrawableOnline. Special types still get the full-size ico_tag1v1
     * drawable.
     */
    private static int getSmallTagDrawableOnline(int courseType, int isLive) {
        if (isSpecialType(courseType)) {
            return R.drawable.ico_tag1v1;
        } else if (courseType == 2) {
            return isLive == 1 ? R.drawable.ico_tag_online : R.drawable.ico_tagmini_small;
        } else if (courseType == 0) {
            return isLive == 1 ? R.drawable.ico_tag_online : R.drawable.ico_tagpeiying_small;
        } else {
            return isLive == 1 ? R.drawable.ico_tag_online : R.drawable.ico_tagshuangshi_small;
        }
    }

    /**
     * Small-size version of getTagDrawable, with the same precedence for special types.
     */
    private static int getSmallTagDrawable(int courseType) {
        if (isSpecialType(courseType)) {
            return R.drawable.ico_tag1v1;
        } else if (courseType == 2) {
            return R.drawable.ico_tagmini_small;
        } else if (courseType == 0) {
            return R.drawable.ico_tagpeiying_small;
        } else {
            return R.drawable.ico_tagshuangshi_small;
        }
    }

    /**
     * Ids 1-4 and 6-10 map to their own icons. Id 5 and any other id get img_sub_ao.
     */
    private static int getSubjectIcon(int subjectId) {
        if (subjectId == 1) {
            return R.drawable.img_sub_di;
        } else if (subjectId == 2) {
            return R.drawable.img_sub_yu;
        } else if (subjectId == 3) {
            return R.drawable.img_sub_ying;
        } else if (subjectId == 4) {
            return R.drawable.img_sub_sheng;
        } else if (subjectId == 6) {
            return R.drawable.img_sub_shu;
        } else if (subjectId == 7) {
            return R.drawable.img_sub_wu;
        } else if (subjectId == 8) {
            return R.drawable.img_sub_hua;
        } else if (subjectId == 9) {
            return R.drawable.img_sub_li;
        } else if (subjectId == 10) {
            return R.drawable.img_sub_zheng;
        } else {
            return R.drawable.img_sub_ao;
        }
    }

    /**
     * The first character of the two-character prefix is a placeholder covered by the image span
     * over range [0,1). The space keeps the icon apart from the text. Every create*Span method
     * below builds its string this way.
     */
    public static SpannableString createTagSpan(Context context, String text, int courseType) {
        SpannableString ss = new SpannableString("图 " + text);
        CenteredImageSpan drawableSpan = new CenteredImageSpan(context, getTagDrawable(courseType));
        ss.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout as createTagSpan, with the live-aware tag from getTagDrawableOnline.
     */
    public static SpannableString createTagSpanOnline(Context context, String text, int courseType, int isLive) {
        SpannableString ss = new SpannableString("图 " + text);
        CenteredImageSpan drawableSpan = new CenteredImageSpan(context, getTagDrawableOnline(courseType, isLive));
        ss.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout, with the icon chosen by getSubjectIcon, so unknown subject ids still get an
     * icon.
     */
    public static SpannableString createSubjectSpan(Context context, String text, int subjectId) {
        SpannableString ss = new SpannableString("图 " + text);
        CenteredImageSpan drawableSpan = new CenteredImageSpan(context, getSubjectIcon(subjectId));
        ss.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout, with the small tag from getSmallTagDrawable.
     */
    public static SpannableString createSmallTagSpan(Context context, String text, int courseType) {
        SpannableString ss = new SpannableString("图 " + text);
        CenteredImageSpan drawableSpan = new CenteredImageSpan(context, getSmallTagDrawable(courseType));
        ss.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout, with the small live-aware tag.
     */
    public static SpannableString createSmallTagSpanOnline(Context context, String text, int courseType, int isLive) {
        SpannableString ss = new SpannableString("图 " + text);
        CenteredImageSpan drawableSpan = new CenteredImageSpan(context, getSmallTagDrawableOnline(courseType, isLive));
        ss.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout, for any drawable resource id the caller passes.
     */
    public static SpannableString createDrawableSpan(Context context, String text, int resId) {
        SpannableString ss = new SpannableString("图 " + text);
        CenteredImageSpan drawableSpan = new CenteredImageSpan(context, resId);
        ss.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // Reads TabLayout's private tab strip via reflection and sets each tab's margins in dp
    public static void setTabPadding(TabLayout tablayout, int leftP, int rightP) {
        Field flexibleField = null;
        try {
            // The field is looked up by name on the runtime class. If it is absent,
            // NoSuchFieldException is caught at the end and the tabs stay unchanged.
            flexibleField = tablayout.getClass().getDeclaredField("mTabStrip");
            flexibleField.setAccessible(true);

            LinearLayout layout_tabs = null;
            try {
                layout_tabs = (LinearLayout) flexibleField.get(tablayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Converts dp to pixels with the system display metrics, then truncates. Example: 10
            // dp at density 2.0 gives 20 px, and 7 dp at density 1.5 gives 10 (10.5 truncated).
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftP, Resources.getSystem().getDisplayMetrics());
            int size2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightP, Resources.getSystem().getDisplayMetrics());
            for (int count = 0; count < layout_tabs.getChildCount(); count++) {
                View child = layout_tabs.getChildAt(count);
                // Padding is zeroed so only the margins set below decide the gap between tabs.
                child.setPadding(0, 0, 0, 0);
                // A new params object replaces whatever the tab had, forcing width WRAP_CONTENT
                // and height MATCH_PARENT.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = size;
                params.rightMargin = size2;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * An empty or unparseable price becomes 0, and the text always starts with a minus sign and
     * the yen sign. Example: "12.5" with a "0.00" format shows "-¥12.50".
     */
    public static void setPriceText(Context context, TextView textView, String price, DecimalFormat format, boolean isXTP) {
        double discount = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                discount = Double.parseDouble(price);
            } catch (Exception e) {
            }
        }
        textView.setText("-¥" + format.format(discount));

        // isXTP always uses color_ff7400. Otherwise a zero amount, including one from unparseable
        // input, is shown in color_999999.
        if (isXTP) {
            textView.setTextColor(context.getResources().getColor(R.color.color_ff7400));
        } else {
            textView.setTextColor(discount == 0 ? context.getResources().getColor(R.color.color_999999) :
                    context.getResources().getColor(R.color.color_ff7400));
        }
    }


    /**
     * Values are appended as given, with no URL encoding, so arguments must already be URL-safe.
     * appType is fixed at 4, as in every build*Url method here.
     */
    public static String buildTestInstructionUrl(String classSeasonId, String gradeId, String subjectId, String year, int courseType) {
        StringBuilder builder = new StringBuilder();
        builder.append(getTopicHost());
        builder.append("/topicparents/testInstruction");
        builder.append("?classSeasonId=");
        builder.append(classSeasonId);
        builder.append("&gradeId=");
        builder.append(gradeId);
        builder.append("&subjectId=");
        builder.append(subjectId);
        builder.append("&year=");
        builder.append(year);
        builder.append("&courseType=");
        builder.append(courseType);
        builder.append("&token=");
        builder.append(UserInfo.getInstance().getToken());
        builder.append("&appType=4");
        return builder.toString();
    }

    /**
     * makeTestId is sent as paperId. Token and appType=4 come before courseType, year and size.
     */
    public static String buildTopicListUrl(String classSeasonId, String gradeId, String subjectId, String stuCourseId, int isAnalysis,
                                           String makeTestId, String year, int size, int courseType) {
        StringBuilder builder = new StringBuilder();
        builder.append(getTopicHost());
        builder.append("/topicparents/topiclist");
        builder.append("?classSeasonId=");
        builder.append(classSeasonId);
        builder.append("&gradeId=");
        builder.append(gradeId);
        builder.append("&subjectId=");
        builder.append(subjectId);
        builder.append("&stuCourseId=");
        builder.append(stuCourseId);
        builder.append("&isAnalysis=");
        builder.append(isAnalysis);
        builder.append("&paperId=");
        builder.append(makeTestId);
        builder.append("&token=");
        builder.append(UserInfo.getInstance().getToken());
        builder.append("&appType=4");
        builder.append("&courseType=");
        builder.append(courseType);
        builder.append("&year=");
        builder.append(year);
        builder.append("&size=");
        builder.append(size);
        return builder.toString();
    }

    /**
     * Uses the same topiclist path as buildTopicListUrl. It identifies the record by
     * assessmentRecordId (from testSessionId) and topicId instead of season, grade and subject.
     */
    public static String buildTopicRecordUrl(int isAnalysis, String makeTestId, String topicId, String testSessionId) {
        StringBuilder builder = new StringBuilder();
        builder.append(getTopicHost());
        builder.append("/topicparents/topiclist");
        builder.append("?isAnalysis=");
        builder.append(isAnalysis);
        builder.append("&paperId=");
        builder.append(makeTestId);
        builder.append("&assessmentRecordId=");
        builder.append(testSessionId);
        builder.append("&token=");
        builder.append(UserInfo.getInstance().getToken());
        builder.append("&appType=4");
        builder.append("&topicId=");
        builder.append(topicId);
        return builder.toString();
    }

    /**
     * Like buildTestInstructionUrl without the year parameter, pointed at the resultInstruction
     * path.
     */
    public static String buildResultInstructionUrl(String classSeasonId, String gradeId, String subjectId, int courseType) {
        StringBuilder builder = new StringBuilder();
        builder.append(getTopicHost());
        builder.append("/topicparents/resultInstruction");
        builder.append("?classSeasonId=");
        builder.append(classSeasonId);
        builder.append("&gradeId=");
        builder.append(gradeId);
        builder.append("&subjectId=");
        builder.append(subjectId);
        builder.append("&courseType=");
        builder.append(courseType);
        builder.append("&token=");
        builder.append(UserInfo.getInstance().getToken());
        builder.append("&appType=4");
        return builder.toString();
    }

    /**
     * These are the four course types that every tag helper above maps to ico_tag1v1.
     */
    public static boolean isSpecialType(int courseType) {
        return courseType == 3 || courseType == 4 || courseType == 8 || courseType == 9;
    }

    /**
     * Returns true only when every char lies in one of the listed CJK, punctuation or
     * half/full-width blocks; the first other char returns false at once. An empty string returns
     * false, because the flag starts false and the loop never runs. Chars are checked one at a
     * time, so surrogate halves of supplementary characters fall outside these blocks.
     */
    public static boolean isChineseText(String content) {
        char[] ch = content.toCharArray();
        boolean isChineseCharacter = false;
        for (char c : ch) {
            UnicodeBlock ub = UnicodeBlock.of(c);
            isChineseCharacter = ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                    ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                    ub == UnicodeBlock.GENERAL_PUNCTUATION ||
                    ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                    ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
            if (!isChineseCharacter) {
                return false;
            }
        }
        return isChineseCharacter;
    }

    /**
     * Reads the cached grade JSON stored under "sp_grade_list". When it is empty, the caller's
     * list is left untouched and an empty list is returned. Otherwise the primary, junior middle
     * and high school lists are appended to the caller's list in that order, skipping null or
     * empty ones. Positions therefore shift when a stage is missing.
     */
    public static java.util.List<String> loadGradeList(List<List<GradeBean.Grade>> list) {
        List<String> learningStages = new ArrayList<>();
        String json = SpUtils.getString("sp_grade_list");
        if (!TextUtils.isEmpty(json)) {
            GradeBean data = JSON.parseObject(json, GradeBean.class);
            learningStages = data.getLearningStage();
            List<GradeBean.Grade> primarySchool = data.getPrimarySchool();
            List<GradeBean.Grade> juniorMiddleSchool = data.getJuniorMiddleSchool();
            List<GradeBean.Grade> highSchool = data.getHighSchool();

            if (primarySchool != null && primarySchool.size() > 0) {
                list.add(primarySchool);
            }
            if (juniorMiddleSchool != null && juniorMiddleSchool.size() > 0) {
                list.add(juniorMiddleSchool);
            }
            if (highSchool != null && highSchool.size() > 0) {
                list.add(highSchool);
            }
        }
        return learningStages;
    }

    /**
     * Draws glyphs with fill plus stroke, so the stroke width thickens a normal sans-serif face
     * instead of switching to a bold typeface.
     */
    public static void setBoldText(TextView tv, float strokWidth) {
        Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);
        tv.setTypeface(font);
        tv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tv.getPaint().setStrokeWidth(strokWidth);
    }

    /**
     * Empties the set, loads the list into it, then refills the list from the set. The list is
     * changed in place and ends in the set's iteration order: a HashSet may reorder it, while a
     * LinkedHashSet keeps first-seen order.
     */
    public static List<String> removeDuplicates(List<String> list, Set<String> set) {
        if (set != null) {
            set.clear();
        }
        set.addAll(list);

        list.clear();
        list.addAll(set);

        return list;
    }

    /**
     * format uses Joda-Time pattern syntax.
     */
    public static String formatDate(LocalDate date, String format) {
        return date.toString(DateTimeFormat.forPattern(format));
    }

    /**
     * Maps order status codes to fixed labels. 4 and 6 return the same text, 11 has its own label,
     * and any other code, including 0 and 7-10, returns the final fallback label.
     */
    public static String getOrderStatusText(int status) {
        if (status == 1) {
            return "\u5f85\u652f\u4ed8";
        } else if (status == 2) {
            return "\u652f\u4ed8\u5b8c\u6210";
        } else if (status == 3) {
            return "\u652f\u4ed8\u5931\u8d25";
        } else if (status == 4) {
            return "\u5DF2\u53D6\u6D88";
        } else if (status == 5) {
            return "\u5df2\u652f\u4ed8\u5f85\u786e\u8ba4";
        } else if (status == 6) {
            return "\u5DF2\u53D6\u6D88";
        }
        if (status == 11) {//退费完成
            return "\u5DF2\u9000\u8D39";
        }
        return "\u672a\u77e5";
    }

    /**
     * Only 1 and 2 have their own labels. Any other value, including 0, returns the else-branch
     * text.
     */
    public static String getGenderText(int gender) {
        if (gender == 1) {
            return "\u7537";
        } else if (gender == 2) {
            return "\u5973";
        } else {
            return "\u70B9\u51FB\u8BBE\u7F6E";
        }
    }

    /**
     * Only 2 and 3 have their own labels. Every other value, including 1, gets the fallback.
     */
    public static String getRelationText(int relation) {
        if (relation == 2) {
            return "\u6BCD\u4EB2";
        } else if (relation == 3) {
            return "\u7236\u4EB2";
        } else {
            return "\u5176\u4ED6";
        }
    }

    /**
     * Stops at the first item whose courseId equals the given id. It sets that item's buyStatus to
     * 3 and also calls setBuyStatus(3) on the adapter. With no match, nothing changes.
     */
    public static void markCourseBought(CourseAdapter adapter, String courseId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).courseId.equals(courseId)) {
                adapter.getItem(i).buyStatus = 3;
                adapter.setBuyStatus(3);
                break;
            }
        }
    }

    /**
     * Only SIM_STATE_READY counts; absent, PIN-locked or unknown states all return false.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        Logger2.e("hasSimCard-->" + simState);
        if (simState == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        return false;
    }

    /**
     * MODE_PRIVATE replaces any earlier content of "province_data". Closing the writer flushes its
     * buffer and closes the wrapped stream. Write errors are only printed.
     */
    public static void saveProvinceData(Context context, String data) {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = context.openFileOutput("province_data", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * readLine drops line breaks, so multi-line content comes back joined without them. A missing
     * file throws FileNotFoundException, which is an IOException, and the method returns "". The
     * return inside try still runs the finally block, which closes the reader first.
     */
    public static String loadProvinceData(Context context) {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = context.openFileInput("province_data");
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            return content.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * true hides the view with GONE, so it takes no layout space; false makes it visible.
     */
    public static void setViewGone(boolean isVisible, View view) {
        if (isVisible) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void showTextbookFee(String textbookFee, TextView textView) {

        // Hidden only for empty text or exactly "0"; text such as "0.0" is still shown. Example:
        // "50" shows the fee note with 50 in it.
        if (TextUtils.isEmpty(textbookFee) || textbookFee.equals("0")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText("含" + textbookFee + "元教材费");
        }
    }

    public static void showTextbookFeeInParens(String textbookFee, TextView textView) {

        // Same rule as showTextbookFee, with the note wrapped in parentheses.
        if (TextUtils.isEmpty(textbookFee) || textbookFee.equals("0")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText("(含" + textbookFee + "元教材费)");
        }
    }
}
