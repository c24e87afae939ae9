/*
 * Screen for posting a dynamic made of text plus up to DEFAULT_MAX_COUNT pictures. The add button
 * in the picture grid opens PictureSelectAct, and onActivityResult replaces the adapter data with
 * the returned paths. The title bar's right button calls publishDynamic. It first checks that both
 * text and pictures are present and lists anything missing in a PublishMsgDialog. Otherwise it
 * posts a multipart request and shows the outcome as a toast.
 */
package com.syrovio.unbounded.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.adapter.PublishGoodsAdapter;
import com.syrovio.unbounded.bean.PublishDynamicWrapper;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.utils.StringUtils;
import com.syrovio.unbounded.view.PublishMsgDialog;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <b>发表动态</b><br>
 */
public class PublishDynamicAct extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "PublishDynamicAct";
    /** 默认最多图片张数 */
    private static final int DEFAULT_MAX_COUNT = 5;
    /** 请求码_图片选择 */
    protected static final int REQUEST_CODE_PICTURE_SELECT = 0;
    /** 正文文本框 */
    private EditText mContent;
    /** 商品图片布局 */
    private GridView mPictureView;
    /** 数据[图片地址] */
    private List<String> mDataList = new ArrayList<String>();
    /** 记录数据非空[内容、图片] */
    private Set<Integer> mDataSet = new HashSet<Integer>();
    /** 正文 */
    private static final int ORDER_CONTENT = 0;
    /** 图片 */
    private static final int ORDER_PICTURE = 1;
    /** 商品图片 */
    private PublishGoodsAdapter<String> mAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PublishDynamicAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dynamic);
        initHead();
        initViews();
    }

    /**
     * 初始化头部
     */
    private void initHead() {
        setupTitle();
        setTitle(R.string.publish_dynamic);
        setRight(R.string.publish);
        // The listener goes on mBtnRight after setRight has configured it; onClick compares by
        // reference so only this button publishes.
        mBtnRight.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mContent = (EditText) findView(R.id.content);
        mPictureView = (GridView) findView(R.id.goods_pictures);
        mAdapter = new PublishGoodsAdapter<String>(this, mDataList, R.layout.publish_product_item,
                true);
        mPictureView.setAdapter(mAdapter);
        mAdapter.setAddBtnLisnter(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PictureSelectAct.startActivityForResult(PublishDynamicAct.this,
                        REQUEST_CODE_PICTURE_SELECT, DEFAULT_MAX_COUNT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or results without data leave the current pictures untouched.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICTURE_SELECT:
                mAdapter.setShowAddBtnState(true);
                // The new selection replaces the old list instead of being merged, so the post
                // keeps only the pictures chosen in the latest visit to the picker; the extra must
                // hold an ArrayList of String or the cast throws.
                mDataList = (ArrayList<String>) data.getSerializableExtra
                        ("SELECTED_PHOTOS");
                mAdapter.setData(mDataList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnRight) {
            publishDynamic();
        }
    }

    /**
     * 发表动态<br>
     */
    private void publishDynamic() {

        // Both checks run before any message is built, so the dialog reflects the current text and
        // pictures.
        if (StringUtils.isEmpty(mContent)) {
            mDataSet.remove(ORDER_CONTENT);
        } else {
            mDataSet.add(ORDER_CONTENT);
        }

        if (mAdapter.getDataWithoutMore().isEmpty()) {
            mDataSet.remove(ORDER_PICTURE);
        } else {
            mDataSet.add(ORDER_PICTURE);
        }

        // Example: empty text with two pictures adds only the content message, so the dialog shows
        // one line and nothing is sent.
        List<String> dataList = new ArrayList<String>();
        if (!mDataSet.contains(ORDER_CONTENT)) {
            dataList.add(getString(R.string.catlog_empty, getString(R.string
                    .dynamic_content)));
        }

        if (!mDataSet.contains(ORDER_PICTURE)) {
            dataList.add(getString(R.string.catlog_empty, getString(R.string
                    .picture)));
        }

        if (!dataList.isEmpty()) {
            PublishMsgDialog dialog = new PublishMsgDialog(this);
            dialog.setData(dataList);
            dialog.show();
            return;
        }

        // The list read here is the same one just checked as non-empty.
        List<String> selectPathList = mAdapter.getDataWithoutMore();
        DataCallBack<PublishDynamicWrapper.Response> callback = new
                DataCallBack<PublishDynamicWrapper.Response>() {

                    @Override
                    public void onDataCallback(PublishDynamicWrapper.Response result) {
                        if (result.isSuccessful()) {
                            Toast.makeText(PublishDynamicAct.this, R.string.publish_success,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The server message and result code are joined with no separator.
                            Toast.makeText(PublishDynamicAct.this, result.message + result
                                    .resultCode, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d(TAG, msg);
                        Toast.makeText(PublishDynamicAct.this, msg, Toast.LENGTH_SHORT).show();
                    }
                };
        RequestParams params = new RequestParams();
        params.addBodyParameter("body", mContent.getText()
                .toString());
        // The post carries the text as body and the fixed type "0".
        params.addBodyParameter("type", "0");
        // Pictures are numbered from 1: three paths become image1, image2 and image3, each sent as
        // a file with MIME type image/jpeg.
        for (int i = 0; i < selectPathList.size(); i++) {
            params.addBodyParameter("image" + (i + 1),
                    new File(selectPathList.get(i)), "image/jpeg");
        }
        // The request runs through HttpManager and reports to callback; this screen stays open
        // whatever the outcome.
        HttpManager.requestPostMsg(HttpUrl.getUploadDynamicUrl(), params,
                PublishDynamicWrapper.Response.class, callback);
    }
}
