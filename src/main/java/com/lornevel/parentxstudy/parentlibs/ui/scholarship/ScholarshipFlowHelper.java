/*
 * Runs the scholarship claim flow. It checks login, fetches the user's status, and shows one of
 * three popups. For a new student it submits the entered code and then shows the success popup.
 * One lazily built progress dialog is shown before each request and hidden in both callbacks. The
 * context is cast to Activity when popups are shown, so it must be an Activity. The confirm mode
 * is handed through unchanged to ObtainSuccessPopup.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipInviationBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
* 乐学金领取流程辅助类
*/
public class ScholarshipFlowHelper {
	/**
	 * Kept in a field so the code callback, created while the popup is still being constructed,
	 * can reach the popup when the user confirms.
	 */
	private InvitationCodeInputPopup codeDialog;
	private Context context;
	private com.maning.mndialoglibrary.MProgressDialog progressDialog;
	/**
	 * Passed to ObtainSuccessPopup to choose between posting an event and opening the scholarship
	 * activity.
	 */
	private boolean confirmMode;

	public ScholarshipFlowHelper(Context context, boolean confirmMode) {
		this.context = context;
		this.confirmMode = confirmMode;
	}

	/**
	* @描述：开始领取流程
	*/ 
	public void startObtain() {
		// When logged out, this method only opens the login screen; the flow is not continued here
		// after login, so startObtain must be called again.
		if (!UserInfo.getInstance().isLogin()) {
			DialogUtils.showDialog(context, "请先登录", true, "登录后即可领取乐友奖学金", 0, null, null, "确定", new DialogUtils.DialogButtonListener() {
				@Override
				public void onClick(Dialog dialog) {
					NewLoginActivity.start(context, false);
					dialog.dismiss();
				}
			}, false);
		} else {
			requestStatus();
		}
	}

	/**
	* @描述：请求当前用户的乐学金状态
	*/ 
	private void requestStatus() {
		showProgressBar(null);
		ParentApi.getInstance().fetchScholarshipInvitation(new HttpCallback<ScholarshipInviationBean>() {
			@Override
			public void onSuccess(ScholarshipInviationBean scholarshipInviationBean) {
				hideProgressBar();
				// 数据异常
				if (scholarshipInviationBean == null) {
				    return;
				}
				handleStatus(scholarshipInviationBean);
			}

			@Override
			public void onFailure(String s) {
				hideProgressBar();
				// The failure text from the request is shown to the user as is.
				ToastUtils.showToast(s);
			}
		});
	}

	/**
	* @描述：根据乐学金状态展示不同的popup
	* @参数：[bean]
	*/ 
	private void handleStatus(ScholarshipInviationBean bean) {
		// The comparisons are exact and case-sensitive; any status other than NEW, OLD or RECEIVED
		// leaves the user with no popup.
		String studentStatus = bean.getStudentStatus();
		// 弹出输入框
		if (studentStatus.equals("NEW")) {
			codeDialog = new InvitationCodeInputPopup(context, new InvitationCodeCallback() {
				@Override
				public void onCodeEntered(String code) {
					submitCode(code, codeDialog);
				}
			});
			codeDialog.showAtBottom((Activity) context);
		}
		// 显示已有的邀请码信息
		else if (studentStatus.equals("OLD")) {
			// A new list popup is built on each call and filled before it is shown.
			InvitationListPopup invitationListDialog = new InvitationListPopup(context);
			invitationListDialog.bindData(bean);
			invitationListDialog.showAtBottom((Activity) context);
		}
		// 已领取
		else if (studentStatus.equals("RECEIVED")) {
			ReceivedScholarshipPopup dialog = new ReceivedScholarshipPopup(context);
			dialog.showAtBottom((Activity) context);
		}
	}

	/**
	* @描述：提交邀请码
	*/ 
	private void submitCode(String code, final InvitationCodeInputPopup dialog) {
		// The input popup stays open while the request runs.
		showProgressBar(null);
		ParentApi.getInstance().receiveScholarship(code, new HttpCallback<Integer>() {
			@Override
			public void onSuccess(Integer integer) {
				hideProgressBar();
				// The Integer result is not used; success alone closes the input popup and opens
				// the success popup.
				dialog.dismiss();
				// 领取成功弹窗
				ObtainSuccessPopup obtainSuccessPopupDialog = new ObtainSuccessPopup(
						context, confirmMode);
				obtainSuccessPopupDialog.showAtBottom((Activity) context);
			}

			@Override
			public void onFailure(String s) {
				hideProgressBar();
				// On failure the input popup stays open, so the user can correct the code and
				// confirm again.
				ToastUtils.showToast(s);
			}
		});
	}

	private void showProgressBar(String content) {
		// Built once on first use and reused for every later request of this helper.
		if (progressDialog == null) {
			progressDialog = new com.maning.mndialoglibrary.MProgressDialog.Builder(context)
					.setBackgroundViewColor(context.getResources().getColor(
							R.color.color_999999)).build();
		}
		// Called with null from both requests, so no message text is passed.
		progressDialog.show(content);
	}

	private void hideProgressBar() {
		// The null check covers a hide call that comes before any show.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

    /**
     * Implemented by the flow to receive the code from InvitationCodeInputPopup's confirm button.
     */
    public interface InvitationCodeCallback {
        void onCodeEntered(String code);
    }
}
