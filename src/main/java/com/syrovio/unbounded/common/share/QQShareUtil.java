/*
 * Sends a link share to QQ chat or Qzone through the Tencent SDK, and turns the SDK's complete,
 * error and cancel events into a ShareStatus for an optional caller callback. Each share call
 * builds a new Tencent instance and a Bundle with the title, summary, target link, app name and
 * image. It then hands that Bundle to the SDK together with a listener from
 * createCallbackListener. No state is kept between calls.
 */
package com.syrovio.unbounded.common.share;

import android.app.Activity;
import android.os.Bundle;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareUtil {

    /**
     * Result reported to the caller's callback; each value matches one IUiListener event in
     * createCallbackListener.
     */
    public enum ShareStatus {
        SUCCESS, FAIL, CANCEL
    }

    /**
     * Shares a link to a QQ chat with the image address stored as a single string under imageUrl.
     * If createInstance returns null, a share-failure toast is shown instead and the callback is
     * never invoked.
     */
    public void shareUrlToQQ(Activity context, String title, String content, String imgUrl, String url,
                             final Callback<ShareStatus> callback) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", content);
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);
        params.putString("appName", context.getString(R.string.app_name));
        params.putString("imageUrl", imgUrl);

        if (tencent != null) {
            tencent.shareToQQ(context, params, createCallbackListener(callback));
        } else {
            new DialogUtil().showToast(R.string.common_share_fail);
        }
    }

    /**
     * Sends the same link data to Qzone. Here imageUrl is an ArrayList holding the one image
     * address, and the Tencent instance is created from the application context rather than the
     * activity.
     */
    public void shareUrlToQzone(Activity context, String title, String content, String imgUrl, String url,
                                final Callback<ShareStatus> callback) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);

        ArrayList<String> imgUrls = new ArrayList<>(1);
        imgUrls.add(imgUrl);

        params.putStringArrayList("imageUrl", imgUrls);
        params.putString("appName", context.getString(R.string.app_name));

        tencent.shareToQzone(context, params, createCallbackListener(callback));
    }

    /**
     * Wraps the caller's callback so that null is allowed. With a null callback, every event is
     * ignored.
     */
    private IUiListener createCallbackListener(final Callback<ShareStatus> callback) {
        return new IUiListener() {

            @Override
            public void onComplete(Object o) {
                if (callback != null) {
                    callback.callback(ShareStatus.SUCCESS);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (callback != null) {
                    callback.callback(ShareStatus.FAIL);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.callback(ShareStatus.CANCEL);
                }
            }
        };
    }
}
