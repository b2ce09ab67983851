/*
 * Two-tab header that inflates a layout with a left label, a right label and an indicator image,
 * takes the label texts from XML attributes, and slides the indicator when the other tab is
 * tapped. selectedTabIndex (0 left, 1 right) is the state both click handlers share: each reads it
 * to decide whether to animate and restyle, and each writes it before notifying the listener. The
 * indicator's resting position comes from the left label's x, recorded after the first layout
 * pass, so animateIndicator depends on that pass having run.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

public class NewTabLayout extends LinearLayout {


    private TextView tabBindView, tabCreateView;

    private ImageView tabIndicatorView;
    /**
     * Left margin of the indicator under the left tab, in pixels; it stays 0 until the first
     * global layout fills it in.
     */
    private int indicatorStartX;
    /**
     * Direction codes for animateIndicator; RIGHT_TO_LEFT also equals 1, the index stored for the
     * right tab, which the left tab's click handler compares against.
     */
    private final int RIGHT_TO_LEFT = 1, LEFT_TO_RIGHT = 2;
    private OnTabSelectListener tabSelectListener;
    /**
     * Starts at 0, so the left tab counts as selected before any tap.
     */
    private int selectedTabIndex;
    private String leftText;
    private String rightText;

    public NewTabLayout(Context context) {
        this(context, null);
    }

    public NewTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before init because init uses leftText and rightText; a missing
        // attribute leaves the field null, and init then falls back to a default label.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewTabLayout);
        leftText = ta.getString(R.styleable.NewTabLayout_leftText);
        rightText = ta.getString(R.styleable.NewTabLayout_rightText);
        ta.recycle();

        init(context);

    }

    private void init(Context context) {
        // Inflated without attaching so the child views can be set up first; the view is added to
        // this layout further down.
        View view = LayoutInflater.from(context).inflate(R.layout.view_newtab, this, false);

        tabBindView = (TextView) view.findViewById(R.id.tv_tab_bind);
        tabCreateView = (TextView) view.findViewById(R.id.tv_tab_create);
        tabIndicatorView = (ImageView) view.findViewById(R.id.img_tab_indicator);
        ParentUtils.setBoldText(tabBindView, 1.2f);
        // Empty or missing XML text falls back to the built-in Chinese labels.
        tabBindView.setText(TextUtils.isEmpty(leftText) ? "绑定学员" : leftText);
        tabCreateView.setText(TextUtils.isEmpty(rightText) ? "新建学员" : rightText);
        // getX() only has a meaningful value after layout, so the start position is captured in a
        // one-shot global layout listener that removes itself on its first call.
        tabBindView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabBindView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                indicatorStartX = (int) tabBindView.getX();
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Places the indicator under the left tab with a fixed 7dp top margin, the same
                // margins the animation later rewrites.
                layoutParams.setMargins((int) tabBindView.getX(), DisplayUtil.dpToPx(getContext(), 7), 0, 0);
                tabIndicatorView.setLayoutParams(layoutParams);
            }
        });

        addView(view);

        setListener();
    }

    private void setListener() {

        tabBindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates and restyles only when coming from the right tab; a tap on the already
                // selected left tab skips that but still resets the index and notifies the
                // listener again.
                if (selectedTabIndex == RIGHT_TO_LEFT) {
                    animateIndicator(RIGHT_TO_LEFT);
                    tabBindView.setTextColor(Color.parseColor("#333333"));
                    tabCreateView.setTextColor(Color.parseColor("#666666"));
                    ParentUtils.setBoldText(tabBindView, 1.2f);
                }
                selectedTabIndex = 0;
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(0);
                }
            }
        });

        tabCreateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left tab handler: the visual change runs only when the left tab was
                // selected, while the index is set and the listener is called on every tap.
                if (selectedTabIndex == 0) {
                    animateIndicator(LEFT_TO_RIGHT);
                    tabBindView.setTextColor(Color.parseColor("#666666"));
                    tabCreateView.setTextColor(Color.parseColor("#333333"));
                    ParentUtils.setBoldText(tabCreateView, 1.2f);
                }

                selectedTabIndex = 1;
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(1);
                }
            }
        });


    }

    /**
     * Moves the indicator between indicatorStartX and half the screen width by setting a new left
     * margin on each animation frame; the animator counts from 1 to 100 over 200 ms, and that
     * count is used as a percentage of the distance. Any type other than the two direction codes
     * does nothing.
     */
    public void animateIndicator(int type) {
        final int halfScreenWidth = DisplayUtil.getScreenWidth(getContext()) / 2;
        if (type == RIGHT_TO_LEFT) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Example: a screen width of 1080 gives a half of 540; with indicatorStartX 40
                    // the distance is 500, so frame value 1 gives 540 - 500*1/100 = 535 and value
                    // 100 gives 40, back under the left tab.
                    layoutParams.setMargins(halfScreenWidth - (halfScreenWidth - indicatorStartX) * ((int) animation.getAnimatedValue()) / 100, DisplayUtil.dpToPx(getContext(), 7), 0, 0);
                    tabIndicatorView.setLayoutParams(layoutParams);

                }
            });
            valueAnimator.start();

        } else if (type == LEFT_TO_RIGHT) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // With the same numbers, value 1 gives 40 + 5 = 45 and value 100 gives 540;
                    // the multiplication happens before the integer division, so the small steps
                    // are not truncated away.
                    layoutParams.setMargins(indicatorStartX + (halfScreenWidth - indicatorStartX) * ((int) animation.getAnimatedValue()) / 100, DisplayUtil.dpToPx(getContext(), 7), 0, 0);
                    tabIndicatorView.setLayoutParams(layoutParams);

                }
            });
            valueAnimator.start();

        }

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void setOnTabSelectListener(OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Receives 0 for the left tab and 1 for the right tab after every tap, including taps on the
     * tab that is already selected.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }
}
