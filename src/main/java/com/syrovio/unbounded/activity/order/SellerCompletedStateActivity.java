/*
 * Shows one seller order, first from a list item passed in the launching Intent and then from the
 * full order fetched from the server. onCreate reads the item, sets a provisional title, binds
 * views and shows a loading layout. onResume calls loadData each time; its success callback stores
 * the result in response, reveals the main view and runs refreshView. refreshView lays out rows by
 * is_cancel and order_state, and for state 1 starts a minute-by-minute countdown in mHandler. The
 * click handlers read response, which stays null until a load succeeds.
 */
package com.syrovio.unbounded.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.GetOrderById;
import com.syrovio.unbounded.common.net.model.ShowAllSellerOrder;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.utils.DateUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

public class SellerCompletedStateActivity extends TitleActivity {
    private ImageView state_image;

    private TextView order_number;
    private TextView create_date;
    private TextView date;
    private TextView send_date;
    private TextView cancel_date;
    private TextView pay_way;
    private TextView copy;
    private TextView commit;
    private TextView commit_left;

    private TextView opus_title_view;
    private TextView author_view;
    private TextView description_view;
    private TextView price_view;

    private RecyclingImageView image_view;

    /**
     * Full order from the last successful loadData, replaced on every resume; the handler,
     * refreshView and the click handlers all read it, and the handler lowers its over_time in
     * place.
     */
    private GetOrderById response;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Switches the content area between the loading layout set in onCreate, the error layout and
     * the main view.
     */
    private SwitchViewUtil switchViewUtil;

    /**
     * Extra key under which createIntent stores the serializable list item that onCreate reads
     * back.
     */
    private static final String INPUT_ITEM = "INPUT_ITEM";

    /**
     * The item must be non-null: onCreate reads is_cancel and order_state from it without a check.
     */
    public static Intent createIntent(Context context, ShowAllSellerOrder.Data item) {
        Intent intent = new Intent(context, SellerCompletedStateActivity.class);
        intent.putExtra(INPUT_ITEM, item);
        return intent;
    }

    /**
     * The what code of the countdown tick, used both to post the tick and to clear pending ones.
     */
    final private int MSG_REFRESH_REMAINTIME = 1000;

    // Counts down the remaining shipping time once a minute while the order awaits shipment
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REFRESH_REMAINTIME:
                    // Only state 1 counts down; in any other state the message is consumed and
                    // nothing is reposted, which ends the chain.
                    if (response.order_state == 1) {

                        // over_time is in seconds, since each one-minute tick subtracts 60. For
                        // example, 150 shows 150, then 90, then 30; at -30 the button is disabled
                        // with the overtime text and no further tick is posted.
                        if (response.over_time <= 0) {
                            commit.setEnabled(false);
                            commit.setText(Html.fromHtml(getString(R.string.order_pay_confirm_overtime)));
                        } else {
                            commit.setText(Html.fromHtml(getString(R.string.order_pay_confirm,
                                    DateUtils.getInterval1(response.over_time))));
                            response.over_time -= 60;
                            sendEmptyMessageDelayed(MSG_REFRESH_REMAINTIME, 1000 * 60);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from the cancel or confirm-shipping screens shows
        // the order's new state.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the handler no longer writes to this activity's views after it
        // is destroyed.
        mHandler.removeMessages(MSG_REFRESH_REMAINTIME);
        super.onDestroy();
    }

    private void loadData() {
        // Depends on item, so onCreate must already have read it from the Intent.
        String url = GetOrderById.Input.getUrlWithParam(item.order_id);
        API.post(this, url, GetOrderById.class, new API.SuccessListener<GetOrderById>() {

            @Override
            public void onResponse(GetOrderById response) {
                // Stored before refreshView runs because refreshView and the countdown read only
                // this field.
                SellerCompletedStateActivity.this.response = response;
                switchViewUtil.showMainView();
                refreshView();
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                // On failure the error layout replaces the content and response keeps its previous
                // value, which is null on the first load.
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error);
            }
        });
    }

    private void refreshTitle() {
        // Uses the same order of checks as onCreate, now on server data: cancellation wins over
        // any order_state, and a state outside 0 to 3 keeps the previous title.
        if (response.is_cancel == 1) {
            setTitleText("已取消订单");
        } else if (response.order_state == 0) {
            setTitleText("待支付订单");
        } else if (response.order_state == 1) {
            setTitleText("卖家未发货订单");
        } else if (response.order_state == 2) {
            setTitleText("卖家已发货订单");
        } else if (response.order_state == 3) {
            setTitleText("已完成订单");
        }
    }

    private void refreshView() {
        refreshTitle();
        copy.setOnClickListener(this);

        // opus
        image_view.bind(response.create.image_master_thumbnail.image_url, 0, 0);
        opus_title_view.setText(response.create.name);
        author_view.setText(response.create.author);
        // Joins author, year, category name and size with " / ", leaving out the year part when it
        // is empty.
        if (TextUtils.isEmpty(response.create.year)) {
            description_view.setText(response.create.author + " / "
                    + response.create.create_classify_name + " / "
                    + response.create.size);
        } else {
            description_view.setText(response.create.author + " / "
                    + response.create.year + " / "
                    + response.create.create_classify_name + " / "
                    + response.create.size);
        }
        price_view.setText(TextUtil.formatPrice(response.create.price));

        // other
        ((TextView) findViewById(R.id.message)).setText(response.message);

        // Cancelled orders show only the number, the creation date and the cancel date; the paid
        // and sent dates, the state image, the action bar and the payment rows are hidden.
        if (response.is_cancel > 0) {
            order_number.setText(response.order_id);

            ((View) create_date.getParent()).setVisibility(View.VISIBLE);
            create_date.setText(response.created_at_str);

            ((View) cancel_date.getParent()).setVisibility(View.VISIBLE);
            cancel_date.setText(DateUtils.formatDate(response.overtime));

            ((View) date.getParent()).setVisibility(View.GONE);
            ((View) send_date.getParent()).setVisibility(View.GONE);
            ((View) state_image.getParent()).setVisibility(View.GONE);
            ((View) commit.getParent()).setVisibility(View.GONE);

            findViewById(R.id.pay_line).setVisibility(View.GONE);
            findViewById(R.id.pay_container).setVisibility(View.GONE);
        } else {
            if ("201".equals(response.express.states)) {
                ((View) findViewById(R.id.noinfo).getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) findViewById(R.id.noinfo).getParent()).setVisibility(View.GONE);
            }

            ((View) pay_way.getParent()).setVisibility(View.GONE);
            findViewById(R.id.pay_line).setVisibility(View.GONE);

            ((View) commit.getParent()).setVisibility(View.GONE);

            // The address block appears only when a receiver name is present.
            if (!TextUtils.isEmpty(response.rece_name)) {
                findViewById(R.id.address_line).setVisibility(View.VISIBLE);
                findViewById(R.id.order_address).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.name)).setText(response.rece_name);
                ((TextView) findViewById(R.id.address)).setText(response.address);
                ((TextView) findViewById(R.id.phone)).setText(response.rece_phone);
            } else {
                findViewById(R.id.address_line).setVisibility(View.GONE);
                findViewById(R.id.order_address).setVisibility(View.GONE);
            }

            // State 0 makes the action bar visible but hides both buttons in it, so the bar has
            // nothing to tap.
            if (response.order_state == 0) {
                ((View) send_date.getParent()).setVisibility(View.GONE);
                ((View) state_image.getParent()).setVisibility(View.VISIBLE);
                state_image.setImageResource(R.drawable.buyer_unpay);
                ((View) commit.getParent()).setVisibility(View.VISIBLE);

                commit_left.setVisibility(View.GONE);
                commit_left.setText("取消订单");

                commit.setVisibility(View.GONE);
            } else if (response.order_state == 1) {
                ((View) commit.getParent()).setVisibility(View.VISIBLE);
                // State 1 is the only state with active buttons: cancel on the left and confirm
                // shipping on the right, labelled by the countdown.
                commit_left.setVisibility(View.VISIBLE);
                commit_left.setText("取消订单");
                commit.setVisibility(View.VISIBLE);

                ((View) send_date.getParent()).setVisibility(View.GONE);
                ((View) state_image.getParent()).setVisibility(View.VISIBLE);
                state_image.setImageResource(R.drawable.buyer_unsend);

                // Starts the countdown that writes the commit label and may disable it.
                refreshRemainTime();
            } else if (response.order_state == 2) {
                ((View) send_date.getParent()).setVisibility(View.VISIBLE);
                ((View) state_image.getParent()).setVisibility(View.VISIBLE);
                state_image.setImageResource(R.drawable.buyer_sended);
            } else if (response.order_state == 3) {
                ((View) send_date.getParent()).setVisibility(View.VISIBLE);
                state_image.setImageResource(R.drawable.buyer_complete);

                ((View) state_image.getParent()).setVisibility(View.VISIBLE);
                state_image.setImageResource(R.drawable.buyer_complete);
            }

            order_number.setText(response.order_id);

            // The date rows depend only on the server strings: an empty string hides its row, and
            // this can override the send_date visibility set by the state branch above.
            if (!TextUtils.isEmpty(response.created_at_str)) {
                ((View) create_date.getParent()).setVisibility(View.VISIBLE);
                create_date.setText(response.created_at_str);
            } else {
                ((View) create_date.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(response.pay_time_str)) {
                ((View) date.getParent()).setVisibility(View.VISIBLE);
                date.setText(response.pay_time_str);
            } else {
                ((View) date.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(response.send_time_str)) {
                ((View) send_date.getParent()).setVisibility(View.VISIBLE);
                send_date.setText(response.send_time_str);
            } else {
                ((View) send_date.getParent()).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(response.pay_type_str)) {
                findViewById(R.id.pay_line).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_container).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.pay_way)).setText(response.pay_type_str);
            } else {
                findViewById(R.id.pay_line).setVisibility(View.GONE);
                findViewById(R.id.pay_container).setVisibility(View.GONE);
            }

            // onCreate already set these listeners, so setting them again keeps the same target.
            commit.setOnClickListener(this);
            commit_left.setOnClickListener(this);
        }

    }

    private void refreshRemainTime() {
        // Clearing first keeps a single tick chain. Without it, each resume would add another
        // chain and over_time would drop by an extra 60 per minute.
        mHandler.removeMessages(MSG_REFRESH_REMAINTIME);
        mHandler.sendEmptyMessage(MSG_REFRESH_REMAINTIME);
    }

    /**
     * List item from the launching Intent. It supplies the provisional title and the order_id used
     * to load the order and to confirm shipping.
     */
    private ShowAllSellerOrder.Data item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_state_complete_activity);

        item = (ShowAllSellerOrder.Data) getIntent().getSerializableExtra(INPUT_ITEM);

        // Provisional title so the screen has one while loading; refreshTitle later overwrites it
        // from the server response.
        if (item.is_cancel == 1) {
            setTitleText("已取消订单");
        } else if (item.order_state == 0) {
            setTitleText("待支付订单");
        } else if (item.order_state == 1) {
            setTitleText("卖家未发货订单");
        } else if (item.order_state == 2) {
            setTitleText("卖家已发货订单");
        } else if (item.order_state == 3) {
            setTitleText("已完成订单");
        }

        state_image = (ImageView) findViewById(R.id.state_image);

        order_number = (TextView) findViewById(R.id.order_number);
        create_date = (TextView) findViewById(R.id.create_date);
        date = (TextView) findViewById(R.id.date);
        cancel_date = (TextView) findViewById(R.id.cancel_date);
        pay_way = (TextView) findViewById(R.id.pay_way);
        send_date = (TextView) findViewById(R.id.send_date);

        opus_title_view = (TextView) findViewById(R.id.opus_title_view);
        author_view = (TextView) findViewById(R.id.author_view);
        description_view = (TextView) findViewById(R.id.description_view);
        price_view = (TextView) findViewById(R.id.price_view);

        copy = (TextView) findViewById(R.id.copy);
        commit = (TextView) findViewById(R.id.commit);
        commit_left = (TextView) findViewById(R.id.commit_left);

        image_view = (RecyclingImageView) findViewById(R.id.image_view);

        // Tapping the work's container opens the work's detail page using response.create_id.
        findViewById(R.id.content_container).setOnClickListener(this);
        copy.setOnClickListener(this);
        commit.setOnClickListener(this);
        commit_left.setOnClickListener(this);

        // mContentView comes from TitleActivity; the loading layout stays until loadData succeeds
        // or fails.
        switchViewUtil = new SwitchViewUtil(this, mContentView);
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.content_container: {
                startActivity(WorksDetailActivity.createIntent(this, response.create_id));
            }
            break;
            case R.id.commit: {
                // commit and commit_left act only in state 1; in any other state a tap does
                // nothing.
                if (response.order_state == 1) {
                    confirmSended();
                }
            }
            break;
            case R.id.copy: {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed order number, which refreshView filled from
                // response.order_id.
                cm.setText(order_number.getText());
                dialogUtil.showToast("订单号已经复制", true);
            }
            break;
            case R.id.commit_left: {
                if (response.order_state == 1) {
                    cancleOrder();
                }
            }
            break;
        }
    }

    private void cancleOrder() {
        // The cancellation itself happens in CancleOrderActivity, and onResume reloads the order
        // on return.
        startActivity(CancleOrderActivity.createIntent(this, response.order_id));
    }

    private void confirmSended() {
        // Confirming shipment requires bank_state 2 on the logged-in user. Otherwise a dialog with
        // a single confirm button shows a message, and that button only closes the dialog.
        if (LoginUtils.getInstance().getUser().bank_state != 2) {
            dialogUtil.showDialog(this, null, "确定", new DialogUtil.ButtonClickListener() {

                @Override
                public void OnRightButtonClick() {
                    dialogUtil.dismissDialog();
                }

                @Override
                public void OnLeftButtonClick() {
                }
            }, "请先到‘个人中心’里绑定银行卡");
        } else {
            // Passes item.order_id, the same id the order was loaded by.
            startActivity(ConfirmExpressActivity.createIntent(this, item.order_id));
        }
    }
}
