package com.syrovio.unbounded.message;

import android.os.Bundle;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseActivity;

/**
 * A notification of the older version's messages tab: like the tab's rows, a placeholder with a
 * title bar and nothing loaded.
 */
public class NotifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        setupTitle();
        hideRight();
        setTitle("通知");
    }
}
