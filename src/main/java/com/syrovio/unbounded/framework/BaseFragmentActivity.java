/*
 * Lighter activity base with a title bar of two buttons and a title text, without tip dialogs or
 * list placeholders. setupTitle must run after setContentView and before the other helpers, which
 * use its fields without null checks. Only the buttons themselves get click handlers here, since
 * there are no enclosing layouts.
 */
package com.syrovio.unbounded.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrovio.unbounded.R;

public class BaseFragmentActivity extends FragmentActivity {
    private Button mBtnLeft;
    private Button mBtnRight;
    private TextView mTxtTitle;
    public Context mContext;
    public int mRequestCode = 170;
    public int mResultCode = 187;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, so the field does not keep this activity alive.
        mContext = getApplicationContext();
    }

    public void setupTitle() {
        mBtnLeft = (Button) findViewById(R.id.title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        mBtnRight = (Button) findViewById(R.id.title_right);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        mTxtTitle = (TextView) findViewById(R.id.title_text);
    }

    public void onLeftClick() {
        finish();
    }

    public void onRightClick() {

    }

    public void hideLeft() {
        mBtnLeft.setVisibility(View.GONE);
    }

    public void hideRight() {
        mBtnRight.setVisibility(View.GONE);
    }

    public void showOnlyTitle() {
        mBtnLeft.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * Only sets the background, so any existing text stays, unlike the BaseActivity version.
     */
    public void setRightImg(int resid) {
        mBtnRight.setBackgroundResource(resid);
    }

    /**
     * Only sets the text, so a background set by setRightImg stays behind it.
     */
    public void setRight(String text) {
        mBtnRight.setText(text);
    }

    /**
     * left must be non-null and is the only drawable given bounds here.
     */
    public void setRightCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable botoom) {
        mBtnRight.setBackgroundDrawable(null);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        mBtnRight.setCompoundDrawables(left, top, right, botoom);
    }

}
