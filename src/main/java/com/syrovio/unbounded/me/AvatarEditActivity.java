/*
 * Lets the user replace their avatar. The title bar's right button opens a photo picker, and
 * picked photos come back through onActivityResult into PhotoPickUtil, whose callback previews the
 * file and uploads it. The PhotoPickUtil created in onCreate is shared by the button handler and
 * onActivityResult, so both need onCreate to have run first. Upload progress and its outcome are
 * shown through the inherited tip dialog.
 */
package com.syrovio.unbounded.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.http_request.UploadAvatar;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.utils.PhotoPickUtil;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

/**
 * 修改头像
 */
public class AvatarEditActivity extends BaseActivity {
    public static final String TAG = "AvatarEditActivity";
    private PhotoPickUtil mPhotoPickUtil;

    @Bind(R.id.avatar_view)
    ImageView mAvatarView;

    /**
     * Starts the screen with no extras, and nothing is read from the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AvatarEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the picker; requestCode is not checked here.
        mPhotoPickUtil.pickResult(requestCode, resultCode, data);
    }

    private void onUploadAvatarOk(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_edit);

        setupTitle();
        setTitle("");
        setRight("编辑");
        // Binding runs after setContentView so that R.id.avatar_view can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        mPhotoPickUtil = new PhotoPickUtil(this, new PhotoPickUtil.OnPhotoPickedlistener() {
            @Override
            public void photoPicked(String path, Bitmap bmp) {
                RequestParams params = new RequestParams();
                // The picked file is sent as the multipart body field headerImg.
                params.addBodyParameter("headerImg", new File(path));
                //图片可以预览了
                mAvatarView.setImageBitmap(BitmapFactory.decodeFile(path));

                // The progress tip stays up until the response or error callback replaces it.
                showTipDialog(R.drawable.progress_indeterminate_large);
                HttpManager.requestPostMsg(HttpUrl.getUploadAvatarUrl(),params, UploadAvatar.Response.class, new DataCallBack<UploadAvatar.Response>() {
                    @Override
                    public void onDataCallback(UploadAvatar.Response response) {
                        int type;
                        int stringResId;
                        // Success or failure only changes the icon and message; both branches then
                        // schedule the dialog's dismissal.
                        if(response.isSuccessful()){
                            type = R.drawable.prompt_dialog_icon_ok;
                            stringResId = R.string.edit_avatar_ok;
                        } else {
                            type = R.drawable.prompt_dialog_icon_failed;
                            stringResId = R.string.edit_avatar_fail;
                        }

                        showTipDialogDelay(type,stringResId);
                        dismissTipDialogDelay();
                    }

                    @Override
                    public void onError(String msg) {

                        showTipDialogDelay(R.drawable.prompt_dialog_icon_failed,R.string.edit_avatar_fail);
                        dismissTipDialogDelay();
                    }
                });

            }
        });

    }

    @Override
    public void onRightClick() {
                // Opens the picker; the three arguments are passed through to PhotoPickUtil
                // unchanged.
                mPhotoPickUtil.doPickPhotoAction(false, 1000, 1000);
    }





}
