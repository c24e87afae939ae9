/*
 * Runs one GET or POST on a background thread and reports the result to an IOperationResult
 * callback. doInBackground passes the URL, and for POST a JSON body, to CompanyHttpGet or
 * CompanyHttpPost, and onPostExecute then routes the returned string. Every constructor starts a
 * 31-second watchdog. If the watchdog fires while mIsCheckTimeout is still true, the callback gets
 * "time out"; onPostExecute and onCancelled clear that flag first.
 */
package com.talvovan.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class CompanyAsyncTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "CompanyAsyncTask";
	public static enum ConnectWay { get, post };
	private final int OPEN_PROCESS = 0;
	private ConnectWay mConnectWay;
	private IOperationResult mOperationResult;
	private HashMap<String, String> mHeaders;
	private Context mContext;
	private String mAccessToken;
	private String mJson;
	private final int TIMEOUT = 2;
	private boolean mIsCheckTimeout = false;
	/**
	 * Both handlers are created without a Looper argument, so they bind to the Looper of the
	 * thread that constructs the task, and that thread must have one.
	 */
	private Handler mHandlerTimeout = new Handler() {
	};
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			mHandler.sendEmptyMessage(TIMEOUT);
		}
	};
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case TIMEOUT:
				if(mIsCheckTimeout) {
					mOperationResult.operationResult("time out");
				}
				break;
			}
		}
		
	};
	
	public CompanyAsyncTask() {
		checkTimeout();
	}
	
	public CompanyAsyncTask(Context context, ConnectWay connectWay, IOperationResult operationResult) {
		mContext = context;
		mConnectWay = connectWay;
		mOperationResult = operationResult;
		checkTimeout();
	}
	
	public CompanyAsyncTask(Context context, ConnectWay connectWay, IOperationResult operationResult, String json) {
		mContext = context;
		mConnectWay = connectWay;
		mOperationResult = operationResult;
		mJson = json;
		checkTimeout();
	}
	
	public CompanyAsyncTask(Context context, ConnectWay connectWay, IOperationResult operationResult, String json, String acessToken) {
		mContext = context;
		mConnectWay = connectWay;
		mOperationResult = operationResult;
		mJson = json;
		mAccessToken = acessToken;
		checkTimeout();
	}
	
	public CompanyAsyncTask(Context context, ConnectWay connectWay, HashMap<String, String> headers, IOperationResult operationResult) {
		mContext = context;
		mConnectWay = connectWay;
		mOperationResult = operationResult;
		mHeaders = headers;
		checkTimeout();
	}
	
	private void checkTimeout() {
		// 31 seconds is one second beyond the 30000 ms connect and read limits in the HTTP
		// classes.
		mHandlerTimeout.postDelayed(mRunnable, 31 * 1000);
		mIsCheckTimeout = true;
	}
	@Override
	protected String doInBackground(String... url) {
		String result;
		// Any value other than get, including a null mConnectWay, takes the POST branch, which
		// reads the body from url[1], so a POST execute call needs two arguments.
		if(mConnectWay == ConnectWay.get) {
			CompanyHttpGet httpGet = new CompanyHttpGet();
			result = httpGet.getInputString(url[0], mAccessToken);
		} else {
			CompanyHttpPost httpPost = new CompanyHttpPost();
			result = httpPost.postTrackerData(url[0], mAccessToken, url[1]);
		}
		return result;
	}
	 
	 @Override
	 protected void onPreExecute() {
	  super.onPreExecute();
	  
	 }
	 
	 @Override
	 protected void onProgressUpdate(Integer... values) {
	  super.onProgressUpdate(values);
	 }
	 @Override
	 protected void onCancelled() {
	 super.onCancelled();
	 // Clearing the flag and removing the watchdog keeps "time out" from following a cancel.
	 mIsCheckTimeout = false;
	 mHandlerTimeout.removeCallbacks(mRunnable);
	 mOperationResult.operationResult("onCancelled");
	 }

	 @Override
	 protected void onPostExecute(String result) {
		 super.onPostExecute(result);
		 mIsCheckTimeout = false;
		 // Covers both null, which the HTTP classes return after an exception, and an empty body;
		 // either one reaches the callback as an empty string.
		 if(TextUtils.isEmpty(result)) {
			 mOperationResult.operationResult("");
		 } else {
			 if(result.startsWith("code:")) {
				 // "code:<status>|<body>"
				 String[] msg = result.replace("code:", "").split("\\|", 2);
				 // For "code:404|Not found", removing the prefix leaves "404|Not found", and the
				 // split with limit 2 gives "404" and "Not found", so any later | stays inside
				 // msg[1].
				 mOperationResult.onResponseCode(msg[0], msg[1]);
			 } else {
				 Log.d("debug", result.toString());
				 mOperationResult.operationResult(result);
			 }
		 }
	}
}
