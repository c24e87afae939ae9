/*
 * Shows and edits the signed-in user's profile: avatar, nickname, verification state, bank card,
 * phone, and WeChat/Weibo/QQ bindings. A GetUserInfo snapshot arrives in the launching Intent and
 * fills the screen first; then each onResume reloads it from the server and redraws it through
 * refreshView. Row clicks open editing screens, start a third-party login to bind an account, or
 * confirm and send an unbind request. Results from the bank and photo screens come back through
 * onActivityResult. The shared getUserInfo field is patched locally after each successful change
 * and redrawn without a reload.
 */
package com.syrovio.unbounded.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.QQLoginUtils;
import com.syrovio.unbounded.common.login.core.WXLoginUtils;
import com.syrovio.unbounded.common.login.core.WeiboLoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.API.ErrorListener;
import com.syrovio.unbounded.common.net.API.SuccessListener;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.CancleBindOther;
import com.syrovio.unbounded.common.net.model.ChangeAvatar;
import com.syrovio.unbounded.common.net.model.GetUserInfo;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.PhotoUtils.PhotoId;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil.ButtonClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户资料
 * 
 */
public class UserProfileActivity extends TitleActivity
{
    /**
     * Extra key that createIntent writes and onCreate reads back with getSerializableExtra.
     */
    private static final String INPUT_GETUSERINFO = "INPUT_GETUSERINFO";
    /**
     * Request code for BindBankActivity; onActivityResult compares against it.
     */
    private static final int REQUEST_CODE_BINDBANK = 1000;

    private LinearLayout headimg;
    private LinearLayout usernickname;
    private LinearLayout auth;
    private LinearLayout bindbankcard;
    private LinearLayout bindtelephone;
    private LinearLayout bindwechat;
    private LinearLayout bindweibo;
    private LinearLayout bindqq;
    /**
     * Profile currently shown; onCreate replaces this default, and loadData, unbind, avatar upload
     * and the bank result then update it.
     */
    private GetUserInfo getUserInfo = new GetUserInfo();
    private DialogUtil dialogUtil = new DialogUtil();
    private PhotoUtils photoUtils = new PhotoUtils();
    /**
     * Its ordinal doubles as the request code for the photo picker, so onClick and
     * onActivityResult must both use this same value.
     */
    private PhotoUtils.PhotoId avatarPhotoId = PhotoUtils.PhotoId.PROFILE_USER_AVATER;
    /**
     * Passed to RecyclingImageView.bind in refreshView to draw the avatar round.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();
    /**
     * The three login helpers stay null until their bind row is clicked; they are fields so
     * onActivityResult can forward results to the QQ and Weibo ones.
     */
    private QQLoginUtils qqLoginUtils;
    private WeiboLoginUtils weiboLoginUtils;
    private WXLoginUtils wxLoginUtils;

    /**
     * The caller supplies the profile to show first, so the screen can draw before any network
     * reply.
     */
    public static Intent createIntent(Context context, GetUserInfo getUserInfo)
    {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(INPUT_GETUSERINFO, getUserInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_profile_activity);

        setTitleText("个人资料");
        headimg = (LinearLayout) findViewById(R.id.ll_user_headimg);
        usernickname = (LinearLayout) findViewById(R.id.ll_user_usernickname);
        auth = (LinearLayout) findViewById(R.id.ll_user_auth);
        bindbankcard = (LinearLayout) findViewById(R.id.ll_user_bindbankcard);
        bindtelephone = (LinearLayout) findViewById(R.id.ll_user_bindtelephone);
        bindwechat = (LinearLayout) findViewById(R.id.ll_user_bindwechat);
        bindweibo = (LinearLayout) findViewById(R.id.ll_user_bindweibo);
        bindqq = (LinearLayout) findViewById(R.id.ll_user_bindqq);
        headimg.setOnClickListener(this);
        usernickname.setOnClickListener(this);
        auth.setOnClickListener(this);
        bindbankcard.setOnClickListener(this);
        bindtelephone.setOnClickListener(this);
        bindwechat.setOnClickListener(this);
        bindweibo.setOnClickListener(this);
        bindqq.setOnClickListener(this);

        // Runs before onResume, so refreshView's first call there already sees the passed profile.
        getUserInfo = (GetUserInfo) getIntent().getSerializableExtra(INPUT_GETUSERINFO);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Draws the data already held, then asks the server for fresh data; both calls also run
        // when returning from every screen this one opens.
        refreshView();
        loadData();
    }

    public void loadData()
    {
        // Builds the request from the logged-in user's id held by LoginUtils, so a user must be
        // signed in here.
        String url = GetUserInfo.Input.getUrlWithParam(LoginUtils.getInstance().getUser().user_info.user_id);
        API.post(this, url, GetUserInfo.class, new SuccessListener<GetUserInfo>()
        {
            @Override
            public void onResponse(GetUserInfo response)
            {
                UserProfileActivity.this.getUserInfo = response;
                // Also stores the reply in LoginUtils, so other code reading it sees the same
                // profile.
                LoginUtils.getInstance().setGetUserInfo(response);
                refreshView();
            }

            // A cached reply is handled exactly like a network one, so cached data can show first
            // and then be replaced.
            public void onCacheResponse(GetUserInfo response)
            {
                super.onCacheResponse(response);
                onResponse(response);
            }
        }, new ErrorListener()
        {
            // Failures are ignored; the screen keeps whatever it last drew.
            @Override
            public void onErrorResponse(APIError e)
            {
            }
        }, true);
    }

    /**
     * Redraws every row from getUserInfo; user_info and bind must be non-null.
     */
    private void refreshView()
    {
        ((RecyclingImageView) findViewById(R.id.user_img)).bind(getUserInfo.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        ((TextView) findViewById(R.id.iv_user_usernickname)).setText(getUserInfo.user_info.nick_name);
        String auth = "未认证";
        // V_state 0 or any unlisted value keeps the default label; for V_state 2, a V_state_type
        // other than 1 or 2 also keeps the default, e.g. V_state 2 with type 3.
        if (getUserInfo.V_state == 1)
        {
            auth = "认证中";
        } else if (getUserInfo.V_state == 2)
        {
            if (getUserInfo.V_state_type == 1)
            {
                auth = "个人已认证";
            } else if (getUserInfo.V_state_type == 2)
            {
                auth = "机构已认证";
            }
        } else if (getUserInfo.V_state == 3)
        {
            auth = "审核未通过";
        }
        ((TextView) findViewById(R.id.iv_user_auth)).setText(auth);

        // bank_state 1, 2 and 3 map to their own labels; anything else, such as 0, keeps the
        // default.
        String bankcard = "未绑定";
        if (getUserInfo.bank_state == 1)
        {
            bankcard = "审核中";
        } else if (getUserInfo.bank_state == 2)
        {
            bankcard = "已认证";
        } else if (getUserInfo.bank_state == 3)
        {
            bankcard = "审核未通过";
        }
        ((TextView) findViewById(R.id.iv_user_bindbankcard)).setText(bankcard);
        ((TextView) findViewById(R.id.iv_user_bindtelephone)).setText(getUserInfo.user_info.phone);
        String wechat = "未绑定";
        // A flag of 1 means bound, and the row then offers to remove the binding; any other value
        // shows the unbound label.
        if (getUserInfo.bind.wechat == 1)
        {
            wechat = "解除绑定";
        }
        ((TextView) findViewById(R.id.iv_user_bindwechat)).setText(wechat);
        String weibo = "未绑定";
        if (getUserInfo.bind.weibo == 1)
        {
            weibo = "解除绑定";
        }
        ((TextView) findViewById(R.id.iv_user_bindweibo)).setText(weibo);
        String qq = "未绑定";
        if (getUserInfo.bind.qq == 1)
        {
            qq = "解除绑定";
        }
        ((TextView) findViewById(R.id.iv_user_bindqq)).setText(qq);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        // Each row id picks one action; ids not listed fall through with nothing done.
        switch (v.getId())
        {
            case R.id.ll_user_headimg:
                // The ordinal is the request code, which onActivityResult later uses to spot the
                // returned photo.
                photoUtils.getCirclePhoto(this, avatarPhotoId, avatarPhotoId.ordinal());
                break;
            case R.id.ll_user_usernickname:
                startActivity(ModifyNicknameActivity.createIntent(this));
                break;
            case R.id.ll_user_auth:
                // V_state 0 opens the application screen only once create_num is non-zero;
                // otherwise a one-button notice is shown instead.
                if (getUserInfo.V_state == 0)
                {
                    if (getUserInfo.create_num != 0)
                    {
                        startActivity(AuthActivity.createIntent(this));
                    }
                    else
                    {
                        // The null left text and empty OnLeftButtonClick give a dialog whose right
                        // button only closes it.
                        dialogUtil.showDialog(this, null, "我知道了", new ButtonClickListener()
                        {
                            @Override
                            public void OnRightButtonClick()
                            {
                                dialogUtil.dismissDialog();
                            }

                            @Override
                            public void OnLeftButtonClick()
                            {
                            }
                        }, "至少发布一副作品以后才能进行认证");
                    }
                }
                else if (getUserInfo.V_state == 1)
                {
                    // State 1 opens the matching detail screen with false; states 2 and 3 further
                    // down pass true.
                    if (getUserInfo.V_state_type == 1)
                    {
                        startActivity(AuthPersonalActivity.createIntent(this, getUserInfo.V_per_info, false));
                    }
                    else if (getUserInfo.V_state_type == 2)
                    {
                        startActivity(AuthEnterpriseActivity.createIntent(this, getUserInfo.V_inst_info, false));
                    }
                }
                else if (getUserInfo.V_state == 2 || getUserInfo.V_state == 3)
                {
                    if (getUserInfo.V_state_type == 1)
                    {
                        startActivity(AuthPersonalActivity.createIntent(this, getUserInfo.V_per_info, true));
                    }
                    else if (getUserInfo.V_state_type == 2)
                    {
                        startActivity(AuthEnterpriseActivity.createIntent(this, getUserInfo.V_inst_info, true));
                    }
                }
                break;
            case R.id.ll_user_bindbankcard:
                // Sends the first card, or null when card_info is empty, along with bank_state;
                // card_info itself must not be null.
                startActivityForResult(BindBankActivity.createIntent(this, (getUserInfo.card_info.size() > 0) ? getUserInfo.card_info.get(0) : null, getUserInfo.bank_state),
                        REQUEST_CODE_BINDBANK);
                break;
            case R.id.ll_user_bindtelephone:
                startActivity(ModifyPhoneActivity.createIntent(this));
                break;
            case R.id.ll_user_bindwechat:
                if (getUserInfo.bind.wechat == 1)
                {
                    // Unbind codes are CancleBindOther's: 1 for WeChat, 2 for Weibo and 3 for QQ.
                    // The success handler in cancleBind maps them back the same way.
                    cancleBind(1);
                }
                else
                {
                    // A new helper replaces any earlier one on each click, so only the latest
                    // login attempt is kept.
                    wxLoginUtils = new WXLoginUtils(this);
                    wxLoginUtils.loginByWeChat();
                }
                break;
            case R.id.ll_user_bindweibo:
                if (getUserInfo.bind.weibo == 1)
                {
                    cancleBind(2);
                }
                else
                {
                    weiboLoginUtils = new WeiboLoginUtils(this);
                    weiboLoginUtils.loginByWeibo();
                }
                break;
            case R.id.ll_user_bindqq:
                if (getUserInfo.bind.qq == 1)
                {
                    cancleBind(3);
                }
                else
                {
                    qqLoginUtils = new QQLoginUtils(this);
                    qqLoginUtils.loginByQQ();
                }
                break;
        }
    }

    /**
     * Asks for confirmation; only the right button sends the unbind request for the given type.
     */
    private void cancleBind(final int type)
    {
        dialogUtil.showDialog(this, "取消", "确定", new ButtonClickListener()
        {
            @Override
            public void OnRightButtonClick()
            {
                // The waiting dialog opens only after confirmation and is closed on both success
                // and failure.
                dialogUtil.showWaitingDialog(UserProfileActivity.this, "正在解除绑定");
                String url = CancleBindOther.Input.getUrlWithParam(type);
                API.post(UserProfileActivity.this, url, CancleBindOther.class, new SuccessListener<CancleBindOther>()
                {
                    @Override
                    public void onResponse(CancleBindOther response)
                    {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("解除成功");
                        // Clears the matching flag locally so the row shows unbound at once,
                        // without a reload.
                        if (type == 1)
                        {
                            getUserInfo.bind.wechat = 0;
                        }
                        else if (type == 2)
                        {
                            getUserInfo.bind.weibo = 0;
                        }
                        else if (type == 3)
                        {
                            getUserInfo.bind.qq = 0;
                        }
                        refreshView();
                    }
                }, new ErrorListener()
                {
                    @Override
                    public void onErrorResponse(APIError e)
                    {
                        dialogUtil.dismissWaitingDialog();
                        // Shows the server's error text; the bindings stay as they were.
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });
            }

            @Override
            public void OnLeftButtonClick()
            {
            }
        }, "是否取消绑定");
    }

    /**
     * Only RESULT_OK results are handled; cancelled results are not forwarded to the login helpers
     * either.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                default:
                    if (requestCode == REQUEST_CODE_BINDBANK)
                    {
                        // Marks the card as under review at once; since onResume runs after this
                        // and calls loadData, the server's value then replaces it.
                        getUserInfo.bank_state = 1;
                        refreshView();
                    }
                    else if (requestCode == avatarPhotoId.ordinal())
                    {
                        // Uploads the chosen avatar through doAddArtistPicture.
                        doAddArtistPicture(data, PhotoUtils.PhotoId.PROFILE_USER_AVATER);
                    }

                    // Every OK result is forwarded, whatever its request code, so each helper must
                    // filter the codes itself.
                    if (qqLoginUtils != null)
                    {
                        qqLoginUtils.onActivityResult(requestCode, resultCode, data);
                    }
                    if (weiboLoginUtils != null)
                    {
                        weiboLoginUtils.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * Collects the chosen image into the fixed file for photoId, then uploads it as the new
     * avatar.
     */
    public void doAddArtistPicture(Intent data, PhotoId photoId)
    {
        File photoFile = PhotoFileUtils.getPhotoFile(photoId);
        // With a gallery URI, the image is copied into the photo file first; without one, the file
        // at that path is uploaded as it is.
        if (data != null && data.getData() != null)
        {
            PhotoFileUtils.copyFileFromGalleyIntent(UserProfileActivity.this, data, photoFile.getAbsoluteFile());
        }
        dialogUtil.showWaitingDialog(UserProfileActivity.this, "正在上传头像");
        // The upload URL carries the current session token from LoginUtils.
        String url = ChangeAvatar.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken());
        ArrayList<String> fileNames = new ArrayList<String>();
        ArrayList<File> files = new ArrayList<File>();
        // Names and files are paired by index, so the single file goes up under the part name
        // headerImg.
        fileNames.add("headerImg");
        files.add(new File(photoFile.getAbsolutePath()));
        API.post(UserProfileActivity.this, url, fileNames, files, ChangeAvatar.class, new SuccessListener<ChangeAvatar>()
        {
            @Override
            public void onResponse(ChangeAvatar response)
            {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("保存头像成功");
                // Only the image address from the reply is written back, then the screen is
                // redrawn.
                getUserInfo.user_info.headerImg = response.headerImg;
                refreshView();
            }
        }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(APIError e)
            {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }
}
