/*
 * Shows a settings screen that reports the size of the "volley" folder under the app's cache
 * directory, lets the user delete that folder after a confirmation dialog, and opens the feedback,
 * help and about pages on the configured host or this app's store listing. onCreate looks up the
 * rows, registers the activity as their shared click listener and fills the labels, and onClick
 * then dispatches on the clicked view's id. The cache path is built the same way in clearFile and
 * refreshFileSize.
 */
package com.syrovio.unbounded.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.utils.FileSizeUtil;
import com.syrovio.unbounded.common.utils.FileUtils;

import java.io.File;

public class SettingActivity extends TitleActivity {



    private LinearLayout clearRoot;
    private LinearLayout feedbackRoot;
    private LinearLayout reputationRoot;
    private LinearLayout helpRoot;
    private LinearLayout aboutRoot;

    private TextView clearText;
    private TextView abutText;
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Builds an explicit intent with no extras, so callers need to supply nothing beyond a
     * context.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context , SettingActivity.class);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetting);
        setTitleText("设置");
        clearRoot = (LinearLayout) findViewById(R.id.ll_clear);
        feedbackRoot = (LinearLayout) findViewById(R.id.ll_feedback);
        reputationRoot = (LinearLayout) findViewById(R.id.ll_reputation);
        helpRoot = (LinearLayout) findViewById(R.id.ll_help);
        aboutRoot = (LinearLayout) findViewById(R.id.ll_about);


        clearText = (TextView) findViewById(R.id.iv_clear);
        abutText = (TextView) findViewById(R.id.iv_about);


        // All five rows share this activity as listener, so a new row needs both a registration
        // here and a matching case in onClick.
        clearRoot.setOnClickListener(this);
        feedbackRoot.setOnClickListener(this);
        reputationRoot.setOnClickListener(this);
        helpRoot.setOnClickListener(this);
        aboutRoot.setOnClickListener(this);

        // Runs only after clearText has been looked up, because refreshFileSize writes the size
        // into it.
        refreshFileSize();

        // The version label is red when the ONLINE environment is configured and black otherwise.
        if (Config.getEnv() == Config.Env.ONLINE) {
            abutText.setTextColor(Color.RED);
        } else {
            abutText.setTextColor(Color.BLACK);
        }
        abutText.setText("V" + BaseApplication.getVersionName() + " build20160822");
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first so any click handling in TitleActivity still happens
        // before the row dispatch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_clear:

                // The left button does nothing. The right button deletes the folder before
                // re-measuring it, so the label shows the emptied size; the other order would show
                // the old size.
                dialogUtil.showDialog(this, "取消", "确定", new DialogUtil.ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick() {

                    }

                    @Override
                    public void OnRightButtonClick() {
                        clearFile();
                        refreshFileSize();
                        dialogUtil.showToast("清除图片缓存成功", true);
                    }
                }, "确定清除缓存吗?");
                break;
            case R.id.ll_feedback:
                startActivity(WebActivity.createIntent(this, Config.getHost() + "api/other/feedback"));
                break;
            case R.id.ll_reputation:

                // A market: URI carrying this app's package name, which a store app can resolve to
                // its listing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // If no app handles the market scheme, the exception is caught and the tap does
                // nothing instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on this device handles the market scheme.
                }

                break;

            case R.id.ll_help:
                startActivity(WebActivity.createIntent(this, Config.getHost() + "api//help.html"));
                break;
            case R.id.ll_about:
                startActivity(WebActivity.createIntent(this, Config.getHost() + "api//about.html"));

                break;

        }
    }

    /**
     * Must point at the same folder that refreshFileSize measures, or the label would not reflect
     * the deletion.
     */
    private void clearFile() {
        File volly = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.CACHE), "volley");
        FileUtils.deleteDir(volly);
    }

    private void refreshFileSize() {
        File volly = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.CACHE), "volley");
        // The label shows the string FileSizeUtil builds for this absolute path.
        String filesize = FileSizeUtil.getAutoFileOrFilesSize(volly.getAbsolutePath());
        clearText.setText(filesize);
    }
}
