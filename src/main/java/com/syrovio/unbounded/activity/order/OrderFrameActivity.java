/*
 * Hosts the order list in buyer or seller mode and switches between them from the title bar's
 * right text. onCreate and every right-text tap call refreshIdentity, which sets the titles and
 * puts a new BuyerFragment or SellerFragment into R.id.content based on isBuyer.
 */
package com.syrovio.unbounded.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;

/**
 * 订单页面，可在买家和卖家身份之间切换
 */
public class OrderFrameActivity extends TitleActivity {

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, OrderFrameActivity.class);
        return i;
    }

    /**
     * Starts in buyer mode, and each right-text tap flips it.
     */
    public boolean isBuyer = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_frame_fragment);
        refreshIdentity();
    }

    private void refreshIdentity(){
        if (isBuyer){
            setTitleText("我是买家");
            setRightText("切换卖家");
            // replace with a new fragment instance drops the previous fragment, so a switch back
            // rebuilds the list from scratch.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, BuyerFragment.newInstance())
                    .commit();
        }else {
            setTitleText("我是卖家");
            setRightText("切换买家");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, SellerFragment.newInstance())
                    .commit();

        }
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        isBuyer = !isBuyer;
        refreshIdentity();
    }
}
