/*
 * Loads a pre-order for a sale, lets the buyer pick a delivery address and a payment method and
 * accept the agreement, then creates the order and hands its id to Alipay or WeChat Pay. onCreate
 * shows a loading layout and calls loadData, whose result fills the views through refreshView.
 * Address and payment choices update shared fields that both refreshCommitButton and commmit
 * check. The created order is cached in createOrder, so a second commit goes straight to payment
 * with the same order id.
 */
package com.syrovio.unbounded.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddressList;
import com.syrovio.unbounded.common.net.model.CreateOrder;
import com.syrovio.unbounded.common.net.model.GetPreOrder;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.syrovio.unbounded.common.utils.pay.AlipayUtils;
import com.syrovio.unbounded.common.utils.pay.WxPayUtils;
import com.hyphenate.easeui.model.SaleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交
 */
public class OrderCommitActivity extends TitleActivity {

    /**
     * Extra key under which createIntent stores the SaleInfo that onCreate reads back.
     */
    public static final String INPUT_DATA = "INPUT_DATA";
    /**
     * Request code for AddressListActivity; onActivityResult only takes a result that carries this
     * code and RESULT_OK.
     */
    private static final int REQUEST_CODE_ADDRESS = 1000;
    /**
     * Extra key the address list is expected to fill with the chosen AddressList.Data.
     */
    public static final String RESULT_ADDREST = "RESULT_ADDREST";

    public static Intent createIntent(Context context, SaleInfo saleInfo) {
        Intent i = new Intent(context, OrderCommitActivity.class);
        i.putExtra(INPUT_DATA, saleInfo);
        return i;
    }

    private SwitchViewUtil switchViewUtil;

    /**
     * 作品图片
     */
    private RecyclingImageView image_view;
    /**
     * 作品名称
     */
    private TextView opus_title_view;
    /**
     * 作家姓名
     */
    private TextView author_view;
    /**
     * 作品信息
     */
    private TextView description_view;
    /**
     * 作品的价格
     */
    private TextView price_view;

    /**
     * 收货地址
     */
    private TextView address_text;

    /**
     * 支付方式
     */
    private TextView pay_text;

    /**
     * 备注
     */
    private EditText note;

    /**
     * 阅读按钮
     */
    private CheckBox check_box;

    /**
     * 提交
     */
    private TextView commit;

    /**
     * Total shown at the bottom; refreshView gives it the same pay_money as price_view.
     */
    private TextView order_price;

    /**
     * Selected delivery address. An empty rece_id means none is chosen yet, which shows the "add
     * address" row and blocks commit.
     */
    private AddressList.Data address = new AddressList.Data();

    private SaleInfo saleInfo = new SaleInfo();

    /**
     * Latest pre-order from the server; refreshView draws nothing until it has a non-empty
     * create_id.
     */
    private GetPreOrder getPreOrder = new GetPreOrder();

    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Stays null until the first successful create call; after that commmit skips the create
     * request and pays for this order again.
     */
    private CreateOrder createOrder;

    private WxPayUtils wxPayUtils;
    private AlipayUtils alipayUtils;

    /**
     * Attached to the error layouts: it switches back to the loading layout and runs loadData
     * again.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_commit_activity);
        setTitleText("订单支付");

        saleInfo = (SaleInfo) getIntent().getSerializableExtra(INPUT_DATA);

        alipayUtils = new AlipayUtils(this);
        wxPayUtils = new WxPayUtils(this);

        image_view = (RecyclingImageView) findViewById(R.id.image_view);
        opus_title_view = (TextView) findViewById(R.id.opus_title_view);
        author_view = (TextView) findViewById(R.id.author_view);
        description_view = (TextView) findViewById(R.id.description_view);
        price_view = (TextView) findViewById(R.id.price_view);
        address_text = (TextView) findViewById(R.id.address_text);
        pay_text = (TextView) findViewById(R.id.pay_text);
        note = (EditText) findViewById(R.id.note);
        check_box = (CheckBox) findViewById(R.id.check_box);
        commit = (TextView) findViewById(R.id.commit);
        order_price = (TextView) findViewById(R.id.order_price);

        findViewById(R.id.pay_root).setOnClickListener(this);
        findViewById(R.id.address_root).setOnClickListener(this);
        findViewById(R.id.address_content).setOnClickListener(this);
        findViewById(R.id.check_text).setOnClickListener(this);
        commit.setOnClickListener(this);
        findViewById(R.id.look_agrree).setOnClickListener(this);

        // SwitchViewUtil swaps mRootView between the main content and the loading or error
        // layouts.
        switchViewUtil = new SwitchViewUtil(this, mRootView);
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);

        loadData();


        // The listener is set after loadData starts, and refreshCommitButton runs once right away
        // so the button begins in the gray state.
        check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshCommitButton();
            }
        });
        refreshCommitButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogUtil.dismissWaitingDialog();
    }

    /**
     * Posts the session token and the sale's bookOrderID. On success it stores the pre-order and
     * its address, then shows the main view before filling it.
     */
    private void loadData() {
        String url = GetPreOrder.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), saleInfo.bookOrderID);
        API.post(this, url, GetPreOrder.class, new API.SuccessListener<GetPreOrder>() {
            @Override
            public void onResponse(GetPreOrder response) {
                getPreOrder = response;
                address = getPreOrder.rece_address;
                switchViewUtil.showMainView();
                refreshView();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
               dialogUtil.showToast(e.getErrorCode().getErrorInfo(),false);
                // One specific error code shows the timeout error layout; every other error shows
                // the common one. Both layouts reload through reloadListener.
                if (e.getErrorCode().getErrorNo().equals("M03015")){
                    switchViewUtil.showCustomView(R.layout.order_layout_listview_error_timeout, reloadListener);
                }else{
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadListener);
                }

            }
        });
    }

    /**
     * Also runs after an address is picked, so it must not depend on the load order beyond the
     * create_id guard.
     */
    private void refreshView() {
        if (getPreOrder == null || TextUtils.isEmpty(getPreOrder.create_id))
            return;
        image_view.bind(getPreOrder.image_master_thumbnail.image_url, 0, 0);
        opus_title_view.setText(getPreOrder.name);
        author_view.setText(getPreOrder.author);
        description_view.setText(getPreOrder.author + " / " + getPreOrder.size);
        // pay_money is a number, so it is joined to an empty string to make the String that
        // formatPrice takes.
        price_view.setText(TextUtil.formatPrice(getPreOrder.pay_money + ""));
        order_price.setText(TextUtil.formatPrice(getPreOrder.pay_money + ""));

        // Exactly one of the two address rows is visible at a time, and both open the address list
        // in onClick.
        if (TextUtils.isEmpty(address.rece_id)) {
            findViewById(R.id.address_root).setVisibility(View.VISIBLE);
            findViewById(R.id.address_content).setVisibility(View.GONE);
        } else {
            findViewById(R.id.address_root).setVisibility(View.GONE);
            findViewById(R.id.address_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.name)).setText(address.rece_name);
            ((TextView) findViewById(R.id.phone)).setText(address.phone);
            ((TextView) findViewById(R.id.address)).setText(address.city + "/" + address.address);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.look_agrree:
                startActivity(WebActivity.createIntent(this, "http://api.example/api//buyer_agr.html"));
                break;
            case R.id.pay_root:
                choosePay();
                break;
            case R.id.address_root:
            case R.id.address_content:
                startActivityForResult(AddressListActivity.createIntent(this), REQUEST_CODE_ADDRESS);
                break;
            case R.id.commit:
                commmit();
                break;
            case R.id.check_text:
                // Clicking the label toggles the checkbox the same way a direct tap would, and
                // that fires the change listener and refreshCommitButton.
                findViewById(R.id.check_box).performClick();
                break;
        }
    }

    /**
     * The chosen label itself is the payment-method state: commmit and refreshCommitButton read
     * pay_text instead of keeping a separate field.
     */
    private void choosePay() {
        final List<String> list = new ArrayList<>();
        list.add("支付宝支付");
        list.add("微信支付");
        dialogUtil.showListDialog(this, null, null, null, list, new DialogUtil.ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                pay_text.setText(list.get(position));
                refreshCommitButton();
            }
        });
    }

    /**
     * The checks run in a fixed order, so only the first missing item is reported: agreement, then
     * address, then payment method.
     */
    private void commmit() {
        if (!check_box.isChecked()) {
            dialogUtil.showToast("请先阅读购买协议", false);
            return;
        }
        if (TextUtils.isEmpty(address.rece_id)) {
            dialogUtil.showToast("请先填写地址", false);
            return;
        }
        if (TextUtils.isEmpty(pay_text.getText().toString())) {
            dialogUtil.showToast("请先选择支付方式", false);
            return;
        }

        if (createOrder != null) {
            dialogUtil.dismissWaitingDialog();
            // Only the exact Alipay label picks Alipay; any other non-empty text in pay_text falls
            // through to WeChat Pay.
            if ("支付宝支付".equals(pay_text.getText().toString())) {
                alipayUtils.getAlipayParam(createOrder.order_id, 1);
            } else {
                wxPayUtils.getPayParam(createOrder.order_id, 1);
            }
            return;
        }

        dialogUtil.showWaitingDialog(this, "正在提交");
        // The last argument is always an empty string here. The remark is read from the note field
        // at submit time.
        String url = CreateOrder.Input.getUrlWithParam(saleInfo.userID, address.rece_id, note.getText().toString(), saleInfo.bookOrderID, "");
        API.post(this, url, CreateOrder.class, new API.SuccessListener<CreateOrder>() {
            @Override
            public void onResponse(CreateOrder response) {
                // The response is cached before paying, so if payment is left unfinished a retry
                // reuses this order id and does not create a new order.
                createOrder = response;
                dialogUtil.dismissWaitingDialog();
                if ("支付宝支付".equals(pay_text.getText().toString())) {
                    alipayUtils.getAlipayParam(response.order_id, 1);
                } else {
                    wxPayUtils.getPayParam(response.order_id, 1);
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());

            }
        });


    }

    /**
     * This only changes the button's look, black when all three conditions hold and gray
     * otherwise. The button stays clickable, and commmit repeats the same checks.
     */
    private void refreshCommitButton() {
        if (check_box.isChecked() && !TextUtils.isEmpty(address.rece_id) && !TextUtils.isEmpty(pay_text.getText().toString())) {
            commit.setTextColor(0xff000000);
            commit.setBackgroundResource(R.drawable.bg_ovel_black);
        } else {
            commit.setTextColor(0xff999999);
            commit.setBackgroundResource(R.drawable.bg_ovel_999);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled address pick leaves the current address unchanged, since only RESULT_OK with
        // this request code is handled.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_ADDRESS == requestCode) {
            address = (AddressList.Data) data.getSerializableExtra(RESULT_ADDREST);
            refreshView();
            refreshCommitButton();
        }
    }
}
