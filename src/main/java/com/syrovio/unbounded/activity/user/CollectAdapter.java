/*
 * Turns the collect list into rows of a ListView. update copies the activity's accumulated list
 * into the adapter's own ArrayList and triggers a redraw. getView inflates a row or reuses one,
 * finds its child views once through the Holder stored in the view tag, and fills them from the
 * entry at that position. Each row shows a cover image, a circular avatar, the author, a
 * slash-joined description, the formatted price, the transaction state, the nickname, the update
 * time and two counters.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.UserCollectList;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the entries; positions index straight into it.
     */
    private ArrayList<UserCollectList.Data> datas = new ArrayList<>();
    /**
     * One circle transformer instance is shared by every row's avatar bind.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public CollectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so each call replaces the rows instead of appending; the caller passes
     * its full accumulated list every time. A null list would throw NullPointerException from
     * addAll.
     */
    public void update(List<UserCollectList.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public UserCollectList.Data getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across update calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder mHolder;
        // A null view means no recycled row is available, so a new row is inflated and its
        // children are looked up once. A recycled row reuses the Holder from its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.user_collect_activity_item,
                    null);
            mHolder = new Holder();
            mHolder.img = (RecyclingImageView) view
                    .findViewById(R.id.main_image_view);
            mHolder.author = (TextView) view.findViewById(R.id.author_view);
            mHolder.description = (TextView) view.findViewById(R.id.descrip_view);
            mHolder.price = (TextView) view.findViewById(R.id.price_view);
            mHolder.trasaction_state_view = (TextView) view.findViewById(R.id.trasaction_state_view);
            mHolder.avatar = (RecyclingImageView) view
                    .findViewById(R.id.avatar_view);
            mHolder.name_view = (TextView) view.findViewById(R.id.name_view);
            mHolder.author_type = (TextView) view.findViewById(R.id.author_type);
            mHolder.time_view = (TextView) view.findViewById(R.id.time_view);
            mHolder.forward_number_view = (TextView) view.findViewById(R.id.forward_number_view);
            mHolder.like_view = (TextView) view.findViewById(R.id.like_view);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }

        final UserCollectList.Data data = getItem(i);
        // The gray card background serves as both the placeholder and the failure image.
        mHolder.img.bind(data.image_master.image_url,
                R.drawable.common_gray_card_selector_bg,
                R.drawable.common_gray_card_selector_bg);

        // The default avatar drawable covers both states, and the shared transformer crops the
        // avatar to a circle.
        mHolder.avatar.bind(data.userInfo.headerImg,
                R.drawable.icon_avatar_default,
                R.drawable.icon_avatar_default,
                transformer);

        mHolder.author.setText(data.author);

        // The year is optional: without it the text reads "classify / size", and with it "year /
        // classify / size".
        if (TextUtils.isEmpty(data.year)) {
            mHolder.description.setText(data.create_classify_name +" / "+ data.size);
        } else {
            mHolder.description.setText(data.year+" / "+ data.create_classify_name +" / "+ data.size);
        }
        // The price goes through TextUtil.formatPrice rather than being shown raw.
        mHolder.price.setText(TextUtil.formatPrice(data.price));
        mHolder.trasaction_state_view.setText(data.transaction);
        mHolder.name_view.setText(data.userInfo.nick_name);

        mHolder.time_view.setText(data.updated);
        mHolder.forward_number_view.setText(data.reads_num);
        mHolder.like_view.setText(data.collect_num);

        return view;
    }

    /**
     * Caches each row's child views so recycled rows skip findViewById on every scroll.
     */
    static class Holder {
        RecyclingImageView img;
        TextView author, description, price, trasaction_state_view, name_view, author_type, time_view, forward_number_view, like_view;
        RecyclingImageView avatar;
    }
}
