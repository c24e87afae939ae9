/*
 * Shows one inquiry's artwork and current price, lets the user type a new price, and after a
 * confirmation dialog posts the change to the server. The inquiry comes in through the intent
 * built by createIntent and is read once in onCreate. Tapping the title bar's right text runs
 * doSave. On success the activity ends with RESULT_OK and passes the new price, the returned order
 * id and the same inquiry back to the caller.
 */
package com.syrovio.unbounded.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.net.model.ModifyPrice;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.widget.PriceEditText;
import com.syrovio.unbounded.common.utils.TextUtil;

/**
 * 修改价格
 */
public class ModifyPriceActivity extends TitleActivity {

    /**
     * Extra key shared by createIntent and onCreate; the inquiry travels as a Serializable under
     * this key.
     */
    private static final String INPUT_DATA = "INPUT_DATA";

    /**
     * Callers must start the activity with this intent, because onCreate reads its fields right
     * away and does not check for a missing extra.
     */
    public static Intent createIntent(Context context, GetInquiryList.Data data) {
        Intent i = new Intent(context, ModifyPriceActivity.class);
        i.putExtra(INPUT_DATA, data);
        return i;
    }

    /**
     * Inquiry passed in through the intent; doSave later takes its create_id to build the request.
     */
    private GetInquiryList.Data currentData;

    private RecyclingImageView img_opus;
    private TextView txt_opusname;
    private TextView txt_name;
    private TextView txt_info;
    private TextView txt_sell_type;
    private PriceEditText edit_talk_price;



    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_modify_price_activity);
        setTitleText("修改价格");
        setRightText("发送");

        // Read before the views are filled, because every label below is taken from this object.
        currentData = (GetInquiryList.Data)getIntent().getSerializableExtra(INPUT_DATA);

        img_opus = (RecyclingImageView)findViewById(R.id.img_opus);
        txt_opusname = (TextView)findViewById(R.id.txt_opusname);
        txt_name = (TextView)findViewById(R.id.txt_name);
        txt_info = (TextView)findViewById(R.id.txt_info);
        txt_sell_type = (TextView)findViewById(R.id.txt_sell_type);
        edit_talk_price = (PriceEditText)findViewById(R.id.edit_talk_price);


        img_opus.bind(currentData.image_master_thumbnail.image_url, 0, 0);
        txt_opusname.setText(currentData.name);
        txt_name.setText(currentData.author);
        txt_info.setText(currentData.year + " / " + currentData.size);
        // This label shows the inquiry's existing price, formatted, for comparison with the new
        // one typed into edit_talk_price.
        txt_sell_type.setText(TextUtil.formatPrice(currentData.price));
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        doSave();
    }

    /**
     * 保存
     */
    private void doSave() {
       // Stops with a toast when no price is entered; no request is sent and the dialog never
       // opens.
       if (TextUtils.isEmpty(edit_talk_price.getPrice())){
           dialogUtil.showToast("请填写价格", false);
           return;
       }
        // The left button has no action; only the right button sends the request.
        dialogUtil.showDialog(this, "取消", "确定", new DialogUtil.ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
            }

            @Override
            public void OnRightButtonClick() {
                dialogUtil.showWaitingDialog(ModifyPriceActivity.this, "正在保存");
                // The URL carries the inquiry's create_id and the price as it reads in the field
                // at the moment of confirming.
                String url = ModifyPrice.Input.getUrlWithParam(currentData.create_id,edit_talk_price.getPrice());
                API.post(ModifyPriceActivity.this, url, ModifyPrice.class, new API.SuccessListener<ModifyPrice>() {
                    @Override
                    public void onResponse(ModifyPrice response) {
                        // The waiting dialog opened before the post is closed on both the success
                        // and the error path.
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("修改价格成功", false);
                        Intent intent = new Intent();
                        // The caller reads these three extras by these literal keys; renaming any
                        // of them breaks the receiving side.
                        intent.putExtra("RESULT_GET_PRICE", edit_talk_price.getPrice());
                        intent.putExtra("RESULT_GET_ORDER_ID", response.order_adv_id);
                        intent.putExtra("RESULT_INQUIRY", currentData);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        // The error text comes from the APIError's code, and the screen stays open
                        // so the user can retry.
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                    }
                });
            }
        }, "是否确认修改");
    }
}
