/*
 * Sets up app-wide state when Android creates the application, but only in the main process: it
 * records itself as the static instance, starts EaseUI, and launches a worker thread. That thread
 * reads package and device details, then initializes directories, the API layer, JPush and the
 * area database, in that order. The static getters return their initial values ("", 0, or true for
 * isReleased) until the worker thread has filled them in, so early callers see defaults.
 * Foreground state comes from a public counter that nothing in this class changes, and onLowMemory
 * empties the HTTP image cache.
 */
package com.syrovio.unbounded.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syrovio.unbounded.activity.index.IndexPreference;
import com.syrovio.unbounded.common.log.CommonLog;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.core.http.HttpUtils;
import com.syrovio.unbounded.common.ui.widget.area.data.AreaDBHelper;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.utils.LocationUtils;
import com.syrovio.unbounded.common.utils.PreferenceUtils;
import com.syrovio.unbounded.common.utils.ProcessUtils;
import com.syrovio.unbounded.framework.ArtApplication;
import com.hyphenate.easeui.controller.EaseUI;

import java.lang.ref.WeakReference;

public class BaseApplication extends ArtApplication {

	private static BaseApplication application;

	private CommonLog log = CommonLog.getLog("WebSocket");
	private static String channel = "";
	private static String versionName = "";

	/**
	 * Public and never changed in this class, so isAppInForground reports only what other code
	 * increments and decrements here.
	 */
	public static int startedActivityCount = 0;
	/**
	 * Starts as true and is recomputed by initAppInfo, so any read before the worker thread gets
	 * there reports a release build.
	 */
	private static boolean isReleased = true;
	private static String deviceName = "";
	private static String screenwh = "";
	private static String imei = "";
	private static int versionCode;
	/**
	 * Held weakly so the application does not keep a finished activity alive; getTopActivity gives
	 * null if none was set or it was collected.
	 */
	private static WeakReference<Activity> topActivity;
	/**
	 * Set only at the end of the worker thread, after every init step has run.
	 */
	private boolean mIsInit = false;

	public static Activity getTopActivity() {
		return topActivity == null ? null : topActivity.get();
	}

	public static void _setTopActivity(Activity act) {
		topActivity = new WeakReference<>(act);
	}

	public static boolean isAppInForground() {
		return startedActivityCount > 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Android runs onCreate in every process of the app; outside the main process nothing is
		// initialized and getApplication keeps returning null.
		if (ProcessUtils.isMainProcess(this)) {
			application = this;
			init();
			EaseUI.getInstance().init(this, null);
		}

	}

	private void init() {
		// The slow setup runs off the main thread so onCreate returns at once; values such as
		// versionCode and channel become readable only once this thread has reached initAppInfo.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mIsInit) {
					initAppInfo();
					initDirectoryManager();
					initAPI();
					JPushInterface.setDebugMode(false);
					JPushInterface.init(BaseApplication.this);
					initArea();
					mIsInit = true;
				}
			}
		}).start();
		// Runs right away on the calling thread, without waiting for the worker thread.
		LocationUtils.getInstance();
	}

	/**
	 * Null until initArea runs on the worker thread.
	 */
	public AreaDBHelper mAreaDbHelper;

	/**
	 * The helper is built on the init thread while the codes are read on a separate thread, so
	 * mAreaDbHelper is set before readAreaCode has finished.
	 */
	private void initArea() {
		mAreaDbHelper = new AreaDBHelper(getApplicationContext());
		new Thread() {
			@Override
			public void run() {
				super.run();
				mAreaDbHelper.readAreaCode();
			}
		}.start();
	}

	private void initDirectoryManager() {
		DirectoryManager.init();
	}

	private void initAPI() {
		API.init();
	}

	private void initAppInfo() {
		// A NameNotFoundException from any package lookup skips every remaining step, and the
		// fields not yet set keep their defaults.
		try {
			TelephonyManager teleMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			PackageManager packageManager = getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
			// Stores the freshly read version code under the index preference key.
			PreferenceUtils.getPreference().setInt(IndexPreference.KEY_CURRENT_VERSION_CODE, versionCode);
			ApplicationInfo appinfo = packageManager.getApplicationInfo(getPackageName(), 0);
			// The &= masks appinfo.flags down to the debuggable bit, so a result of zero means a
			// non-debuggable build and isReleased becomes true.
			isReleased = (appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) == 0;

			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// The prefix check is case-sensitive: manufacturer "acme" with model "acme X1" gives
			// "Acme X1", and with model "Z2" gives "Acme Z2".
			if (model.startsWith(manufacturer)) {
				deviceName = capitalize(model);
			} else {
				deviceName = capitalize(manufacturer) + " " + model;
			}

			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			// A 1080 by 2340 display gives "1080_2340".
			screenwh = String.format("%d_%d", displayMetrics.widthPixels, displayMetrics.heightPixels);
			try {
				imei = teleMgr.getDeviceId();
			} catch (SecurityException e) {
				// Without phone-state access the IMEI keeps its initial value.
			}

			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// getChannel reports "nochannel" when this value is empty.
			channel = appInfo.metaData.getString("UMENG_CHANNEL");

			Log.v("xxx", "channel--->"+channel);

		} catch (PackageManager.NameNotFoundException e) {/* Do nothing */}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// clear image cache when low low memory event receive
		HttpUtils.emptyImageCache();
	}

	public static BaseApplication getApplication() {
		return application;
	}

	public static boolean isReleased() {
		return isReleased;
	}

	public static String getScreenwh() {
		return screenwh;
	}

	public static String getImei() {
		return imei;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	/**
	 * Null or empty input gives "". Only the first character is changed, so "pixel 5" becomes
	 * "Pixel 5" and "Pixel" is returned unchanged.
	 */
	private static String capitalize(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		char first = str.charAt(0);
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

	public static String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			return "nochannel";
		} else {
			Log.v("xxx", "getChannel--->"+channel);
			return channel;
		}
	}

}
