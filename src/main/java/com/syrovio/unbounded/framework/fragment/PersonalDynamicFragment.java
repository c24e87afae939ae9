/*
 * Shows the attention dynamic feed using the item_dynamic_content row layout and the parent's row
 * binding. A tap opens DynamicDetailsActivity with the whole tapped entity.
 * OnePersonalDynamicFragment extends this class, replacing the URL and overriding getSelectedId.
 */
package com.syrovio.unbounded.framework.fragment;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.dynamic.DynamicDetailsActivity;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.talvovan.httpmanager.HttpUrl;

public class PersonalDynamicFragment extends BaseDynamicFragment {
    @Override
    protected String getDownloadUrl() {
        return HttpUrl.getAttetionDynamicUrl();
    }

    @Override
    protected int getItemLayoutId(){
        return R.layout.item_dynamic_content;
    }

    @Override
    protected void onConvert(ViewHolder helper,
                             Response.ResultEntity.DataEntity item,
                             int position) {
        // Delegates wholly to the base class binding.
        super.onConvert(helper, item, position);
    }

    @Override
    protected void onItemClick(XListView xListView,
                               int position,
                               Response.ResultEntity.DataEntity entity) {
        // Passes the entity object itself, unlike OpusDynamicFragment, which passes only createId.
        DynamicDetailsActivity.startActivity(getActivity(),entity);
    }
}
