/*
 * Hosts the recommendation tabs for people or for organisations. The type given to getInstance
 * picks which category-content URL is used. Each time the view is created it requests page 1 of
 * type "1", then builds one RecommendContentFragment per entry in the response's typeList and
 * shows them in a ViewPager with a title indicator. The first tab gets this response's content and
 * page counts and shows them without its own request when content is present. The other tabs fetch
 * their first page themselves.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.RecommandResponse;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseFragment;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表
 */
public class RecommendFragment extends BaseFragment {

    /**
     * Values for the type argument. Any value other than FRAGMENT_PEOPLE selects the organisation
     * URL.
     */
    public static final int FRAGMENT_PEOPLE = 0;
    public static final int FRAGMENT_ORG = 1;

    private static final String TYPE = "type";

    @Bind(R.id.indicator) TitlePageIndicator indicator;
    @Bind(R.id.view_pager) ViewPager mViewPager;

    private int mType;

    /**
     * Rebuilt on each response. The pager adapter keeps its own copy.
     */
    private List<FragmentItem> list = new ArrayList<>();

    public static RecommendFragment getInstance(int type){
        RecommendFragment fragment = new RecommendFragment();

        Bundle data = new Bundle();
        data.putInt(TYPE,type);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend,container,false);
        ButterKnife.bind(this,view);

        // Called from onCreateView, so each recreation of the view requests again and rebuilds the
        // tabs.
        getRecommendData();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not null-checked here, so the fragment must be created through
        // getInstance.
        mType = getArguments().getInt(TYPE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void getRecommendData(){
        RecommandResponse.Request request = new RecommandResponse.Request();
        // Always asks for type "1", page 1 and 10 per page, whichever URL is chosen.
        request.typeId = "1";
        request.perPage = 10;
        request.page = 1;

        HttpManager.requestPost(mType == FRAGMENT_PEOPLE ? HttpUrl.getUserCategoryContentUrl() : HttpUrl.getOrgCategoryContentUrl(), request, RecommandResponse.Response.class, new DataCallBack<RecommandResponse.Response>() {
            @Override
            public void onDataCallback(RecommandResponse.Response data) {
                if(data.isSuccessful()){
                    onGetRecommandData(data);
                } else {
                    Toast.makeText(ArtApplication.getContext(),R.string.fail,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(ArtApplication.getContext(),R.string.fail,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化创建标签列表
     */
    protected void onGetRecommandData(RecommandResponse.Response data) {
        // A response arriving after onDestroyView, when unbind has nulled mViewPager, is dropped.
        if (mViewPager == null) {
            return;
        }
        list.clear();
        List<RecommandResponse.TypeListEntity> typeList = data.result.typeList;
        FragmentItem item = new FragmentItem();

        // typeList must hold at least one entry, because get(0) throws on an empty list. Only this
        // first type gets the response's content and page numbers.
        RecommandResponse.TypeListEntity typeListEntity = typeList.get(0);
        item.typeName = typeListEntity.typeName;
        item.fragment = RecommendContentFragment.getInstance(mType == FRAGMENT_PEOPLE ? HttpUrl.getUserCategoryContentUrl() : HttpUrl.getOrgCategoryContentUrl(),typeListEntity.typeId,
                data.result.content,data.result.currentPage,data.result.totalPage);
        list.add(item);

        // Removing the first type from the response's own list lets the loop add the rest from
        // index 0. Example: types A,B,C give tabs A (preloaded), B and C in server order.
        typeList.remove(0);
        for(int i = 0 ; i < typeList.size() ; i++){
            item = new FragmentItem();
            typeListEntity = typeList.get(i);
            item.typeName = typeListEntity.typeName;
            item.fragment = RecommendContentFragment.getInstance(mType == FRAGMENT_PEOPLE ? HttpUrl.getUserCategoryContentUrl() : HttpUrl.getOrgCategoryContentUrl(),typeListEntity.typeId,
                    null,0,-1);
            list.add(item);
        }
        // Uses the child fragment manager, so the tab fragments are nested inside this fragment.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), list));
        indicator.setViewPager(mViewPager);
    }

    /**
     * Pairs a tab's fragment with its page title.
     */
    private static class FragmentItem{
        public RecommendContentFragment fragment;
        public String typeName;
    }

    /**
     * Serves the prebuilt fragments in list order. getItem returns the stored instance and never
     * creates one.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<FragmentItem> mFragments;

        public ViewPagerAdapter(FragmentManager fm, @Nullable List<FragmentItem> list) {
            super(fm);
            // Copies the list so a later clear of the outer list cannot change the page count. A
            // null list gives zero pages.
            mFragments = list == null ? new ArrayList<FragmentItem>() : new ArrayList<>(list);
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0).fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).typeName;
        }
    }
}
