/*
 * Lets the user type an artwork's width and height and returns both as strings under KEY_WIDTH and
 * KEY_HEIGHT. Both the header's left button and the back key go through onBack, so every exit
 * reports RESULT_OK, even when the fields are blank.
 */
package com.syrovio.unbounded.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseActivity;

public class SelectSizeAct extends BaseActivity {
	private EditText mWidth;
	private EditText mHeight;

	@Override
	public void onLeftClick() {
		onBack();
	}

	private void onBack() {
		Intent data = new Intent();
		data.putExtra("KEY_WIDTH", mWidth.getText().toString());
		data.putExtra("KEY_HEIGHT", mHeight.getText().toString());
		// RESULT_OK is set unconditionally; the caller decides whether the values are usable.
		this.setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_size);
		setupTitle();
		initViews();
		setTitle(R.string.size);
	}

	private void initViews() {
		mWidth = (EditText) findView(R.id.width);
		mHeight = (EditText) findView(R.id.height);
	}
	
	public static void startActvityForResult (Activity act,int requestCode ) {
		Intent intent = new Intent(act,SelectSizeAct.class);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key through onBack so the typed values reach the caller instead of a
		// plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
