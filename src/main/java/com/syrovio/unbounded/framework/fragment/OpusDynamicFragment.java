/*
 * Lists opus dynamics from the opus dynamic endpoint and keeps the base class's row binding
 * unchanged. Tapping a row opens OpusActivity with that row's createId.
 */
package com.syrovio.unbounded.framework.fragment;

import com.syrovio.unbounded.dynamic.OpusActivity;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.talvovan.httpmanager.HttpUrl;

public class OpusDynamicFragment extends BaseDynamicFragment {

    @Override
    protected String getDownloadUrl() {
        return HttpUrl.getOpusDynamicUrl();
    }

    @Override
    protected void onConvert(ViewHolder helper,
                             Response.ResultEntity.DataEntity item,
                             int position) {
        // Delegates wholly to the base class binding and adds nothing per row.
        super.onConvert(helper, item, position);
    }

    @Override
    protected void onItemClick(XListView xListView,
                               int position,
                               Response.ResultEntity.DataEntity data) {
        // Only the createId is passed on, not the whole entity.
        OpusActivity.startActivity(getActivity(), data.createId);
    }
}
