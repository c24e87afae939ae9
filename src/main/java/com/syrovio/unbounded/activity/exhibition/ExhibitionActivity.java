/*
 * Hosts a two-tab pager of ExhibitionAdapter pages under the title, with a button that opens the
 * add-exhibition screen. The tab labels and the pager are kept in step both ways: swiping recolors
 * the labels through the page-change listener given to TabIndicator, and tapping a label scrolls
 * the pager. Button clicks reach the activity's own onClick.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddExhibitionActivity;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

/**
 * 我的展讯
 */
public class ExhibitionActivity extends TitleActivity {
	private ViewPager pager;
	private ExhibitionAdapter adapter;
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ExhibitionActivity.class);
		return intent;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_exhibition_activity);
        setTitleText("我的展讯");

        // The activity itself is the listener; its onClick starts the add screen for this id.
        findViewById(R.id.add_exhibition).setOnClickListener(this);

        initViewPager();
    }
    
    private void initViewPager() {
		pager = (ViewPager) mRootView.findViewById(R.id.pager);
		adapter = new ExhibitionAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Setting the offscreen limit to the adapter's page count keeps every page alive instead
		// of recreating it when it is swiped away.
		pager.setOffscreenPageLimit(adapter.getCount());
		TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
		tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
            	((TextView)mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView)mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                if (selected == 0) {
                	((TextView)mRootView.findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (selected == 1) {
                	((TextView)mRootView.findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } 
            }
        });
		
		View.OnClickListener lis = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Label clicks animate the pager to the matching page; other ids do nothing.
				if(v.getId() == R.id.tab1) {
					pager.setCurrentItem(0, true);
				} else if(v.getId() == R.id.tab2) {
					pager.setCurrentItem(1, true);
				} 
			}
		};
		mRootView.findViewById(R.id.tab1).setOnClickListener(lis);
		mRootView.findViewById(R.id.tab2).setOnClickListener(lis);
	}

	@Override
	public void onClick(View v) {
		// The base class gets every click first; only add_exhibition is handled here, and other
		// ids fall through.
		super.onClick(v);
		switch(v.getId()){
		case R.id.add_exhibition:
			startActivity(AddExhibitionActivity.createIntent(this));
			break;
		default:
			break;
		}
	}
}
