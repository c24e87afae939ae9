/*
 * Sends a web link or an image to WeChat, either to a chat or to the timeline, through the WeChat
 * SDK. Both send methods create an API object, run checkSupport, register the app id and build a
 * WXMediaMessage with a thumbnail bounded by THUMB_SIZE. They then send it with the scene chosen
 * from ShareType. A failed check shows a toast from checkSupport, and a failed registration shows
 * a failure toast; in both cases no request is sent.
 */
package com.syrovio.unbounded.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.BitmapUtil;
import com.syrovio.unbounded.common.utils.FileUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WxShareUtil {

    /**
     * Width and height bound given to getThumbnailBitmapFromFile for every thumbnail in this
     * class.
     */
    private final int THUMB_SIZE = 150;

    public enum ShareType {
        TIMELINE, SESSION
    }

    private DialogUtil dialogUtil = new DialogUtil();

    public WxShareUtil() {
    }

    /**
     * Stops at the first failed condition, shows one toast for it and returns false. The
     * conditions are: app missing, API unsupported, or a timeline share on an app whose reported
     * API level is below the threshold. Chat shares skip the level test whatever the level is.
     */
    private boolean checkSupport(IWXAPI api, ShareType type) {
        boolean ret = true;
        if (!api.isWXAppInstalled()) {
            dialogUtil.showToast(R.string.common_weixin_not_installed);
            ret = false;
        } else if (!api.isWXAppSupportAPI()) {
            dialogUtil.showToast(R.string.common_weixin_api_not_supported);
            ret = false;
        } else {
            // Lowest WeChat API level that supports sharing to the timeline
            int timelineSupportedVersion = 0x21020001;
            int supportVersion = api.getWXAppSupportAPI();
            if (supportVersion < timelineSupportedVersion && type == ShareType.TIMELINE) {
                dialogUtil.showToast(R.string.common_timeline_unsupport);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * An empty or null url leaves webpageUrl unset. The source file is deleted only when a
     * thumbnail could be made from it, and the bitmap is recycled after its bytes are taken.
     * Without a thumbnail the message is sent with no thumbData.
     */
    public void sendURLToWx(Context context, ShareType type, String title, String des, String url, File file) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (checkSupport(api, type)) {
            if (api.registerApp("YOUR_WECHAT_APP_ID")) {
                WXWebpageObject webpage = new WXWebpageObject();
                if (!TextUtils.isEmpty(url)) {
                    webpage.webpageUrl = url;
                }
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = webpage;
                msg.title = title;
                msg.description = des;

                Bitmap thumb = BitmapUtil.getThumbnailBitmapFromFile(file, THUMB_SIZE, THUMB_SIZE);
                if (thumb != null) {
                    FileUtils.delFile(file);
                    msg.thumbData = BitmapUtil.bitmap2Bytes(thumb, 80);
                    thumb.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = (type == ShareType.SESSION) ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            } else {
                dialogUtil.showToast(R.string.common_share_weixin_fail);
            }
        }

    }

    /**
     * Reads the whole image into memory as imageData and also sets its path. Any exception while
     * reading, building or sending becomes a failure toast. Both streams are closed in the finally
     * block whatever the outcome.
     */
    public void sendImgToWx(Context context, ShareType type, File imgFile) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (checkSupport(api, type)) {
            if (api.registerApp("YOUR_WECHAT_APP_ID")) {
                WXImageObject imgObj = new WXImageObject();

                ByteArrayOutputStream out = null;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(imgFile);

                    out = new ByteArrayOutputStream();
                    FileUtils.copyStream(fis, out);

                    imgObj.setImagePath(imgFile.getPath());
                    byte[] datas = out.toByteArray();
                    imgObj.imageData = datas;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    Bitmap thumb = BitmapUtil.getThumbnailBitmapFromFile(imgFile, THUMB_SIZE, THUMB_SIZE);
                    msg.thumbData = BitmapUtil.bitmap2Bytes(thumb, 70);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = (System.currentTimeMillis() + "");
                    req.message = msg;
                    req.scene = (type == ShareType.SESSION) ? SendMessageToWX.Req.WXSceneSession
                            : SendMessageToWX.Req.WXSceneTimeline;

                    api.sendReq(req);
                } catch (Exception e) {
                    dialogUtil.showToast(R.string.common_share_weixin_fail);
                } finally {

                    // Errors while closing are only printed and never reach the user.
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                dialogUtil.showToast(R.string.common_share_weixin_fail);
            }
        }
    }
}
