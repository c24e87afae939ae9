/*
 * Lets the buyer cancel an order. A reason is picked in CancleReasonsActivity through
 * startActivityForResult and details are typed into a text field. The title's right button runs
 * doSave, which checks both, then posts the cancel request with the text, the reason's message and
 * the order id. The screen closes only when the request succeeds.
 */
package com.syrovio.unbounded.activity.order;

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
import com.syrovio.unbounded.common.net.model.CancleOrder;
import com.syrovio.unbounded.common.net.model.OrderCancleReasons;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

public class CancleOrderActivity extends TitleActivity {
    private OrderCancleReasons.Data reason;
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Extra key shared with CancleReasonsActivity, which returns the chosen reason under it.
     */
    public static final String RESULT_REASEON = "RESULT_REASEON";
    private static final String INPUT_ID = "INPUT_ID";
    private String order_id;

    /**
     * The order id travels under INPUT_ID and is read in onCreate.
     */
    public static Intent createIntent(Context context, String order_id) {
        Intent intent = new Intent(context, CancleOrderActivity.class);
        intent.putExtra(INPUT_ID, order_id);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        setTitleText("取消原因");
        setRightText("确定");

        order_id = getIntent().getStringExtra(INPUT_ID);

        cancel_select = (TextView) findViewById(R.id.cancel_select);
        reason_edit= (TextView) findViewById(R.id.reason_edit);

        // The activity itself is passed as the click listener, so taps on the reason row arrive in
        // onClick below.
        findViewById(R.id.cancel_container).setOnClickListener(this);
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        doSave();
    }

    private void doSave() {
        // Each missing field adds its own line; for example no reason and empty details give two
        // lines in one dialog, and an empty string means both are present.
        String content = "";

        if (reason == null) {
            content += "请选择取消原因\n";
        }

        if (TextUtils.isEmpty(reason_edit.getText().toString())) {
            content += "请填写详细的取消原因\n";
        }

        if (!TextUtils.isEmpty(content)) {
            dialogUtil.showDialog(this, "请填写完整的信息", null, "确认", new DialogUtil.ButtonClickListener() {
                @Override
                public void OnLeftButtonClick() {

                }

                @Override
                public void OnRightButtonClick() {
                    dialogUtil.dismissDialog();
                }
            }, content);
            return;
        }

        dialogUtil.showWaitingDialog(this, "正在提交");

        // reason is non-null here because the check above returned otherwise.
        String url = CancleOrder.Input.getUrlWithParam(reason_edit.getText().toString(),
                reason.message,
                order_id);

        API.post(this, url, CancleOrder.class, new API.SuccessListener<CancleOrder>() {
            @Override
            public void onResponse(CancleOrder response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("取消成功");
                // Closes only on success; on failure the screen stays so the user can retry.
                finish();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }

    private TextView cancel_select;
    private TextView reason_edit;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_container:
                startActivityForResult(CancleReasonsActivity.createIntent(this), REQUEST_CODE_REASON);
                break;
        }
    }

    /**
     * Pairs the reason picker's launch with its result in onActivityResult.
     */
    private static final int REQUEST_CODE_REASON = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice doesn't return RESULT_OK, so the earlier reason and its
        // label stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_REASON) {
                reason = (OrderCancleReasons.Data) data.getSerializableExtra(RESULT_REASEON);
                cancel_select.setText(reason.message);
            }
        }

    }

}
