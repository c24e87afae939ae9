/*
 * Detail screen for one notification. The caller packs a ShowPushList.Data into the intent with
 * createIntent, and onCreate reads it back and shows its message text.
 */
package com.syrovio.unbounded.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.model.ShowPushList;

/**
 * <pre>
 *
 * 类说明: 消息详情
 *
 * </pre>
 */
public class NotifyDetailActivity extends TitleActivity {

    private static final String INPUT_DATA = "INPUT_DATA";

    public static Intent createIntent(Context context, ShowPushList.Data data) {
        Intent intent = new Intent(context, NotifyDetailActivity.class);
        // Stored under INPUT_DATA and read back in onCreate with getSerializableExtra, so both
        // sides must use this same key.
        intent.putExtra(INPUT_DATA, data);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_notify_detail);

        setTitleText("详情");

        // Expects the extra put there by createIntent; its message field fills the text view.
        ShowPushList.Data data = (ShowPushList.Data) getIntent().getSerializableExtra(INPUT_DATA);

        ((TextView) findViewById(R.id.text)).setText(data.message);
    }
}
