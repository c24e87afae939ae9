/*
 * Sends a text plus a local image to the Weibo app through the Weibo share SDK. If Weibo is not
 * installed or does not support the API, it shows a toast and sends nothing. Otherwise it
 * registers the app and sends a multi-message request. The API object is kept in a public field so
 * the hosting activity can later pass it Weibo's reply intent.
 */
package com.syrovio.unbounded.common.share;

import android.app.Activity;

import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;

public class WbShareUtil {
    /**
     * Null until sendToWeibo runs. It is assigned even when a check fails and nothing is sent.
     */
    public IWeiboShareAPI mWeiboShareAPI;

    public void sendToWeibo(Activity activity, String des, File file){
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        if(!mWeiboShareAPI.isWeiboAppInstalled()){
            new DialogUtil().showToast("您还没有安装微博，不能使用该功能！");
        }else if(!mWeiboShareAPI.isWeiboAppSupportAPI()){
            new DialogUtil().showToast("您安装的微博版本太低，不能使用该分享功能");
        }else{
            mWeiboShareAPI.registerApp();
            TextObject textObject = new TextObject();
            textObject.text = des;
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = file.getAbsolutePath();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(activity, request);
        }
    }
}
