package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;

/**
 * Picker for the sex on the personal verification form. It returns the chosen text ("男" or "女")
 * under AuthPersonalFragment.RESULT_SEX with RESULT_OK and sets no result when nothing is picked.
 */
public class AuthSexActivity extends TitleActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AuthSexActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_sex_activity);
        setTitleText("性别");

        findViewById(R.id.male).setOnClickListener(this);
        findViewById(R.id.female).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.male:
            case R.id.female:
                // The row's own text is the result, so it always matches what the form compares
                // against ("男" means 0 when saving).
                Intent data = new Intent();
                data.putExtra(AuthPersonalFragment.RESULT_SEX, ((TextView) v).getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
