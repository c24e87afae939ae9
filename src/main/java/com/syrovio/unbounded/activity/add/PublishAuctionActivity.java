/*
 * Collects the auction terms for one item (start price, bid increment, earnest money, begin time
 * and end time), checks them, posts them to the server, and hands the new auction id back to the
 * caller. The item id arrives through createIntent and is read in onCreate. Each time field is
 * filled through a date dialog followed by a time dialog. The chosen moment is kept as epoch
 * seconds in the TextView's tag while the text shows a readable form, and save builds the request
 * from the tags. The title bar's right button runs save; on success the activity returns RESULT_OK
 * with OUTPUT_AUCTION_ID and finishes, and on failure it shows the server's error info and stays
 * open.
 */
package com.syrovio.unbounded.activity.add;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddAuction;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.widget.PriceEditText;
import com.syrovio.unbounded.common.utils.DateUtils;

import java.util.Calendar;

public class PublishAuctionActivity extends TitleActivity {
    /**
     * The extra key is private, so callers start this screen through createIntent.
     */
    private static final String INPUT_ITEM = "INPUT_ITEM";
    public static final String OUTPUT_AUCTION_ID = "OUTPUT_AUCTION_ID";
    /**
     * Read once in onCreate and passed unchanged into the request URL; it is null if the intent
     * lacks the extra.
     */
    private String create_id;

    private PriceEditText start_price;
    private PriceEditText bid_increment;
    private PriceEditText earnest_money;
    private TextView begin_time;
    private TextView end_time;

    private DialogUtil dialogUtil = new DialogUtil();

    public static Intent createIntent(Context context, String create_id){
        Intent intent = new Intent(context, PublishAuctionActivity.class);
        intent.putExtra(INPUT_ITEM, create_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_auction_publish_activity);
        setTitleText("\u53d1\u5e03\u62cd\u54c1");
        setRightText("\u53d1\u5e03");
        create_id = getIntent().getStringExtra(INPUT_ITEM);

        start_price = (PriceEditText)findViewById(R.id.start_price);
        bid_increment = (PriceEditText)findViewById(R.id.bid_increment);
        earnest_money = (PriceEditText)findViewById(R.id.earnest_money);

        begin_time = (TextView)findViewById(R.id.begin_time);
        end_time = (TextView)findViewById(R.id.end_time);

        // Both fields route taps to this activity's onClick, which picks the field by view id.
        begin_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        save();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; ids other than the two time fields fall through the switch
        // untouched.
        super.onClick(v);
        switch (v.getId()){
            case R.id.begin_time:
                pickTimeTime(begin_time);
                break;
            case R.id.end_time:
                pickTimeTime(end_time);
                break;
        }
    }

    private void pickTimeTime(final TextView textView) {
        // A one-element array lets the inner listener keep and replace the time dialog reference,
        // since captured locals must be final.
        final TimePickerDialog[] enterTimedialog = new TimePickerDialog[1];
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                R.style.AppTheme_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        // A new time dialog opens only when none is showing, so repeated date
                        // callbacks cannot stack two time dialogs.
                        if (enterTimedialog[0] == null || !enterTimedialog[0].isShowing()) {
                            enterTimedialog[0] = new TimePickerDialog(
                                    PublishAuctionActivity.this,
                                    R.style.AppTheme_Dialog,
                                    new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            Calendar calendar = Calendar.getInstance();
                                            // Seconds and milliseconds are cleared to zero.
                                            // Dividing by 1000 drops the milliseconds, so the
                                            // tag is a Long of epoch seconds.
                                            calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                                            calendar.set(Calendar.SECOND, 0);
                                            calendar.set(Calendar.MILLISECOND, 0);
                                            // The tag holds the chosen time in epoch seconds
                                            textView.setTag(calendar.getTimeInMillis()/1000l);

                                            // Only the minute is padded, e.g. minute 5 shows as
                                            // "05" while hour 9 shows as "9"; monthOfYear is
                                            // zero-based, so 0 is shown as 1.
                                            String strMinute = (String.valueOf(minute).length() == 1? "0" + minute : String.valueOf(minute));
                                            textView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth+" "+hourOfDay+":"+strMinute);
                                        }
                                    },
                                    DateUtils.getCurrentHour(), DateUtils.getCurrentMinute(), true);
                            enterTimedialog[0].show();
                        }
                    }
                },
                DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDay());
        dialog.show();
    }

    private void save(){
        // Checks run in this order, and the first failure shows a toast and returns: start price
        // empty or "0", missing begin or end tag, end not after begin, bid increment "0", then
        // empty begin or end text. Only the exact string "0" counts as zero here.
        if (TextUtils.isEmpty(start_price.getPrice())){
            dialogUtil.showToast("\u8d77\u62cd\u4ef7\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if ("0".equals(start_price.getPrice())){
            dialogUtil.showToast("\u8d77\u62cd\u4ef7\u5e94\u5927\u4e8e0");
            return;
        }
        if (begin_time.getTag() == null){
            dialogUtil.showToast("\u8BF7\u586B\u5199\u5F00\u59CB\u65F6\u95F4");
            return;
        }
        if (end_time.getTag() == null){
            dialogUtil.showToast("\u8BF7\u586B\u5199\u7ED3\u675F\u65F6\u95F4");
            return;
        }

        // Compares the two tags as decimal strings; an end equal to the begin, or one ordering
        // before it, is rejected.
        if (end_time.getTag().toString().compareTo(begin_time.getTag().toString()) <= 0){
            dialogUtil.showToast("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e\u5f00\u59cb\u65f6\u95f4");
            return;
        }

        // An empty bid increment passes this check and is sent as "0" below, as is an empty
        // earnest money.
        if ("0".equals(bid_increment.getPrice())){
            dialogUtil.showToast("\u52a0\u4ef7\u5e45\u5ea6\u5fc5\u987b\u5927\u4e8e0");
            return;
        }

        if (TextUtils.isEmpty(begin_time.getText().toString())){
            dialogUtil.showToast("\u5F00\u59CB\u65F6\u95F4\u4E0D\u80FD\u4E3A\u7A7A");
            return;
        }
        if (TextUtils.isEmpty(end_time.getText().toString())){
            dialogUtil.showToast("\u7ED3\u675F\u65F6\u95F4\u4E0D\u80FD\u4E3A\u7A7A");
            return;
        }

        // Shown before the request and dismissed by both listeners.
        dialogUtil.showWaitingDialog(this, "\u6B63\u5728\u4FDD\u5B58");
        // Arguments in order: item id, start price, bid increment, earnest money, then the begin
        // and end times as epoch-second strings.
        String url = AddAuction.Input.getUrlWithParam(create_id, start_price.getPrice()
                , TextUtils.isEmpty(bid_increment.getPrice())?"0":bid_increment.getPrice()
                , TextUtils.isEmpty(earnest_money.getPrice())?"0":earnest_money.getPrice()
                , begin_time.getTag().toString()
                , end_time.getTag().toString()
        );
        API.post(this, url, AddAuction.class,
                new API.SuccessListener<AddAuction>(){
                    @Override
                    public void onResponse(AddAuction response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("\u4fdd\u5b58\u6210\u529f");
                        Intent intent = new Intent();
                        intent.putExtra(OUTPUT_AUCTION_ID, response.auction_id);
                        // setResult comes before finish so the caller receives RESULT_OK with the
                        // auction id.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new API.ErrorListener(){
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        // The message shown is the info text of the response's error code.
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });
    }
}
