/*
 * Fetches a URL over HTTP and returns the response as a string. getInputString uses Apache
 * HttpClient with 30-second limits and an optional Authorization header. It returns the body on
 * status 200, "code:<status>|<body>" on any other status and null after an exception, and
 * CompanyAsyncTask parses that prefix. download reads a URL through HttpURLConnection and sets no
 * headers or timeouts.
 */
package com.talvovan.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CompanyHttpGet {

	public CompanyHttpGet() {
	}
	
	public String getInputString(String url, String accessToken) {
		HttpGet httpGet = new HttpGet();
		HttpParams httpParameters = new BasicHttpParams();
		String result = null;
		httpGet.setHeader("Content-type", "text/xml");
		if (accessToken != null) {
			httpGet.setHeader(CompanyHttpHelper.AUTHORIZATION_KEY, accessToken);
		}
        // This bounds both the connect phase and reading the response.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        try
        {
            URI uri = new URI(url);
            httpGet.setURI(uri);
            // Only the scheme, authority and path are logged, because getRawPath leaves out the
            // query string.
            Log.d("debug", "connection:" + uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath());
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK)
            {
            	result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
            else
            {
                // With no charset argument, EntityUtils decodes using the charset the response
                // names and falls back to ISO-8859-1.
                String msg = EntityUtils.toString(httpResponse.getEntity());
                result = "code:" + statusCode + "|" + msg;
            }
        }
        catch (Exception e)
        {
        	Log.d("debug", "error:" + e.getMessage());
        }
        finally
        {
            // Running this in finally releases the client's connections whether the call
            // succeeded, got an error status or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return result;

	}
	
	public String download(String url){ 
        StringBuffer sb = new StringBuffer(); 
 
        String line = ""; 
        BufferedReader buffer = null; 
        try 
        { 
            // 定义并且传入服务器的地址 
            URL Url = new URL(url); 
            // 打开连接 
            HttpURLConnection urlconn = (HttpURLConnection) Url.openConnection(); 
            //urlconn 的方法赋值给buffer 
            buffer = new BufferedReader( new InputStreamReader(urlconn.getInputStream())); 
            //循环赋值 
            while ((line = buffer.readLine()) != null){ 
             // readLine strips line terminators and none are added back, so a body with several
             // lines comes back joined into one line.
             sb.append(line);  
            } 
        } 
        catch (Exception e) { 
            // The exception is only printed, so the method returns whatever was appended before
            // it, possibly an empty string.
            e.printStackTrace(); 
        } 
        finally{ 
            try 
            { 
                buffer.close(); 
            } 
            catch (Exception e)  
            { 
                e.printStackTrace(); 
            } 
        } 
        //返回值变成文件字符串String 
        return sb.toString(); 
	}
}
