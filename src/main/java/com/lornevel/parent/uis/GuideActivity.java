/*
 * Shows a one-time guide as a pager of four full-image pages chosen by screen shape, and records
 * that the guide was shown as soon as the screen opens. Touching the last page goes to /main/main
 * and finishes this screen.
 */
package com.lornevel.parent.uis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornevel.library.util.ScreenUtils;
import com.lornevel.parent.R;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity {

	public static String TAG = "GuideActivity";

	private List<View> pageViews;

	protected ViewPager mPager;

	protected RelativeLayout guideLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		SpUtils.putBoolean(SpUtils.showGuideKey, true);
		initView();
		loadGuidePages();
		setupPager();
	}

	private void initView() {
		mPager = findViewById(R.id.guide_viewpager);
		guideLayout = findViewById(R.id.guide);
	}

	private void setupPager() {
		mPager.setAdapter(new GuidePagerAdapter(pageViews));
	}

	private void loadGuidePages() {
		pageViews = new ArrayList<View>();
		int[] imgCollects;
		// 屏幕高度与宽度整除后大于1时视为长屏，加载长屏引导图
		int height = ScreenUtils.getScreenHeight(this);
		int width = ScreenUtils.getScreenWidth(this);
		// Both sides are int, so 2340/1080 gives 2 (long set) while 1920/1080 gives 1 (short set).
		double ratio = height / width;
		if (ratio > 1){
			imgCollects = new int[]{R.mipmap.step5,R.mipmap.step6,R.mipmap.step7,R.mipmap.step8};
		}else {
			imgCollects = new int[]{R.mipmap.step1, R.mipmap.step2, R.mipmap.step3, R.mipmap.step4};
		}

		for (int i = 0; i < imgCollects.length; i++) {
			pageViews.add(createGuidePage(imgCollects[i]));
		}
	}

	/**
	 * Inflated with no parent; the adapter attaches it to the pager in instantiateItem.
	 */
	private View createGuidePage(int imgId) {
		Context context = getApplicationContext();
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_guide_item_guide, null);

		ImageView imgGuide = view.findViewById(R.id.iguide_img);
		imgGuide.setImageResource(imgId);
		return view;
	}

	private void jumpToMain() {
		// Finishes right after starting navigation, without waiting for the route to arrive.
		com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/main").navigation();
		finish();
	}

	/**
	 * Pages are prebuilt views, so each view is its own key: instantiateItem adds and returns it,
	 * isViewFromObject compares identity, and destroyItem removes it.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		public GuidePagerAdapter(List<View> data) {
			this.data = data;
		}

		private List<View> data;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(data.get(position));
			// On the last page any touch event starts navigation; returning false does not consume
			// the event.
			data.get(position).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (position == data.size() - 1) {
						jumpToMain();
					}
					return false;
				}
			});
			return data.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(data.get(position));
		}
	}

}
