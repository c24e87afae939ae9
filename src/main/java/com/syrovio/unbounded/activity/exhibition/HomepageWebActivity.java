/*
 * Shows an exhibition homepage in a WebView with back, forward and refresh buttons, plus a footer
 * that slides in or out as the page scrolls. init runs from onCreate: it reads the URL, turns on
 * cookies and storage, and installs the session cookie through setupCookie and syncCookie. It then
 * loads the page and wires up the footer in initBottom. Cookie syncing starts in init and
 * onResume, and is flushed in onPause and onStop. Without a URL extra the screen shows a toast and
 * finishes, leaving webView and mRootLayout null.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.widget.HybridWebView;
import com.syrovio.unbounded.common.ui.widget.ObservableWebView;
import com.syrovio.unbounded.common.utils.WindowUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 展览主页
 */
public class HomepageWebActivity extends TitleActivity {
    private static final int DELAY=500;
    private static final String INPUT_FORM_PUSH="INPUT_FROM_PUSH";
    private static final String INPUT_URL="INPUT_URL";
    private static final String INPUT_USER_ID="INPUT_USER_ID";
    private String inputUrl;
    /**
     * When true, the title of each finished page replaces the screen title.
     */
    private boolean showTitle = true;
    /**
     * createIntent does not set this extra, so intents built by it leave showTitle at true.
     */
    private static final String INPUT_SHOW_TITLE = "INPUT_SHOW_TITLE";

    private DialogUtil dialogUtil=new DialogUtil();
    private LinearLayout mRootLayout;
    public ObservableWebView webView;
    /**
     * While true, both the system back key and the title bar's left button do nothing.
     */
    private boolean hasAction=false;
    /**
     * user_id is read later by the footer's homepage button. If it is missing or empty, a toast is
     * shown instead of opening the artist's homepage.
     */
    public static Intent createIntent(Context context,String url,String user_id){
        Intent intent=new Intent(context,HomepageWebActivity.class);
        intent.putExtra(INPUT_URL,url);
        intent.putExtra(INPUT_USER_ID,user_id);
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
        // Syncing runs while in the foreground and is flushed in onPause.
        CookieSyncManager.getInstance().startSync();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cookies are kept, so the session token set in init is still there when the screen returns.
        CookieSyncManager.getInstance().sync();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are null when init ended early for lack of a URL. The view is taken out of
        // its parent before destroy, so the layout no longer holds it.
        if (webView != null && mRootLayout != null) {
            webView.clearCache( true);
            mRootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first, so the back key retraces the pages
        // visited inside the site before it closes the screen.
        if (!hasAction) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
      public void onLeftClicked(View view) {
        if (!hasAction) {
            super.onLeftClicked(view);
        }

    }


    /**
     * Only applies to hosts ending in ".artsite.example"; the bare "artsite.example" does not
     * match. The session token is added only when logged in. Each parsed cookie pair goes to
     * setCookie for the host with the path and domain attributes.
     */
    private void setupCookie() {
        // inputUrl must already be set, which init does before it calls this method.
        Uri uri = Uri.parse(inputUrl);
        String host = uri.getHost();
        StringBuilder cookieBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(host) && host.endsWith(".artsite.example")){
            if(LoginUtils.getInstance().isLogin()){
                // When logged out, nothing is appended here, so the string is
                // ";path=/;domain=...;". It splits into an empty piece (dropped because it has no
                // '='), then path and domain, which are both skipped below, so no cookie is set.
                cookieBuilder.append("sessionToken=" + LoginUtils.getInstance().getSeesionToken());
            }
            cookieBuilder.append(";path=/;");
            cookieBuilder.append("domain=.artsite.example;");

            Map<String, String> syncCookie = syncCookie(cookieBuilder.toString());
            // Skipping the path and domain keys leaves only the real name-value pairs. Each one is
            // sent again with the attributes appended, since setCookie takes one cookie per call.
            for (String key : syncCookie.keySet()) {
                try {
                    if ("path".equals(key) || "domain".equals(key)) {
                        continue;
                    }
                    CookieManager.getInstance().setCookie(host, key + "=" + syncCookie.get(key)
                            + ";path=/;domain=.artsite.example");
                } catch (NullPointerException e) {
                }
            }

        }
    }

    /**
     * Splits "k=v; k2=v2" into a map. For example,
     * "sessionToken=abc;path=/;domain=.artsite.example;" gives three entries. A pair is split at its
     * first '=', and one without any '=' is dropped.
     */
    private Map<String, String> syncCookie(String cookies) {
        Map<String, String> cookieValue;
        if (TextUtils.isEmpty(cookies)) {
            cookieValue = new HashMap<>();
        } else {
            cookieValue = new HashMap<>();
            // The regex also removes whitespace after each semicolon. A trailing semicolon adds no
            // empty last piece, because split drops trailing empty strings.
            String[] pairs = cookies.split(";\\s*");
            for (String pair : pairs) {
                String[] values = pair.split("=", 2);
                if (values.length == 2) {
                    cookieValue.put(values[0], values[1]);
                }
            }
        }
        return cookieValue;
    }

    private void init(){
        Intent intent=getIntent();
        if(intent != null && intent.hasExtra(INPUT_URL)){
            setContentView(R.layout.exhibition_hompage_web_activity_common);
            setLeftDrawable(R.drawable.icon_back_selector);
            inputUrl=intent.getStringExtra(INPUT_URL);
            showTitle = intent.getBooleanExtra(INPUT_SHOW_TITLE, true);

            mRootLayout = (LinearLayout) findViewById(R.id.webview_root_layout);
            webView = (ObservableWebView) findViewById(R.id.web_hybridwebview);
            // The sync manager must exist before startSync, and the later sync calls in onResume,
            // onPause and onStop reach it through getInstance.
            CookieSyncManager.createInstance(webView.getContext());
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDatabaseEnabled(true);

            // A private app directory for WebView databases, which getDir creates if it is absent.
            String cacheDirPath = getDir("webview_db", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(cacheDirPath);
            webSettings.setDomStorageEnabled(true);

            // The loading indicators appear when a page starts and hide when it finishes. The prev
            // and next buttons are enabled from the history state each time a page finishes.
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
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                    // Downloads are handed to WindowUtils.startWap. When it returns false, only a
                    // download-error toast is shown.
                    if (!WindowUtils.startWap(url, HomepageWebActivity.this)) {
                        dialogUtil.showToast(R.string.common_download_error,false);
                    }

                }
            });
            // The cookies are installed before loadUrl, so the first request to the site already
            // carries the session token.
            setupCookie();
            webSettings.setUseWideViewPort(true);
            webView.loadUrl(inputUrl);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning the superclass result lets the WebView itself load each link, so
                    // navigation stays inside this screen.
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            findViewById(R.id.web_button_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            findViewById(R.id.web_imagebutton_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });

            initBottom();
        }else{
            dialogUtil.showToast(R.string.empty_page,false);
            finish();
        }
    }

    private LinearLayout bottomRoot;
    private void initBottom(){
        bottomRoot=(LinearLayout)findViewById(R.id.bottom_root);
        findViewById(R.id.gohomepage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the intent at click time. If it is null or empty, a toast is
                // shown instead of opening HomepageActivity.
                if(TextUtils.isEmpty(getIntent().getStringExtra(INPUT_USER_ID))){
                    dialogUtil.showToast("该艺术家尚未开通无界艺术个人主页");
                }else{
                    startActivity(HomepageActivity.createIntent(HomepageWebActivity.this,getIntent().getStringExtra(INPUT_USER_ID)));
                }

            }
        });

        findViewById(R.id.back_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setScrollViewListener(new ObservableWebView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // oldt greater than t means the user scrolled toward the top, which raises the
                // footer. For example, oldt 300 and t 250 raise it. Any other change drops it,
                // including a horizontal-only scroll where t is unchanged.
                if(oldt>t){
                    raiseFooter();
                }else {
                    dropFooter();
                }
            }
        });
    }

    /**
     * 展开footer
     */
    private void raiseFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        // Runs only while the footer is hidden and no earlier animation is still running, so
        // repeated scroll events during the slide do not restart it.
        if (bottomRoot.getVisibility() == View.GONE && (lastAnim == null || lastAnim.hasEnded())) {
            bottomRoot.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.raise_footer);
            if (anim != null) {
                bottomRoot.startAnimation(anim);
            }
        }
    }

    /**
     * 缩进footer
     */
    private void dropFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        // The footer becomes GONE only in onAnimationEnd, so it stays VISIBLE while it slides out.
        // Meanwhile the hasEnded check keeps a second drop from starting.
        if (bottomRoot.getVisibility() == View.VISIBLE && (lastAnim == null || lastAnim.hasEnded())) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.drop_footer);
            if (anim != null) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomRoot.setVisibility(View.GONE);
                    }
                });
                bottomRoot.startAnimation(anim);
            }
        }
    }
}
