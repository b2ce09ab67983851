/*
 * Draws a two-tab header for choosing phone login (mode 1) or account login (mode 2), inflated
 * into this vertical LinearLayout. Tapping a tab slides a shared indicator view, reports the mode
 * to the registered listener and restyles both tabs, with the chosen one dark and bold. Two flags
 * record which side the indicator last slid to, so repeat taps on the same tab do not replay the
 * slide.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.ScreenUtils;
import com.lornevel.parentxstudy.parentlibs.R;

public class LoginModeView extends LinearLayout {

    /**
     * May be null; then only the mode callback is skipped, and the tabs still animate and restyle.
     */
    public OnModeChangeListener listener;

    Context mContext;

    TextView phoneTab;
    View phoneLine;
    TextView accountTab;
    View accountLine;
    View indicator;
    /**
     * Both start false, so the first tap on either tab always animates.
     */
    boolean phoneSelected = false;
    boolean accountSelected = false;

    public LoginModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnModeChangeListener {
        void onModeSelected(int mode);
    }

    public void setmListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        // Inflating with this as root attaches the layout to this view, so plView is this view and
        // the lookups search its new children.
        View plView = inflate(mContext, R.layout.view_login_mode, this);
        phoneTab = (TextView) plView.findViewById(R.id.tv_phoneLogin);
        phoneLine = plView.findViewById(R.id.phoneline);
        accountTab = (TextView) plView.findViewById(R.id.tv_accountLogin);
        accountLine = plView.findViewById(R.id.accountline);
        indicator = plView.findViewById(R.id.indicator);

        // The phone tab starts bold; text colors are set only on the first tap.
        setTabTextBold(1);

        phoneTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToPhone(indicator);
                if (listener != null) {
                    listener.onModeSelected(1);
                }
                setTabTextColor(1);
                setTabTextBold(1);
            }
        });
        accountTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToAccount(indicator);
                if (listener != null) {
                    listener.onModeSelected(2);
                }
                setTabTextColor(2);
                setTabTextBold(2);
            }
        });
    }

    private void setIndicator(int index) {
        phoneLine.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        accountLine.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTabTextColor(int index) {
        phoneTab.setTextColor(index == 1 ? mContext.getResources().getColor(R.color.color_333333) : mContext.getResources().getColor(R.color.color_666666));
        accountTab.setTextColor(index == 2 ? mContext.getResources().getColor(R.color.color_333333) : mContext.getResources().getColor(R.color.color_666666));
    }

    private void setTabTextBold(int index) {
        phoneTab.setTypeface(index == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        accountTab.setTypeface(index == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private void slideToAccount(View view) {

        // Cleared first so the next phone tap slides back; the early return on a repeat account
        // tap keeps the slide from replaying.
        phoneSelected = false;
        if (accountSelected) {
            return;
        }
        accountSelected = true;

        // Moves from x 0 to half the screen width minus 40dp; e.g. on a 1080px-wide screen where
        // 40dp is 120px, the indicator ends 420px to the right. setFillAfter keeps it drawn there
        // after the 500ms run, though its layout position does not change.
        TranslateAnimation animation = new TranslateAnimation(0,ScreenUtils.getScreenWidth(getContext())/2- ScreenUtils.dpToPx(getContext(),40), 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void slideToPhone(View view) {

        accountSelected = false;
        if (phoneSelected) {
            return;
        }
        phoneSelected = true;
        // The reverse of slideToAccount: it starts at the same offset and returns to 0, so the two
        // slides line up only while the screen width stays the same.
        TranslateAnimation animation = new TranslateAnimation(ScreenUtils.getScreenWidth(getContext())/2- ScreenUtils.dpToPx(getContext(),40),0, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
