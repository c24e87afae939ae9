/*
 * Builds the personal tab: a title bar whose right action opens the current user's home page, and
 * a click handler that maps each menu row to its screen. The handler keys only on view ids, so it
 * serves whichever views are given this fragment as their click listener.
 */
package com.syrovio.unbounded.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovio.unbounded.HomePageAct;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.framework.MasterInfoManager;
import com.syrovio.unbounded.activity.order.OrderFrameActivity;
import com.syrovio.unbounded.activity.user.BindBankActivity;
import com.syrovio.unbounded.activity.user.SettingActivity;
import com.syrovio.unbounded.activity.works.WorksActivity;
import com.syrovio.unbounded.me.MyFavoriteActivity;
import com.syrovio.unbounded.me.MyFollowingActivity;
import com.syrovio.unbounded.me.UserInfoActivity;

/**
 * 个人
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_me, viewGroup, false);
        setupTitle(mView);
        // The right slot shows text rather than an icon; onRightClick below handles its tap.
        setRight(getString(R.string.my_home));
        hideLeft();
        setTitle(getString(R.string.personal));
        return mView;
    }

    @Override
    public void onRightClick() {
        // The id comes from MasterInfoManager's single instance, so the home page opened is for
        // the user held there.
        HomePageAct.startActivity(getActivity(), MasterInfoManager.getInstance().getUserId());
    }


    //个人页面中的点击处理
    @Override
    public void onClick(View v) {
        // Each case starts its screen from this fragment with a plain intent and no extras; ids
        // not listed are ignored.
        switch (v.getId()) {
            case R.id.linear_userinfo:
                // 个人信息
                Intent intent_myinfo = new Intent(mContext, UserInfoActivity.class);
                startActivity(intent_myinfo);
                break;
            case R.id.linear_myfavorite:
                //我的收藏
                Intent intent_myfavorite = new Intent(mContext, MyFavoriteActivity.class);
                startActivity(intent_myfavorite);
                break;
            case R.id.linear_myfollowing:
                //我的关注
                Intent intent_myfollowing = new Intent(mContext, MyFollowingActivity.class);
                startActivity(intent_myfollowing);
                break;
            // Sales, purchases and orders all start OrderFrameActivity with identical intents, so
            // the three rows open the same screen in the same state.
            case R.id.linear_sales:
                // 我的出售
                Intent intent_sales = new Intent(mContext, OrderFrameActivity.class);
                startActivity(intent_sales);
                break;
            case R.id.linear_mybuy:
                // 我的购买
                Intent intent_mybuy = new Intent(mContext, OrderFrameActivity.class);
                startActivity(intent_mybuy);
                break;
            case R.id.linear_myorder:
                // 我的订单
                Intent intent_myorder = new Intent(mContext, OrderFrameActivity.class);
                startActivity(intent_myorder);
                break;
            case R.id.linear_mystroke:
                // 我的作品
                Intent intent_mystore = new Intent(mContext, WorksActivity.class);
                startActivity(intent_mystore);
                break;
            case R.id.linear_fundmanager:
                // 资金管理
                Intent intent_fundmanager = new Intent(mContext, BindBankActivity.class);
                startActivity(intent_fundmanager);
                break;
            case R.id.linear_setting:
                // 设置
                Intent intent_setting = new Intent(mContext, SettingActivity.class);
                startActivity(intent_setting);
                break;
            // Quitting only finishes the host activity; no user data is cleared here.
            case R.id.btn_quit:
                // 安全退出
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
