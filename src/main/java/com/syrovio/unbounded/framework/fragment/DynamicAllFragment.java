/*
 * Supplies the base dynamic list with the show-all URL and the item_dynamic_content row layout,
 * and adds no per-row binding of its own.
 */
package com.syrovio.unbounded.framework.fragment;

import com.syrovio.unbounded.R;
import com.common.adatper.ViewHolder;
import com.talvovan.httpmanager.HttpUrl;

public class DynamicAllFragment extends BaseDynamicFragment{

    @Override
    protected void onConvert(ViewHolder helper, Response.ResultEntity.DataEntity item, int position) {

    }

    @Override
    protected String getDownloadUrl() {
        return HttpUrl.getShowAllUrl();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_dynamic_content;
    }
}
