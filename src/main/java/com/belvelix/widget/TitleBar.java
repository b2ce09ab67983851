/*
 * Builds a title bar from XML attributes. The constructor reads every attribute into fields,
 * converting dp and sp defaults to pixels, and then calls the onAttributesLoaded hook. After that,
 * init creates an inner RelativeLayout holding a back image at the start, a text menu and an image
 * menu both at the end, and a centred one-line title, optionally followed by a one-pixel bottom
 * line. This view is the click listener for all three buttons: menu clicks are forwarded to the
 * listener from setOnMenuClickListener, and the back button finishes the hosting Activity.
 * onAttributesLoaded runs before init, so the child view fields are still null while it runs.
 */
package com.belvelix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    // ~ -------  DATA ---------------------------------------------
    protected ImageView goBackView;
    /**
     * Hidden with INVISIBLE rather than GONE when no menu text is set, so it still takes up its
     * measured space at the end of the bar.
     */
    protected TextView textMenuView;
    protected ImageView imgMenuView;
    protected TextView titleView;
    /**
     * Shared by the text menu and the image menu; while it is null, taps on either menu do
     * nothing.
     */
    private View.OnClickListener menuClickListener;

    /**
     * Defaults to true; when set, init gives the inner container a top margin equal to the status
     * bar height, so the background reaches under the status bar while the content starts below
     * it.
     */
    protected boolean titleFitsSystem;      // 标题栏是否预留系统状态栏空间
    protected boolean bottomLineVisible;    // 是否显示底部分隔线
    protected int bottomLineColor;          // 底部分隔线背景色

    /*******************************默认属性值*****************************************/
    private int defaultTitleSizeSp = 18;           // 标题字号大小
    private int defaultMenuMarginRight = 10;       // 文本菜单右端与父容器的间距
    private int defaultMenuImgPadding = 8;         // 图片菜单距图片边缘间距
    private int defaultMenuImgWidth = 40;
    private int defaultMenuImgHeight = 40;
    private int defaultMenuTextSize = 16;          // 文本菜单默认字号
    private int enabledMenuColor = Color.BLACK;
    private int disabledMenuColor = Color.parseColor("#999999");
    private int defaultBackImgMarginLeft = 4;
    private int defaultBackImgPadding = 4;
    private int defaultBackImgWidth = 40;
    private int defaultBackImgHeight = 40;
    private int defaultBottomLineColor = Color.parseColor("#CCCCCC");
    private int defaultTitleColor = Color.BLACK;
    /**
     * Every size field already holds pixels from getDimensionPixelSize or the dp/sp helpers, so
     * text sizes are applied in PX to avoid scaling them twice; for example, an 18sp default at a
     * scaled density of 2 becomes 36 and is set as 36px.
     */
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
    /* ************************************************************************** */

    /*******************************自定义属性基础值**************************************/
    /**
     * 1、 包含bottomLine属性，控制是否显示底部分割线可设置分割线颜色
     * 2、 包含fitSystem属性，控制标题栏背景是否填充到系统标题之下
     * 3、 包含background属性
     */
    protected String title = "";
    protected String menuText = "";
    protected Drawable menuImage = null;
    protected Drawable titleBackground = null;
    protected int titleBackgroundColor;
    /**
     * Height of the inner container in pixels, or WRAP_CONTENT when the attribute is absent,
     * because that constant is passed as the default to getDimensionPixelSize.
     */
    protected int titleHeight;
    protected Drawable backImage = null;      // 返回按纽图片
    protected int backImagePadding;           // 返回按纽图片边缘间距
    protected int backImageMarginLeft;
    protected int backImageWidth;
    protected int backImageHeight;
    protected int titleTextSize;
    protected int titleTextColor;
    protected int menuColor;
    protected int menuTextSize;
    protected int menuMarginRight;
    protected int menuImagePadding;
    protected int menuImageWidth;
    protected int menuImageHeight;
    /* ************************************************************************** */


    // ~ -------  METHODS ------------------------------------------
    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All attribute reads must happen before arr.recycle(); nothing reads from the array after
        // that.
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleFitsSystem = arr.getBoolean(R.styleable.TitleBar_titlebar_title_fitsystem, true);
        bottomLineVisible = arr.getBoolean(R.styleable.TitleBar_titlebar_title_ishave_line, true);
        bottomLineColor = arr.getColor(R.styleable.TitleBar_titlebar_title_bottom_line_color, defaultBottomLineColor);
        // The attribute is read as a drawable, and the colour is taken from it when it is a plain
        // colour. init uses the drawable when it is present; otherwise it falls back to this
        // colour, which defaults to white.
        titleBackground = arr.getDrawable(R.styleable.TitleBar_titlebar_title_bg);
        titleBackgroundColor = titleBackground instanceof ColorDrawable
                ? ((ColorDrawable) titleBackground).getColor() : Color.WHITE;
        titleHeight = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_height, ViewGroup.LayoutParams.WRAP_CONTENT);

        backImage = arr.getDrawable(R.styleable.TitleBar_titlebar_title_back_img);
        backImagePadding = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_back_img_padding,
                dpToPx(context, defaultBackImgPadding));
        backImageMarginLeft = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_back_img_margin_left,
                dpToPx(context, defaultBackImgMarginLeft));
        backImageWidth = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_back_img_width,
                dpToPx(context, defaultBackImgWidth));
        backImageHeight = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_back_img_height,
                dpToPx(context, defaultBackImgHeight));

        // getString returns null when the attribute is missing, so title can be null even though
        // the field starts empty; setText then shows no text.
        title = arr.getString(R.styleable.TitleBar_titlebar_title_text);
        titleTextSize = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_text_size,
                spToPx(context, defaultTitleSizeSp));
        titleTextColor = arr.getColor(R.styleable.TitleBar_titlebar_title_text_color, defaultTitleColor);

        // May be null as well; addTextMenu checks it with TextUtils.isEmpty, which treats null and
        // "" alike and hides the view.
        menuText = arr.getString(R.styleable.TitleBar_titlebar_title_menu_text);
        menuColor = arr.getColor(R.styleable.TitleBar_titlebar_title_menu_color, enabledMenuColor);
        menuTextSize = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_menu_textsize,
                spToPx(context, defaultMenuTextSize));
        menuMarginRight = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_menu_margin_right,
                defaultMenuMarginRight);
        menuImage = arr.getDrawable(R.styleable.TitleBar_titlebar_title_menu_img);
        menuImagePadding = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_menu_img_padding,
                dpToPx(context, defaultMenuImgPadding));
        menuImageWidth = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_menu_img_width,
                dpToPx(context, defaultMenuImgWidth));
        menuImageHeight = arr.getDimensionPixelSize(R.styleable.TitleBar_titlebar_title_menu_img_height,
                dpToPx(context, defaultMenuImgHeight));
        arr.recycle();
        // Runs after every base field is filled but before any child view exists, so an override
        // can change these fields and init will build the views from the new values.
        onAttributesLoaded();

        init(context);
    }

    /**
     * The container gets its id before the bottom line is added because the line is placed BELOW
     * that id. The title is added last, so it draws above the side buttons wherever they overlap.
     */
    private void init(Context context) {
        // A drawable background takes precedence; the colour is used only when the attribute gave
        // no drawable. setBackground exists from API 16, so older releases use
        // setBackgroundDrawable.
        if (titleBackground == null) {
            setBackgroundColor(titleBackgroundColor);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(titleBackground);
            } else {
                setBackgroundDrawable(titleBackground);
            }
        }

        // 实例化标题栏
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(R.id.titlebar_titlebar_container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        if (titleFitsSystem) {
            layoutParams.topMargin = getStatusHeight(context);  //为系统状态栏预留空间
        }
        relativeLayout.setLayoutParams(layoutParams);

        // 添加返回菜单按纽
        addBackButton(context, relativeLayout);
        // 添加右边文本菜单
        addTextMenu(context, relativeLayout);
        // 添加右边图片菜单
        addMenuImage(context, relativeLayout);
        // 添加标题
        addTitleView(context, relativeLayout);

        addView(relativeLayout);

        if (bottomLineVisible) {  // 添加底部分隔线
            addBottomLine(context, relativeLayout);
        }

        // All three children share this listener, and onClick tells them apart by id. The back
        // view is disabled when there is no back image, so its taps are never delivered.
        goBackView.setOnClickListener(this);
        textMenuView.setOnClickListener(this);
        imgMenuView.setOnClickListener(this);
    }

    /**
     * The title is centred in the whole container, not between the side buttons, so it stays
     * centred whatever their widths; long text is cut to one line with a trailing ellipsis.
     */
    private void addTitleView(Context context, RelativeLayout relativeLayout) {
        titleView = new TextView(context);
        titleView.setText(title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleLp);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(textSizeUnit, titleTextSize);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        relativeLayout.addView(titleView);
    }

    /**
     * The image menu aligns to the parent end like the text menu, so both occupy the same corner;
     * unlike the text menu, it gets no right margin.
     */
    private void addMenuImage(Context context, RelativeLayout relativeLayout) {
        imgMenuView = new ImageView(context);
        imgMenuView.setId(R.id.titlebar_titlebar_imgmenu);
        imgMenuView.setPadding(menuImagePadding, menuImagePadding, menuImagePadding, menuImagePadding);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                menuImageWidth, menuImageHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgMenuView.setLayoutParams(layoutParams);
        if (menuImage != null) {
            imgMenuView.setImageDrawable(menuImage);
        } else {
            imgMenuView.setVisibility(View.INVISIBLE);
        }
        relativeLayout.addView(imgMenuView);
    }

    /**
     * The text colour starts as menuColor, but setTextMenuEable later replaces it with the fixed
     * enabled or disabled colour.
     */
    private void addTextMenu(Context context, RelativeLayout relativeLayout) {
        textMenuView = new TextView(context);
        textMenuView.setId(R.id.titlebar_titlebar_textmenu);
        RelativeLayout.LayoutParams menuLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        menuLp.addRule(RelativeLayout.CENTER_VERTICAL);
        menuLp.rightMargin = menuMarginRight;
        textMenuView.setLayoutParams(menuLp);
        textMenuView.setTextColor(menuColor);
        textMenuView.setTextSize(textSizeUnit, menuTextSize);
        if (TextUtils.isEmpty(menuText)) {
            textMenuView.setVisibility(View.INVISIBLE);
        } else {
            textMenuView.setText(menuText);
        }
        relativeLayout.addView(textMenuView);
    }

    /**
     * Without a back image the view is still added at full size but disabled, so it keeps its
     * space at the start and ignores taps.
     */
    private void addBackButton(Context context, RelativeLayout relativeLayout) {
        goBackView = new ImageView(context);
        goBackView.setId(R.id.titlebar_titlebar_goback);
        goBackView.setPadding(backImagePadding, backImagePadding, backImagePadding, backImagePadding);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(backImageWidth, backImageHeight);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLp.leftMargin = backImageMarginLeft;
        backLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        goBackView.setLayoutParams(backLp);
        if (backImage == null) {
            goBackView.setEnabled(false);
        } else {
            goBackView.setEnabled(true);
            goBackView.setImageDrawable(backImage);
        }
        relativeLayout.addView(goBackView);
    }

    /**
     * The one-pixel line is added to this view, not to the inner container, and sits under the
     * container by relative rule.
     */
    private void addBottomLine(Context context, RelativeLayout relativeLayout) {
        View bottomLine = new View(context);
        RelativeLayout.LayoutParams bottomLineLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottomLineLp.addRule(RelativeLayout.BELOW, relativeLayout.getId());
        bottomLine.setLayoutParams(bottomLineLp);
        bottomLine.setBackgroundColor(bottomLineColor);

        addView(bottomLine);
    }

    /**
     * Replaces any earlier listener; passing null makes menu taps do nothing.
     */
    public void setOnMenuClickListener(View.OnClickListener onClickListener) {
        this.menuClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // The ids are the fixed resource ids set in the add methods. The back view finishes the
        // Activity only when getContext() is itself an Activity; with any other context the tap is
        // ignored.
        int id = view.getId();
        if (id == textMenuView.getId() || id == imgMenuView.getId()) {
            if (menuClickListener != null) {
                menuClickListener.onClick(view);
            }
        } else if (id == goBackView.getId()) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /********************************提供对外接口*****************************************/
    public void setMenuText(String menuText) {
        // Only changes the text. A menu hidden at construction because its text was empty stays
        // INVISIBLE until setTextMenuVisiable(true) is called.
        this.menuText = menuText;
        textMenuView.setText(this.menuText);
    }

    public String getMenuText() {
        return menuText;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
    }

    /**
     * Applies fixed black or grey, discarding any colour from the attribute or from setMenuColor.
     * A disabled TextView also stops receiving clicks.
     */
    public void setTextMenuEable(boolean enabled) {
        textMenuView.setEnabled(enabled);
        if (enabled)
            textMenuView.setTextColor(enabledMenuColor);
        else
            textMenuView.setTextColor(disabledMenuColor);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, so the title and other children do not shift
     * when it is toggled.
     */
    public void setImgMenuVisiable(boolean visiable) {
        imgMenuView.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTextMenuVisiable(boolean visiable) {
        textMenuView.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Affects only the text menu and lasts until the next setTextMenuEable call.
     */
    public void setMenuColor(int color) {
        textMenuView.setTextColor(color);
    }

    /********************************提供静态工具类*****************************************/

    /**
     * 获取状态栏高度，失败时返回-1
     */
    public static int getStatusHeight(Context context) {

        // Reflection loads com.android.internal.R$dimen and reads its status_bar_height field as a
        // resource id, which getDimensionPixelSize resolves to pixels; any exception along that
        // path is printed and the initial value is kept.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dpValue) {
        // applyDimension returns a float that the cast truncates; for example, 40dp at density
        // 2.75 is 110.0, giving 110, and 4dp at density 2.625 is 10.5, giving 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * sp 转 px
     */
    public static int spToPx(Context context, float spValue) {
        // Uses the scaled density, so the result follows the user's font scale; for example, 16sp
        // with a scaled density of 3 gives 48.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置属性加载完成回调，如果子类有自定义属性并需要按照默认属性去加载属性值，
     * 那么重写该方法
     */
    protected void onAttributesLoaded() {

    }

}
