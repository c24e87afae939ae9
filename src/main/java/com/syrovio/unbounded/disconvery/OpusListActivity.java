/*
 * Screen listing works in one tab per type. onCreate inflates and binds the layout, sets the
 * title, then posts a request for the type list. Only a successful reply calls onGetInterface,
 * which builds one OpusFragment per type and gives the fragments and types to the pager's adapter;
 * the title indicator then follows the pager. Until that happens, or after an unsuccessful reply
 * or an error, the pager has no adapter.
 */
package com.syrovio.unbounded.disconvery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.adapter.OpusTitleAdapter;
import com.syrovio.unbounded.bean.http_request.OpusInterfaceRequest;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.fragment.OpusFragment;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OpusListActivity extends BaseActivity {
    /**
     * Null until a successful reply; item i backs fragment i and tab i.
     */
    private List<OpusInterfaceRequest.Result> mlistData;
    @Bind(R.id.indicator) TitlePageIndicator mIndicator;
    @Bind(R.id.view_pager) ViewPager mViewPager;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OpusListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opuslist);
        // Binding must follow setContentView so the bound views exist before setupView and the
        // reply handler use them.
        ButterKnife.bind(this);
        setupView();
        OpusInterfaceRequest.Request request = new OpusInterfaceRequest.Request();
        HttpManager.requestPost(HttpUrl.getInterfaceUrl(), request, OpusInterfaceRequest.Response.class, new DataCallBack<OpusInterfaceRequest.Response>() {
            @Override
            public void onDataCallback(OpusInterfaceRequest.Response baseBean) {
                if (baseBean.isSuccessful()) {
                    mlistData = baseBean.result;
                    onGetInterface();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void onGetInterface() {
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < mlistData.size(); i++) {
            // Fragments are built in the order of mlistData, so each tab shows its own type_id.
            Fragment fragment = OpusFragment.getInstance(1, 10, mlistData.get(i).type_id);
            list.add(fragment);
        }

        OpusTitleAdapter adapter = new OpusTitleAdapter(
                getSupportFragmentManager(), mlistData, list);

        mViewPager.setAdapter(adapter);
        // The adapter is set first, so the indicator reads a pager that already has pages and
        // titles.
        mIndicator.setViewPager(mViewPager);
    }


    private void setupView() {
        setupTitle();
        hideRight();
        setTitle(getString(R.string.opus));
    }
}
