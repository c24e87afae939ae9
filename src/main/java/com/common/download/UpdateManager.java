/*
 * Asks the user in an alert dialog whether to download an update. If the user confirms while
 * external storage is mounted, it starts SoftwareUpdateService with the download URL and opens
 * SoftwareUpdateActivity; otherwise it shows a toast. A static helper returns the directory under
 * external storage meant for downloaded packages, creating it when absent. The Activity passed in
 * serves as the context for the dialog, both intents and the toast.
 */
package com.common.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class UpdateManager {
	
	/**
	 * Extra key under which update() hands the download URL to SoftwareUpdateService; whatever
	 * reads the URL must use this same key.
	 */
	public static final String VERSIONURL_STRING_KEY = "versionurl_string_key";
	
	private static final String SD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Computed once when the class loads as the external storage root followed by wifimanager/apk.
	 */
	private static final String SOFRWARE_DOWNLOAD_PATH = SD_FILE_PATH + File.separator +  "wifimanager" + File.separator + "apk";
	
	private Activity mActivity;
	
	public UpdateManager(Activity activity){
		this.mActivity=activity;
	}

	/**
	 * Builds a new instance on every call rather than returning a shared one.
	 */
	public static UpdateManager getInstance(Activity activity) {
		return new UpdateManager(activity);
	}

	public void update(final String downUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("\u5a13\u2545\u0398\u93bb\u612e\u305a");
		builder.setMessage("\u59ab\ufffd\u5a34\u5b2a\u57cc\u93c8\u590b\u67ca\u9417\u581f\u6e70,\u93c4\ue21a\u60c1\u95c7\ufffd\u7455\u4f79\u6d3f\u93c2\ufffd?");
		builder.setPositiveButton("\u93c4\ufffd", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 防止没有SD卡时出错
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					// The URL reaches the service only as an intent extra under
					// VERSIONURL_STRING_KEY.
					Intent service = new Intent(mActivity, SoftwareUpdateService.class);
					service.putExtra(VERSIONURL_STRING_KEY, downUrl);
					mActivity.startService(service);
					// 弹出下载进度对话框
					Intent updateIntent = new Intent(mActivity, SoftwareUpdateActivity.class);
					mActivity.startActivity(updateIntent);

				} else {
					Toast.makeText(mActivity, "SDCard\u6d93\u5d85\u74e8\u9366\u3126\u57a8\u9470\u546d\u5553\u6dc7\u6fc7\u59e2", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// The listener body is empty, so this button only closes the dialog.
		builder.setNegativeButton("\u935a\ufffd", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Creates the directory and any missing parent directories when it does not exist, then
	 * returns its absolute path in either case.
	 */
	public static String getSoftwareDownloadPath(){
		File destDir = new File(UpdateManager.SOFRWARE_DOWNLOAD_PATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return destDir.getAbsolutePath();
	}
}
