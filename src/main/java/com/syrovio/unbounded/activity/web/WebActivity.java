/*
 * Shows one web page, passed as a URL in the Intent, inside a HybridWebView with previous, next
 * and refresh buttons and an optional title taken from the loaded page. createIntent builds the
 * Intent, and onCreate hands off to init. If the URL extra is missing, init shows a toast and
 * finishes; otherwise it configures the WebView and its listeners, sets a session cookie through
 * setupCookie and syncCookie, and then loads the URL. Cookie syncing is started on create and
 * resume and flushed on pause, and on destroy every cookie is removed and the WebView is torn
 * down.
 */
package com.syrovio.unbounded.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.widget.HybridWebView;
import com.syrovio.unbounded.common.utils.WindowUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用网页页面
 */
public class WebActivity extends TitleActivity {

    /**
     * Intent extra keys; init builds the page only when the INPUT_URL extra is present.
     */
    private static final String INPUT_URL = "INPUT_URL"; // 输入的url

    /**
     * When this extra is absent, showTitle defaults to true in init.
     */
    private static final String INPUT_SHOW_TITLE = "INPUT_SHOW_TITLE"; // 显示标题
    @SuppressWarnings("unused")
	private static final String INPUT_FORM_PUSH = "INPUT_FROM_PUSH"; // 是否是从push启动

    /**
     * Set once by init from the Intent, then read by setupCookie and by the first loadUrl.
     */
    private String inputUrl; // 请求网络的地址

    public HybridWebView webView;
    /**
     * When false, onPageFinished leaves the title bar alone instead of copying the page title into
     * it.
     */
    private boolean showTitle = true;
    private DialogUtil dialogUtil = new DialogUtil();
    private LinearLayout mRootLayout;
    /**
     * While true, the back key and the left title button both do nothing.
     */
    private boolean hasAction = false;

    /**
     * When true, onPause reloads the current page.
     */
    private boolean isLandscape;
    private static final int DELAY = 500;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(INPUT_URL, url);
        return intent;
    }

    /**
     * Adds the title flag on top of the URL extra set by the two-argument overload.
     */
    public static Intent createIntent(Context context, String url, boolean showTitle) {
        Intent intent = createIntent(context, url);
        intent.putExtra(INPUT_SHOW_TITLE, showTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the cookie sync that init created; it pairs with the sync() flush in onPause.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears every cookie in the app-wide CookieManager once the page is gone.
        CookieManager.getInstance().removeAllCookie();
        // Both fields stay null when init finished early for lack of a URL, so teardown is skipped
        // then. The view is detached from the layout before destroy is called.
        if (this.webView != null && this.mRootLayout != null) {
            this.webView.clearCache(true);
            this.mRootLayout.removeView(this.webView);
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes pending cookie changes before the page leaves the foreground.
        CookieSyncManager.getInstance().sync();
        if (this.isLandscape) {
            this.webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the activity closes only once there is no earlier
        // page.
        if (!this.hasAction) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onLeftClicked(View view) {
        if (!this.hasAction) {
            super.onLeftClicked(view);
        }
    }

    /**
     * 设置COOKIE
     */
	private void setupCookie() {
		// Cookies are set only for hosts ending in ".artsite.example"; the bare "artsite.example"
		// does not match. When logged in, "sessionToken=abc;path=/;domain=.artsite.example;"
		// parses into pairs; the session token is set on the host with the path and domain
		// attributes applied. When logged out, no cookie is set.
		String remoteUrl = this.inputUrl;
		Uri uri = Uri.parse(remoteUrl);
		String domain = uri.getHost();
		StringBuilder actionBuilder = new StringBuilder();
		// getHost returns null for a string with no host part, such as a relative path; isEmpty
		// filters that out before endsWith is called.
		if (!TextUtils.isEmpty(domain) && domain.endsWith(".artsite.example")) {
			if (LoginUtils.getInstance().isLogin()) {
				actionBuilder.append("sessionToken=" + LoginUtils.getInstance().getSeesionToken());
			}

			actionBuilder.append(";path=/;");
			actionBuilder.append("domain=.artsite.example;");
			Map<String, String> cookie = syncCookie(actionBuilder.toString());
			String host = domain;
			for (String key : cookie.keySet()) {
				if ("path".equals(key) || "domain".equals(key)) {
					continue;
				}
				try {
					// Each remaining pair is set on the page's own host with the fixed path and
					// domain attributes appended again.
					CookieManager.getInstance().setCookie(host, key + "=" + cookie.get(key)
							+ ";path=/;domain=.artsite.example;");
				} catch (NullPointerException e) {
					// ignore
				}
			}
		}
	}

    /**
     * 将 "name=value; ..." 形式的字符串解析为键值对
     */
    private Map<String, String> syncCookie(String strCooke) {
        // Splits on ";" plus any following spaces and keeps only pieces with at least one "=",
        // splitting at the first "=". For example, "a=1; b=2=3; c" gives {a=1, b=2=3}, and a
        // repeated name keeps its last value.
        Map<String, String> cookies;
        // A null or empty input gives an empty map, so the caller's loop simply runs zero times.
        if (TextUtils.isEmpty(strCooke)) {
            cookies = new HashMap<String, String>();
            return cookies;
        } else {
            cookies = new HashMap<String, String>();
            String[] cookieNamesAndValues = strCooke.split(";\\s*");
            for (String cookieNameAndValue : cookieNamesAndValues) {
                String[] pair = cookieNameAndValue.split("=", 2);
                if (pair.length == 2) {
                    cookies.put(pair[0], pair[1]);
                }
            }
        }

        return cookies;
    }

    private void init() {
        Intent intent = getIntent();
        // Without a URL extra, no layout is set; the activity shows an empty-page toast and
        // closes.
        if ((intent != null) && (intent.hasExtra(INPUT_URL))) {
            setContentView(R.layout.web_activity_common);
            setLeftDrawable(R.drawable.icon_back_selector);
            this.inputUrl = intent.getStringExtra(INPUT_URL);
            showTitle = intent.getBooleanExtra(INPUT_SHOW_TITLE, true);
            mRootLayout = (LinearLayout) findViewById(R.id.webview_root_layout);
            webView = (HybridWebView) findViewById(R.id.web_hybridwebview);
            // 支持设置cookies

            CookieSyncManager.createInstance(webView.getContext());
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            WebSettings settings = webView.getSettings();
            settings.setDatabaseEnabled(true);
            // Mode 0 is Context.MODE_PRIVATE, so the WebView database files go into an app-private
            // directory.
            String databasePath = this.getDir("webview_db", 0).getPath();
            settings.setDatabasePath(databasePath);
            settings.setDomStorageEnabled(true);
            // On page start, both loading indicators are shown. On page finish, they are hidden,
            // prev and next are enabled to match the WebView history, and the title is copied if
            // showTitle is set.
            webView.setPageStatusListener(new HybridWebView.PageStatusAdapter() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (showTitle) {
                        setTitleText(view.getTitle());
                    }

                    findViewById(R.id.web_button_prev).setEnabled(webView.canGoBack());
                    findViewById(R.id.web_button_next).setEnabled(webView.canGoForward());
                    findViewById(R.id.web_pb_loading).setVisibility(View.GONE);
                    findViewById(R.id.common_loading_root).setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    findViewById(R.id.web_pb_loading).setVisibility(View.VISIBLE);
                    findViewById(R.id.common_loading_root).setVisibility(View.VISIBLE);
                }
            });
            // Downloads are handed to WindowUtils.startWap; a false return shows a download-error
            // toast instead.
            webView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    if (!WindowUtils.startWap(url, WebActivity.this)) {
                        dialogUtil.showToast(R.string.common_download_error, false);
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient());
            // The cookie is set before loadUrl, so the first request for the page already carries
            // it.
            setupCookie();
            settings.setUseWideViewPort(true);
            webView.loadUrl(this.inputUrl);
            // This client is installed after loadUrl has been called; its override only returns
            // the superclass result.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            findViewById(R.id.web_button_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The history is checked before moving, so taps at either end of it do
                    // nothing.
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });
            findViewById(R.id.web_button_prev).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
            findViewById(R.id.web_imagebutton_refresh).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.reload();
                        }
                    });
        } else {
            dialogUtil.showToast(R.string.empty_page, false);

            finish();
        }
    }

}
