/*
 * Shows one feed entry handed over in the launching Intent: its images go into a swipeable banner
 * with a dot indicator, and its read count, dig count, date and body fill four text views. The
 * static startActivity puts the entry under KEY_DATA, and onCreate reads it back, then fills each
 * view from it; nothing is fetched or changed here.
 */
package com.syrovio.unbounded.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.adapter.DynamicBannerAdapter;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.fragment.BaseDynamicFragment;
import com.syrovio.unbounded.view.CircleIndicator;

public class DynamicDetailsActivity extends BaseActivity {
    private static final String KEY_DATA = "KEY_DATA";
    private BaseDynamicFragment.Response.ResultEntity.DataEntity mData;

    public static void startActivity(Context context,BaseDynamicFragment.Response.ResultEntity.DataEntity data){
        Intent intent=new Intent(context,DynamicDetailsActivity.class);
        intent.putExtra(KEY_DATA,data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mData is set only when the activity is launched through startActivity with the extra,
        // and every line below reads it.
        mData= (BaseDynamicFragment.Response.ResultEntity.DataEntity) getIntent().getSerializableExtra(KEY_DATA);
        setContentView(R.layout.activity_dynamicdetails);
        ViewPager mViewPager=findView(R.id.view_pager);
        DynamicBannerAdapter mAdapter=new DynamicBannerAdapter(mData.imageData);
        // The adapter is set before the indicator is given the pager, so the pager already has its
        // pages.
        mViewPager.setAdapter(mAdapter);
        CircleIndicator mIndicator=findView(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        TextView mHeaderLeftView=findView(R.id.follow_view);
        // Appending "" turns the count into text; an int passed to setText on its own would be
        // read as a string resource id.
        mHeaderLeftView.setText(mData.readsNum + "");
        TextView mDigNumView=findView(R.id.dig_num_view);
        mDigNumView.setText(mData.digNum+"");
        TextView mTimeView=findView(R.id.date_view);
        mTimeView.setText(mData.createdStr);
        TextView bodyView=findView(R.id.content_view);
        bodyView.setText(mData.body);
    }
}
