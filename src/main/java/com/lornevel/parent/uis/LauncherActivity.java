/*
 * Picks the first screen and finishes itself on every path, so it never stays in the back stack.
 * The result of the ad fetch decides between the ad screen and the main route.
 */
package com.lornevel.parent.uis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.ADBean;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * 启动页：首次启动进入引导页，否则有启动广告时进入广告页，没有则进入首页。
 */
public class LauncherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide runs while the saved flag is false, and no ad is fetched then.
		if (!SpUtils.getBoolean(SpUtils.showGuideKey)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		ParentApi.getInstance().fetchAd(UserInfo.getInstance().getCityCode(), new HttpCallback<ADBean>() {
			@Override
			public void onSuccess(ADBean bean) {
				// An ad without images counts as no ad.
				if (bean != null && bean.getImageList() != null && !bean.getImageList().isEmpty()) {
					ADActivity.startAdActivity(LauncherActivity.this, bean);
					finish();
				} else {
					jumpToMain();
				}
			}

			@Override
			public void onFailure(String error) {
				// A failed ad request still leads to the main screen.
				jumpToMain();
			}
		});
	}

	private void jumpToMain() {
		// Opened through ARouter; "/main/main" belongs to the "main" group.
		ARouter.getInstance().build("/main/main").navigation();
		finish();
	}
}
