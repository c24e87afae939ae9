package com.syrovio.unbounded.framework.fragment;

import com.syrovio.unbounded.framework.BaseFragment;

/**
 * 推荐机构列表
 */
public class RecommendOrgFragment extends BaseFragment {
}
