/*
 * Hosts the works management screen: a ViewPager with pages from WorksAdapter and two tab labels
 * that switch the page and mirror which one is current. Page 0 belongs to the recommend label and
 * page 1 to the sets label. The title bar's right button, which opens CreateSetsActivity, is shown
 * only while page 1 is selected.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

public class WorksActivity extends TitleActivity {

    private WorksAdapter adapter;
    private ViewPager pager;

    public static Intent createIntent(Context context){
        Intent it = new Intent(context, WorksActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_goods_fragment);
        setTitleText("作品管理");
        setRightDrawable(R.drawable.add_sets_selector_icon);
        // Hidden at start because the pager opens on page 0; onPageSelected toggles it afterwards.
        setRightVisible(View.GONE);

        initViewPager();
    }

    private void initViewPager() {
        pager = (ViewPager) mRootView.findViewById(R.id.pager);
        adapter = new WorksAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The limit equals the page count, so every page stays attached and switching tabs never
        // destroys the other page.
        pager.setOffscreenPageLimit(adapter.getCount());

        TabIndicator indicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
        // Both labels are first reset to the normal colour, then the selected one is highlighted;
        // positions other than 0 and 1 leave both labels normal and the button unchanged.
        indicator.setup(pager, new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                ((TextView)mRootView.findViewById(R.id.recommend)).setTextColor(
                        getResources().getColor(R.color.common_tab_normal));
                ((TextView)mRootView.findViewById(R.id.sets)).setTextColor(
                        getResources().getColor(R.color.common_tab_normal));

                if(position == 0){
                    setRightVisible(View.GONE);
                    ((TextView)mRootView.findViewById(R.id.recommend)).setTextColor(
                            getResources().getColor(R.color.common_tab_pressed));
                }else if(position == 1){
                    ((TextView)mRootView.findViewById(R.id.sets)).setTextColor(
                            getResources().getColor(R.color.common_tab_pressed));
                    setRightVisible(View.VISIBLE);
                }
            }
        });
        // Tapping a label scrolls the pager to its matching page with animation.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.recommend){
                    pager.setCurrentItem(0, true);
                }else if(v.getId() == R.id.sets){
                    pager.setCurrentItem(1, true);
                }
            }
        };
        mRootView.findViewById(R.id.recommend).setOnClickListener(listener);
        mRootView.findViewById(R.id.sets).setOnClickListener(listener);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        startActivity(CreateSetsActivity.createIntent(this));
    }
}
