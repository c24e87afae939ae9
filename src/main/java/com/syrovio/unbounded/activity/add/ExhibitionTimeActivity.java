/*
 * Lets the user set an exhibition's start and end times. Each time is chosen through a date dialog
 * followed by a time dialog, and is returned to the caller as epoch seconds. Each TextView shows
 * the readable time, and its tag holds the int value that onRightClicked reads. Existing times
 * from a passed UpdateExhibition fill both the text and the tag, so unchanged values go back
 * exactly as they came.
 */
package com.syrovio.unbounded.activity.add;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.model.UpdateExhibition;
import com.syrovio.unbounded.common.utils.DateUtils;

import java.util.Calendar;

public class ExhibitionTimeActivity extends TitleActivity {
    private static final String INPUT_DATA = "INPUT_DATA";
    private UpdateExhibition item;
    private TextView start_time;
    private TextView end_time;

    public static Intent createIntent(Context from, UpdateExhibition data) {
        Intent intent = new Intent(from, ExhibitionTimeActivity.class);
        if (data != null) {
            intent.putExtra(INPUT_DATA, data);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (UpdateExhibition) getIntent().getSerializableExtra(INPUT_DATA);
        setContentView(R.layout.add_exhibition_time_activity);
        setTitleText("展览时间");
        setRightText("确认");
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        // Without an item both tags stay null, and a time the user does not pick is left out of
        // the result.
        if (item != null) {
            start_time.setText(DateUtils.formatDate(item.begin_time));
            end_time.setText(DateUtils.formatDate(item.end_time));
            start_time.setTag(item.begin_time);
            end_time.setTag(item.end_time);
        }
        findViewById(R.id.start_time_root).setOnClickListener(this);
        findViewById(R.id.end_time_root).setOnClickListener(this);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        Intent intent = new Intent();
        // Tags hold epoch seconds as int, set by the pickers or from the edited exhibition. Values
        // come back to the caller in seconds, not milliseconds.
        // A time not picked yet is left out, and the caller takes it as 0.
        if (start_time.getTag() != null) {
            intent.putExtra("RESULT_TIME_START", (int) start_time.getTag());
        }
        if (end_time.getTag() != null) {
            intent.putExtra("RESULT_TIME_END", (int) end_time.getTag());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_time_root:
                pickTimeTime(start_time);
                break;
            case R.id.end_time_root:
                pickTimeTime(end_time);
                break;
        }
    }

    /**
     * Opens a date dialog on the current date (not the value already shown). When a date is set it
     * opens a time dialog that writes both the text and the tag of the given view.
     */
    private void pickTimeTime(final TextView textView) {
        // A one-element array lets the anonymous listener store and later check the time dialog it
        // created.
        final TimePickerDialog[] enterTimedialog = new TimePickerDialog[1];
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.AppTheme_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                // Skips opening a second time dialog if onDateSet fires again while one is still
                // showing.
                if (enterTimedialog[0] == null || !enterTimedialog[0].isShowing()) {
                    enterTimedialog[0] = new TimePickerDialog(ExhibitionTimeActivity.this, R.style.AppTheme_Dialog, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // monthOfYear is zero-based, so March arrives as 2 and is shown as 3.
                            // Minutes are not zero-padded, so 9:05 appears as 9:5.
                            textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute);
                            Calendar calendar = Calendar.getInstance();
                            // set() replaces only the date, hour and minute. Seconds and
                            // milliseconds keep the current clock's values, so picking 10:30 at
                            // 09:15:42 stores 10:30:42.
                            calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
                            // Dividing by 1000 truncates to whole seconds. An int holds values up
                            // to 2^31-1.
                            textView.setTag((int) (calendar.getTimeInMillis() / 1000));
                        }
                    }, DateUtils.getCurrentHour(), DateUtils.getCurrentMinute(), true);
                    enterTimedialog[0].show();
                }

            }
        }, DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDay());
        dialog.show();
    }
}
