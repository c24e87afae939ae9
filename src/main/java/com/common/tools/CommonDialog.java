/*
 * Tracks at most one progress dialog and one confirmation dialog per instance, dismissing the
 * previous one whenever a new one opens. openProgressDialog shows an indeterminate spinner whose
 * cancelability comes from setCancelable. The setProgressDialog methods adjust the spinner
 * currently showing, and closeProgressDialog dismisses and forgets it. openConfirmDialog builds a
 * non-cancelable two-button alert and reports the choice as a DialogResult through
 * DialogButtonInterface. Several methods cast the context to Activity to check whether it is
 * finishing, so the context must be an Activity.
 */
package com.common.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class CommonDialog {
	public static final int DIALOG_PROCESS = 0;
	public static final int DIALOG_OK = 1;

	public static String TITLE = "title";
	public static String MESSAGE = "msg";

	private Context mContext;
	private ProgressDialog waitingDialog;
	/**
	 * Read only when a spinner is created, so setCancelable must come before openProgressDialog to
	 * take effect.
	 */
	private boolean mCancel = true;
	private Dialog mDialog;
	private Dialog loginDialog;

	public CommonDialog(Context context) {
		mContext = context;
	}

	/**
	 * Cache used by getInstance; it lives on each object, so it only returns the same instance
	 * when getInstance is called repeatedly on one CommonDialog.
	 */
	private CommonDialog mCommonDialog;

	/**
	 * Creates an instance from the given context on the first call; later calls return that cached
	 * instance and ignore their context argument.
	 */
	public CommonDialog getInstance(Context context){
		if(mCommonDialog!=null){
			return mCommonDialog;
		}
		mCommonDialog = new CommonDialog(context);
		return mCommonDialog;
	}

	public void setCancelable(boolean cancel) {
		mCancel = cancel;
	}

	public void openProgressDialog(String content) {
		// Dismisses any earlier spinner first so that only one is ever tracked and none stays on
		// screen unreferenced.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}

		if (mContext != null) {
			// When the activity is finishing no dialog is created, and waitingDialog stays null.
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}

		waitingDialog = new ProgressDialog(mContext);
		waitingDialog.setMessage(content);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(mCancel);
		waitingDialog.show();

	}
	
	/**
	 * Same steps as the one-argument form, plus a dismiss listener; outside-touch cancellation is
	 * left at the platform default here.
	 */
	public void openProgressDialog(String content ,DialogInterface.OnDismissListener dl) {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}

		if (mContext != null) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}
         
		waitingDialog = new ProgressDialog(mContext);
		waitingDialog.setMessage(content);
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(mCancel);
		waitingDialog.setOnDismissListener(dl);
        waitingDialog.show();

	}
	
	/**
	 * This setter and the two below act only on the spinner currently open; before
	 * openProgressDialog or after closing, they do nothing.
	 */
	public void setProgressDialogMessage(String content) {
		if (waitingDialog != null) {
			waitingDialog.setMessage(content);
		}
	}
	
	public void setProgressDialogDismissListener(DialogInterface.OnDismissListener l) {
		if (waitingDialog != null) {
			waitingDialog.setOnDismissListener(l);
		}
	}
	
	public void setProgressDialogCancelListener(DialogInterface.OnCancelListener l) {
		if (waitingDialog != null) {
			waitingDialog.setOnCancelListener(l);
		}
	}
	
	public void closeProgressDialog() {
		// If the activity is finishing, this returns before dismissing, and waitingDialog keeps
		// its reference.
		if (mContext != null) {
			Activity a = (Activity) mContext;
			if (a.isFinishing()) {
				return;
			}
		}
		if (waitingDialog != null) {
			if (waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so isProgressDialogShow then
			// reports false.
			waitingDialog = null;
		}
	}

	/**
	 * 打开提示对话框
	 * @param msg
	 *            消息
	 * @param title
	 *            标题
	 * @param negativeText
	 *            负面按钮文本
	 * @param positiveText
	 *            正面按钮文本
	 * @param dialogButton
	 *            按钮点击事件监听
	 */
	public void openConfirmDialog(final String msg, String title,
			String negativeText, String positiveText,
			final DialogButtonInterface dialogButton) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// A null or empty title falls back to a fixed default string.
		builder.setTitle(TextUtils.isEmpty(title) ? "\u951f\u65a4\u62f7\u606f" : title);
		builder.setNegativeButton(negativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Both buttons report through the same callback, so dialogButton must be
						// non-null or a click throws NullPointerException.
						dialogButton.onDialogButtonClick(DialogResult.No);
					}
				});
		builder.setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialogButton.onDialogButtonClick(DialogResult.Yes);
					}
				});
		builder.setMessage(msg);
		mDialog = builder.create();
		// Because it is not cancelable, the back key cannot close it; only a button or
		// closeConfirmDialog can.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 关闭提示对话框
	 */
	public void closeConfirmDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * 检测对话框是否显示
	 */
	public boolean isProgressDialogShow(){
		return waitingDialog == null? false : waitingDialog.isShowing();
		
	}

	// ---------------------------------------------------------------
	// 内部类
	public enum DialogResult {
		Yes, No
	}

	public interface DialogButtonInterface {
		void onDialogButtonClick(DialogResult result);
	}
	
	/**
	 * 关闭登录弹出框
	 */
	public void closeLoginDialog() {
		// Dismisses the dialog but keeps the reference.
		if (loginDialog != null) {
			loginDialog.dismiss();
		}

	}
}
