/*
 * Shows a share dialog for one item and sends each tapped target to its helper: QQ, WeChat chat,
 * WeChat timeline, Weibo, clipboard copy, or a post to the app's own dynamic feed. showShareView
 * stores the item's data in fields that the click listeners read later, so it must run before any
 * tap is handled. The WeChat and Weibo paths first download the icon; if that download fails, they
 * fall back to the launcher icon written to a temp file. Every listener closes the share dialog
 * before acting.
 */
package com.syrovio.unbounded.common.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddWorksDynamic;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.utils.FileUtils;

import java.io.File;

public class ShareUtils {

    private Activity activity;
    private String title;
    private String desc;
    private String url;
    private String iconUrl;
    /**
     * share_url is the text used for Weibo and the clipboard, while url is the link sent to QQ and
     * WeChat.
     */
    private String share_url;
    /**
     * Item id used by the dynamic-feed post; it comes from showShareView's last argument.
     */
    private String id;

    public DialogUtil dialogUtil = new DialogUtil();

    public ShareUtils(Activity context) {
        this.activity = context;
    }

    /**
     * object must be a String or null, since it is cast straight to String. A non-null value shows
     * the sixth target, the dynamic post. Null hides that target with INVISIBLE, which keeps its
     * space in the layout.
     */
    public void showShareView(String title,String desc,String url,String iconUrl,String share_url,Object object) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.iconUrl = iconUrl;
        this.share_url = share_url;
        this.id = (String) object;
        View view = View.inflate(activity, R.layout.common_dialog_share, null);
        // The strings passed here only make the varargs array non-null; the listeners read the
        // fields set above, not these arguments.
        initView(view, title,desc,url,iconUrl);
        if (object != null) {
            view.findViewById(R.id.share_root6).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.share_root6).setVisibility(View.INVISIBLE);
        }
        dialogUtil.showViewDialog(activity, activity.getString(R.string.common_share_share), null,
                null, null, view, true, true, null);
    }


    /**
     * Binds share_root1 through share_root6 in the common_dialog_share layout to QQ, WeChat chat,
     * WeChat timeline, Weibo, copy and dynamic post, in that order.
     */
    private void initView(View view, Object... shareInfo) {
        if (shareInfo != null) {
            View share_root1 = view.findViewById(R.id.share_root1);
            View share_root2 = view.findViewById(R.id.share_root2);
            View share_root3 = view.findViewById(R.id.share_root3);
            View share_root4 = view.findViewById(R.id.share_root4);
            View share_root5 = view.findViewById(R.id.share_root5);
            View share_root6 = view.findViewById(R.id.share_root6);
            share_root1.setOnClickListener(qqClickListener);
            share_root2.setOnClickListener(wxClickListener);
            share_root3.setOnClickListener(wxCircleClickListener);
            share_root4.setOnClickListener(wbClickListener);
            share_root5.setOnClickListener(copyClickListener);
            share_root6.setOnClickListener(dynamicClickListener);
        }
    }

    private View.OnClickListener qqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissViewDialog();
            QQShareUtil qqShareUtil = new QQShareUtil();
            // Passes a null callback, so the QQ result is not reported back to this class.
            qqShareUtil.shareUrlToQQ(activity, title, desc, iconUrl, url, null);
        }
    };

    private View.OnClickListener wxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareWx(WxShareUtil.ShareType.SESSION);
        }
    };

    private View.OnClickListener wxCircleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareWx(WxShareUtil.ShareType.TIMELINE);
        }
    };

    private View.OnClickListener wbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissViewDialog();
            dialogUtil.showWaitingDialog(activity, "正在分享");
            WbShareUtil wbUtils = new WbShareUtil();
            // Weibo takes a local image file, so the icon is downloaded first. The shared text is
            // the description and share link joined by one space, e.g. "Nice work" and a link give
            // "Nice work " followed by the link.
            API.download(iconUrl, new API.SuccessListener<File>() {
                @Override
                public void onResponse(File response) {
                    dialogUtil.dismissWaitingDialog();
                    activity.startActivity(ShareActivity.createIntent(activity, desc + " " + share_url,response));
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    dialogUtil.dismissWaitingDialog();
                    // On download failure the launcher icon is copied into icon.jpg in the temp
                    // directory, so the share still carries an image.
                    File iconFile = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.TMP), "icon.jpg");
                    FileUtils.readRawIntoFile(activity, R.drawable.ic_launcher, iconFile);
                    activity.startActivity(ShareActivity.createIntent(activity, desc + " " + share_url,iconFile));
                }
            });
        }
    };

    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissViewDialog();
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the share link on the clipboard as plain text, replacing whatever was there.
            cm.setText(share_url);
            dialogUtil.showToast("已经复制到粘贴板");
        }
    };

    private View.OnClickListener dynamicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogUtil.dismissViewDialog();
            doAddWorksDynamic();
        }
    };


    /**
     * Shared by both WeChat listeners, which differ only in scene. The downloaded or fallback file
     * becomes the thumbnail in sendURLToWx, which deletes that file once a thumbnail has been made
     * from it.
     */
    private void shareWx(final WxShareUtil.ShareType shareType) {
        dialogUtil.dismissViewDialog();
        final WxShareUtil wxShareUtil = new WxShareUtil();
        dialogUtil.showWaitingDialog(activity, "正在加载");
        API.download(iconUrl, new API.SuccessListener<File>() {
            @Override
            public void onResponse(File response) {
                dialogUtil.dismissWaitingDialog();
                wxShareUtil.sendURLToWx(activity, shareType, title, desc, url, response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                File iconFile = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.TMP), "icon.jpg");
                FileUtils.readRawIntoFile(activity, R.drawable.ic_launcher, iconFile);
                wxShareUtil.sendURLToWx(activity, shareType, title, desc, url, iconFile);
            }
        });
    }

    /**
     * A logged-out user is sent to login and the post is not resumed afterwards, so the user must
     * tap again. When logged in, this posts the stored id with the fixed second argument "1". It
     * then shows a success toast or the error text carried by the APIError.
     */
    private void doAddWorksDynamic() {
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(activity);
        }else {
            dialogUtil.showWaitingDialog(activity, "正在提交， 请稍后");
            String url = AddWorksDynamic.Input.getUrlWithParam(id, "1");
            API.post(activity, url, AddWorksDynamic.class, new API.SuccessListener<AddWorksDynamic>() {
                @Override
                public void onResponse(AddWorksDynamic response) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("分享成功", false);

                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                }
            });
        }
    }
}
