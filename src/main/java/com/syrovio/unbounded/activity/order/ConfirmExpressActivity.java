/*
 * Loads one order by id, shows its receiver and work details, and lets the user pick a carrier and
 * type a tracking number before submitting both. onCreate reads the order id from the intent,
 * shows a loading layout and calls loadData. A successful load stores the order in getOrderById
 * and refreshView fills the views; a failure swaps in an error layout whose click repeats the
 * load. Tapping the company row calls loadExpress, which fetches the carrier lists, flattens them
 * into names for a list dialog and, on selection, fills the company field and sets currentExpress.
 * The right title button runs commit, which checks both fields, posts the order id, carrier name
 * and number, and finishes the screen on success.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetExpressList;
import com.syrovio.unbounded.common.net.model.GetOrderById;
import com.syrovio.unbounded.common.net.model.SubmitExpress;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

/**
 * 确定物流信息
 * 
 */

public class ConfirmExpressActivity extends TitleActivity {

    /**
     * Intent extra key shared by createIntent, which writes the order id, and onCreate, which
     * reads it back.
     */
    private static final String INPUT_ORDERID = "INPUT_ORDERID";

    /**
     * One helper owns the waiting dialog, toasts and list dialog, so each dismissWaitingDialog
     * call closes the dialog opened by the matching showWaitingDialog.
     */
    private DialogUtil  dialogUtil = new DialogUtil();

    /**
     * Order id taken from the launching intent; it is used in the order lookup URL and the submit
     * URL.
     */
    private String      order_id;
    private TextView    company, name, phone, address, opus_title_view,
            author_view, description_view, price_view;
    private RecyclingImageView image_view;
    private EditText    number;

    /**
     * Switches the content area between the loading layout, the error layout and the real views.
     */
    private SwitchViewUtil switchViewUtil;
    /**
     * Order returned by the last successful loadData; it stays null until then and is read by
     * refreshView and the content click.
     */
    private GetOrderById   getOrderById;

    /**
     * Carrier chosen in the list dialog; commit sends its express_name, so it must be set before a
     * submit passes validation.
     */
    private GetExpressList.Express currentExpress;

    /**
     * Builds the only intent shape onCreate understands: the order id travels under INPUT_ORDERID.
     */
    public static Intent createIntent(Context context, String order_id) {
        Intent intent = new Intent(context, ConfirmExpressActivity.class);
        intent.putExtra(INPUT_ORDERID, order_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_express);
        setTitleText("物流信息");
        setRightText("确定");
        // getStringExtra returns null when the extra is missing, and that null is then passed to
        // both URL builders.
        order_id = getIntent().getStringExtra(INPUT_ORDERID);

        // Both rows route to onClick below, which tells them apart by view id.
        findViewById(R.id.company_root).setOnClickListener(this);
        findViewById(R.id.content_container).setOnClickListener(this);
        company = (TextView) findViewById(R.id.company);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        opus_title_view = (TextView) findViewById(R.id.opus_title_view);
        author_view = (TextView) findViewById(R.id.author_view);
        description_view = (TextView) findViewById(R.id.description_view);
        price_view = (TextView) findViewById(R.id.price_view);
        image_view = (RecyclingImageView) findViewById(R.id.image_view);
        number = (EditText) findViewById(R.id.number);

        // The loading layout is shown before the request starts, so the empty views are never
        // visible while the order is fetched.
        switchViewUtil = new SwitchViewUtil(this, mContentView);
        switchViewUtil
                .showCustomView(R.layout.common_layout_listview_loading);
        loadData();
    }

    /**
     * Dispatches by view id after letting TitleActivity handle its own views first; ids not listed
     * here are ignored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.content_container:
            // Opens the detail screen of the work in this order, using create_id from the order
            // loaded by loadData.
            startActivity(WorksDetailActivity.createIntent(this,
                    getOrderById.create_id));
            break;
        case R.id.company_root:
            // The carrier list is fetched again on every tap of the company row rather than kept
            // between taps.
            loadExpress();
            break;
        default:
            break;
        }
    }

    /**
     * The right title button is the submit action for this screen.
     */
    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        commit();
    }

    /**
     * Validates, then submits the shipment; validation stops at the first empty field, company
     * before number, so only one toast is shown per tap.
     */
    private void commit() {
        // The check reads the visible company text; in this class that text is set only when a
        // dialog row is picked, at the same moment currentExpress is assigned.
        if (TextUtils.isEmpty(company.getText().toString())) {
            dialogUtil.showToast("请选择快递公司");
        } else if (TextUtils.isEmpty(number.getText().toString())) {
            dialogUtil.showToast("请填写快递单号");
        } else {
            // The waiting dialog stays up until one of the two listeners below dismisses it.
            dialogUtil.showWaitingDialog(this, "正在提交");
            // The submitted carrier comes from currentExpress, not from the company text view,
            // though both hold the same name after a selection.
            final String url = SubmitExpress.Input.getUrlWithParam(order_id,
                    currentExpress.express_name, number.getText().toString());
            API.post(this, url, SubmitExpress.class,
                    new API.SuccessListener<SubmitExpress>() {
                        @Override
                        public void onResponse(SubmitExpress response) {
                            dialogUtil.dismissWaitingDialog();
                            dialogUtil.showToast("确定发货成功");
                            // The toast is shown before finish, so it appears as the screen
                            // closes.
                            finish();
                        }
                    }, new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError error) {
                            // On failure the dialog closes and the server's error info is shown,
                            // while the screen and its inputs remain so the user can try again.
                            dialogUtil.dismissWaitingDialog();
                            dialogUtil.showToast(error.getErrorCode()
                                    .getErrorInfo());
                        }
                    });
        }
    }

    /**
     * Fetches all carriers and shows them in one list dialog; picking a row fills the company
     * field and sets currentExpress.
     */
    private void loadExpress() {
        dialogUtil.showWaitingDialog(this, "正在获取");

        // The carrier list request takes no parameters, unlike the order and submit URLs.
        String url = GetExpressList.Input.getUrlWithParam();
        API.post(this, url, GetExpressList.class,
                new API.SuccessListener<GetExpressList>() {
                    @Override
                    public void onResponse(final GetExpressList response) {
                        dialogUtil.dismissWaitingDialog();
                        // Flattened list of carrier names that backs the dialog rows; it is final
                        // so the item listener below can index it.
                        final ArrayList<String> express = new ArrayList<String>();
                        // The 26 lists are appended in field order A to Z, so a dialog position
                        // indexes this combined list; for example, with 2 entries in A and 3 in B,
                        // positions 0 and 1 are A's entries and position 3 is B's second entry.
                        for (GetExpressList.Express model : response.A) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.B) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.C) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.D) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.E) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.F) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.G) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.H) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.I) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.J) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.K) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.L) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.M) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.N) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.O) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.P) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.Q) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.R) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.S) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.T) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.U) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.V) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.W) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.X) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.Y) {
                            express.add(model.express_name);
                        }
                        for (GetExpressList.Express model : response.Z) {
                            express.add(model.express_name);
                        }

                        // Shows the flattened names; the listener gets the tapped row's position
                        // in the express list.
                        dialogUtil.showListDialog(ConfirmExpressActivity.this,
                                null, null, null, express,
                                new DialogUtil.ListItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The position maps straight into express because the
                                        // dialog was built from that list in the same order.
                                        String express_name = express
                                                .get(position);
                                        // The text is set before the lookup, and commit's company
                                        // check reads this text.
                                        company.setText(express_name);
                                        // The tapped name is matched back to its Express by
                                        // scanning the lists again in the same A to Z order and
                                        // stopping at the first equal name. If one name appears in
                                        // both B and D, the B entry is kept even when the D row
                                        // was tapped.
                                        for (GetExpressList.Express model : response.A) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.B) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.C) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.D) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.E) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.F) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.G) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.H) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.I) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.J) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.K) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.L) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.M) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.N) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.O) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.P) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.Q) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.R) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.S) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.T) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.U) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.V) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.W) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.X) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        for (GetExpressList.Express model : response.Y) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                        // Z is scanned last, matching the order in which its names
                                        // were appended to express.
                                        for (GetExpressList.Express model : response.Z) {
                                            if (model.express_name
                                                    .equals(express_name)) {
                                                currentExpress = model;
                                                return;
                                            }
                                        }
                                    }
                                });
                    }
                }, new API.ErrorListener() {
                    // A failed carrier fetch closes the waiting dialog and shows the error info;
                    // no dialog opens and the current selection is kept.
                    @Override
                    public void onErrorResponse(APIError error) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast(error.getErrorCode()
                                .getErrorInfo());
                    }
                }, true);
    }

    /**
     * Retry handler for the error layout: it repeats onCreate's sequence of showing the loading
     * layout and then calling loadData.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil
                    .showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };

    /**
     * Fetches the order for order_id and drives the screen to either the main view or the error
     * layout.
     */
    private void loadData() {
        final String url = GetOrderById.Input.getUrlWithParam(order_id);
        API.post(this, url, GetOrderById.class,
                new API.SuccessListener<GetOrderById>() {
                    @Override
                    public void onResponse(GetOrderById response) {
                        // The main view is shown first and then filled by refreshView in the same
                        // callback.
                        switchViewUtil.showMainView();
                        // Stored before refreshView because refreshView reads every value from
                        // this field, as does the content click later.
                        getOrderById = response;
                        refreshView();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        // The error layout gets reloadListener, so a tap on it starts another
                        // loadData with the loading layout shown.
                        switchViewUtil.showCustomView(
                                R.layout.common_layout_listview_error,
                                reloadListener);
                    }
                });
    }

    /**
     * Copies the loaded order into the views; it expects getOrderById, its create object and the
     * thumbnail to be non-null.
     */
    private void refreshView() {
        name.setText(getOrderById.rece_name);
        phone.setText(getOrderById.rece_phone);
        address.setText(getOrderById.address);
        opus_title_view.setText(getOrderById.create.name);
        author_view.setText(getOrderById.create.author);
        // Year and size are joined with " / "; a null in either is printed as the text "null" by
        // string concatenation.
        description_view.setText(getOrderById.create.year + " / "
                + getOrderById.create.size);
        price_view.setText(TextUtil.formatPrice(getOrderById.create.price));
        // Loads the work's thumbnail from its URL into the recycling image view.
        image_view.bind(getOrderById.create.image_master_thumbnail.image_url, 0, 0);
    }

}
