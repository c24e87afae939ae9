/*
 * Sends a JSON string as the body of an HTTP POST through Apache HttpClient, with a 30-second
 * connect and read limit and an optional Authorization header. It returns the UTF-8 body on status
 * 200, "response_error_code:<status>|<body>" on any other status, and null when an exception is
 * thrown.
 */
package com.talvovan.http;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CompanyHttpPost {

	public CompanyHttpPost() {
	}

	public String postTrackerData(String url, String accessToken, String json) {
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-type", "application/json");
		if (accessToken != null) {
			httppost.setHeader(CompanyHttpHelper.AUTHORIZATION_KEY, accessToken);
		}
		HttpParams httpParameters = new BasicHttpParams();
		String result = null;
        // This bounds both the connect phase and reading the response.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        StringEntity se;
        try {
			// The body is encoded as UTF-8, while the Content-type header names application/json
			// with no charset.
			se = new StringEntity(json,"UTF-8");
			httppost.setEntity(se);
			HttpResponse response = httpClient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode(); 
			if (statusCode == HttpStatus.SC_OK)
            {
            	result = EntityUtils.toString(response.getEntity(), "UTF-8");
            	Log.d("debug", "data:" + result);
            }
            else
            {
            	String msg = EntityUtils.toString(response.getEntity(), "UTF-8");
            	result = "response_error_code:" + statusCode + "|" + msg;
            }
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("debug", "error message:" + e.getMessage());
		} finally {
			// This runs after every outcome, so each call's client is released; a caught exception
			// leaves result at null.
			httpClient.getConnectionManager().shutdown();
		}       
        return result;
	}
}
