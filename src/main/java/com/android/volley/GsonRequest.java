/*
 * Volley request that turns a server reply into a String, a file on disk, or a Gson-parsed object
 * of the given type, and for POST moves the URL's query string into the body. Construction strips
 * the query and, when files are given, builds a multipart entity from the files plus the query
 * pairs; otherwise the raw query becomes the body. parseNetworkResponse records the server Date
 * header, rewrites the reply so its result can be parsed, then unwraps it or reports a state-coded
 * error. getBodyContentType and getBody read the entity, params and entityError fields that
 * processUrlChange fills.
 */
package com.android.volley;

import android.text.TextUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.log.CommonLog;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.ErrorCode;
import com.syrovio.unbounded.common.net.core.http.GsonBuilderFactory;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.utils.FileUtils;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {

  private static CommonLog log = CommonLog.getLog("GsonRequest");
  private static final String ERROR_NO_0_EXPRESSION = "[\\S\\s]*\"code\"\\s*:\\s*200[\\s\\S]*";
  /**
   * Target type for parsing; String and File are handled directly rather than by Gson.
   */
  private final Type mClazz;
  /**
   * Files to upload, paired by index with mFileName for each part's form name; when non-null on a
   * POST the body is multipart.
   */
  private final List<File> mFile;
  private final List<String> mFileName;
  private MultipartEntity entity;
  /** Set when the multipart body could not be built; getBody then fails the request. */
  private Exception entityError;
  /**
   * Raw query string after '?', sent as the POST body when there are no files.
   */
  private String params;
  private final Response.Listener<T> mListener;
  /**
   * URL set through setUrl; while null, getUrl falls back to the URL given to the constructor.
   */
  private String mChangedUrl;

  public GsonRequest(int method, String url, Class<T> clazz, List<String> mFileName,
                     List<File> mFile, Response.Listener<T> listener, Response.ErrorListener errorListener) {
    // For POST, the query string is cut off here and later carried in the body instead.
    super(method, method != Method.POST ? url : getUrlString(url), errorListener);
    this.mFile = mFile;
    this.mFileName = mFileName;
    this.mClazz = clazz;
    this.mListener = listener;
    // Run on the full URL, query included, to fill params or the entity; its stripped result is
    // not kept because super already got the stripped URL.
    processUrlChange(url);
  }

  private static String getUrlString(String url) {
    int index = url.indexOf('?');
    if (index == -1) {
      return url;
    } else {
      return url.substring(0, index);
    }
  }

  private String processUrlChange(String url) {
    // POST and Multipart Post
    if (this.getMethod() == Method.POST) {
      int index = url.indexOf('?');
      // The entity is built only once; a later call with files takes the else branch and stores
      // the query in params, which getBody does not use while mFile is set.
      if (mFile != null && entity == null) {
        entity = new MultipartEntity();
        try {
          buildMultipartEntity(url, mFile, mFileName);
        } catch (Exception e) {
          log.e(e, "buildMultipartEntry error");
          // Kept so getBody fails the request rather than sending an incomplete body.
          entityError = e;
        }
      } else if (index != -1) {
        this.params = url.substring(index + 1);
      }
      // fix path
      if (index != -1) {
        url = url.substring(0, index);
      }
    }
    return url;
  }

  /**
   * For non-POST methods processUrlChange returns the URL unchanged, so it is stored with its
   * query.
   */
  public void setUrl(String url) throws IllegalStateException {
    // 因为只有Post才需要processUrlChange，get请求的url是Method.GET决定
    // 处理URL变化
    mChangedUrl = processUrlChange(url);
  }

  @Override
  public String getUrl() {
    return mChangedUrl != null ? mChangedUrl : super.getUrl();
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // A fresh map per call holding only this one header.
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("X-Wap-Proxy-Cookie", "none");
    return headers;
  }


  /**
   * Passes the parsed server time in milliseconds on; a missing or unparsable header leaves the
   * stored time untouched.
   */
  private static void extractServerDate(String dateString) {
    if (dateString != null) {
      try {
        com.syrovio.unbounded.common.utils.DateUtils.setServerDate(DateUtils.parseDate(dateString).getTime());
      } catch (DateParseException e) {
      }
    }
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    extractServerDate(response.headers.get("Date"));
    try {
      // Decodes with the charset named in Content-Type, or HttpHeaderParser's default when none is
      // given.
      String jsonResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));


      log.e("json.url:%s", this.getUrl());
      log.e("jsonResponse:%s", jsonResponse);

      if (String.class == mClazz) {
        return (Response<T>) Response.success(jsonResponse,
            HttpHeaderParser.parseCacheHeaders(response));
      } else if (File.class == mClazz) {
        // The file name is derived from the URL, so repeated requests for one URL overwrite the
        // same file in the data directory.
        String name = TextUtil.md5(this.getUrl());
        File file = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.DATA), name);
        FileUtils.writeFile(file.getAbsolutePath(), response.data);

        return (Response<T>) Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
      }

      // 服务端返回的数据中可能会因为分别存在‘#’和‘*’号而导致解析会失败，故在此杜绝其发生
      if (jsonResponse.trim().contains("\"#\":[")) {
        // Renames array keys "#" and "*" to "BBB" and "AAA" so the Gson model can map them.
        jsonResponse = jsonResponse.trim().replace("\"#\":[", "\"BBB\":[");
      }

      if (jsonResponse.trim().contains("\"*\":[")) {
        jsonResponse = jsonResponse.trim().replace("\"*\":[", "\"AAA\":[");
      }

      // 根据响应代码判断是否正确的返回数据
      if (jsonResponse.trim().contains("\"state\":\"M00000\"")) {

        // 将result数组包装为result:{data:[...]}
        if (jsonResponse.contains("\"result\":[{") && jsonResponse.contains("}],\"state\"")) {
          // Wraps a result array in an object: {"result":[{"a":1}],"state":"M00000"} becomes
          // {"result": {"data":[{"a":1}]},"state":"M00000"}. The match needs the array to end
          // right before "state".
          jsonResponse = jsonResponse.replace("\"result\":[{", "\"result\": {\"data\":[{");
          jsonResponse = jsonResponse.replace("}],\"state\"", "}]},\"state\"");
        } else if (jsonResponse.contains("\"result\":[]")) {
          // An empty result array is wrapped the same way, as {"data":[]}.
          jsonResponse = jsonResponse.replace("\"result\":[]", "\"result\":{\"data\":[]}");
        }

        JSONObject jsonObject = new JSONObject(jsonResponse);
        // Only the result value reaches Gson; a missing result key throws JSONException and yields
        // a ParseError.
        jsonResponse = jsonObject.getString("result");

        if (this.getUrl().contains("api/user/check-udid")) {
          JSONObject json = new JSONObject(jsonResponse);
          // For this endpoint the top-level message is copied into the result object so the model
          // can read it.
          json.put("message", jsonObject.getString("message"));
          jsonResponse = json.toString();
        }

        Gson gson = GsonBuilderFactory.createBuilder();
        T result = gson.fromJson(jsonResponse, mClazz);
        return (Response<T>) Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
      } else {
        JSONObject jsonObject = new JSONObject(jsonResponse);
        // Without the success state, a reply carrying a state field is an error; one without state
        // is parsed whole by Gson below.
        if (jsonObject.has("state")) {

          String code = jsonObject.getString("state");
          // A missing message throws JSONException, so the reply becomes a ParseError.
          String message = jsonObject.getString("message");
          ErrorCode error = ErrorCode.valueOf(code, message);

          // For this state code the message is shown in a dialog whose confirm button logs out and
          // starts login on the top activity; with no activity a toast is shown instead.
          if ("M01080".equals(code)) {
            final DialogUtil dialogUtil = new DialogUtil();
            if (BaseApplication.getTopActivity() != null) {
              dialogUtil.showDialog(BaseApplication.getTopActivity(), null, null, "确定",
                  new DialogUtil.ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick() {

                    }

                    @Override
                    public void OnRightButtonClick() {

                      dialogUtil.dismissDialog();
                      LoginUtils.getInstance().logout();
                      LoginUtils.getInstance().login(BaseApplication.getTopActivity());
                    }
                  }, message, false, false, null
              );
            } else {
              dialogUtil.showToast(message);
            }
          }

          // The error listener receives the ErrorCode through ResponseContentError.
          return Response.error(new ResponseContentError(error));
        }

        Gson gson = GsonBuilderFactory.createBuilder();
        T result = gson.fromJson(jsonResponse, mClazz);
        return (Response<T>) Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
      }
    } catch (UnsupportedEncodingException e) {
      // All three parse failures are reported to the error listener as ParseError.
      return Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException e) {
      return Response.error(new ParseError(e));
    }
  }

  @Override
  protected void deliverResponse(T response) {
    // With a null listener the parsed result is dropped.
    if (mListener != null) {
      mListener.onResponse(response);
    }
  }

  // 额外的一些参数只能放在Entity中传递
  private void buildMultipartEntity(String url, List<File> file, List<String> name)
      throws Exception {
    // build multi part form data
    for (int i = 0; i < Math.min(file.size(), name.size()); i++) {
      // Files and names are paired by index up to the shorter list, so extra entries in either are
      // ignored. Paths ending in png or jpg get an image MIME type; others use FileBody's default.
      if (file.get(i).getAbsolutePath().endsWith("png")
          || file.get(i).getAbsolutePath().endsWith("jpg")) {
        entity.addPart(name.get(i), new FileBody(file.get(i),
            file.get(i).getAbsolutePath().endsWith("png") ? "image/png" : "image/jpeg"));
      } else {
        entity.addPart(name.get(i), new FileBody(file.get(i)));
      }
    }
    // Each query pair becomes a UTF-8 text part; a null or empty value is sent as an empty string.
    List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(URI.create(url), "UTF-8");
    for (NameValuePair pair : nameValuePairs) {
      String v = pair.getValue();
      if (TextUtils.isEmpty(v)) {
        v = "";
      }
      entity.addPart(pair.getName(), new StringBody(v, Charset.forName("UTF-8")));
    }
  }

  @Override
  public Priority getPriority() {
    // Every request of this class is queued at Volley's highest priority.
    return Priority.IMMEDIATE;
  }

  @Override
  public String getBodyContentType() {
    // With files, the multipart entity supplies the content type, including its boundary.
    return mFile == null ? super.getBodyContentType() : entity.getContentType().getValue();
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    if (entityError != null) {
      // The dispatcher hands this to the error listener instead of sending a partial body.
      throw new AuthFailureError("buildMultipartEntry error", entityError);
    }
    if (mFile == null) {
      try {
        // Without files the body is the raw query string, already URL-encoded, or no body when the
        // URL had no query.
        return params == null ? null : params.getBytes(getParamsEncoding());
      } catch (UnsupportedEncodingException uee) {
        log
            .w("Unsupported Encoding while trying to get the bytes of %s using %s", params, getParamsEncoding());
        return null;
      }
    } else {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] result = null;
      try {
        // The whole multipart body is buffered in memory. An IOException, such as a file that can
        // no longer be read, fails the request; after an OutOfMemoryError this returns null.
        entity.writeTo(bos);
        bos.close();
        result = bos.toByteArray();
      } catch (IOException e) {
        VolleyLog.e("IOException writing to ByteArrayOutputStream");
        throw new AuthFailureError("IOException writing to ByteArrayOutputStream", e);
      } catch (OutOfMemoryError e) {
        VolleyLog.e("OOM writing to ByteArrayOutputStream");
      }
      return result;
    }
  }


}
