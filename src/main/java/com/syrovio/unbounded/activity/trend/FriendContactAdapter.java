/*
 * Binds a sorted contact list to rows with letter section headers and a per-row action button.
 * Rows whose `sortLetters` is "*" have no letter header and get a follow toggle; all other rows
 * get an SMS invite button. Both click listeners are shared across rows and find their row's item
 * through a tag stored on the button under its own id. Following updates the row at once and
 * reverts it if the request fails. The section methods map a row to the character code of its sort
 * letter and back to the first row with that letter.
 */
package com.syrovio.unbounded.activity.trend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.Contacts;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendContactAdapter extends BaseAdapter implements SectionIndexer {

    private List<Contacts.Data> list = new ArrayList<Contacts.Data>();
    private Context mContext;

    private DialogUtil dialogUtil = new DialogUtil();
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();


    public FriendContactAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not affect what is shown.
     */
    public void updateListView(List<Contacts.Data> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final Contacts.Data item = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.discovery_friend_contact_item, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.des);
            viewHolder.follow = (TextView) view.findViewById(R.id.follow);

            viewHolder.avatar = (RecyclingImageView) view.findViewById(R.id.avatar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Section numbers are character codes, so the letter header appears only on the first row
        // of each letter. For example, with rows sorted "A", "A", "B", the letter is shown at
        // positions 0 and 2 but not at 1.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section) && !item.sortLetters.equals("*")) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(item.sortLetters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.name.setText(item.nick_name);
        viewHolder.des.setText(item.phone);
        // The row's item is stored on the button keyed by the button's id, so the shared listeners
        // can read it back with `v.getTag(v.getId())`.
        viewHolder.follow.setTag(viewHolder.follow.getId(), item);

        // "*" rows get the follow toggle (grey style when followed, black otherwise); every other
        // row gets the invite button instead.
        if (item.sortLetters.equals("*")) {
            if (item.is_follow > 0) {
                viewHolder.follow.setText("关注中");
                viewHolder.follow.setTextColor(0XFF999999);
                viewHolder.follow.setBackgroundResource(R.drawable.bg_ovel_999);
            } else {
                viewHolder.follow.setText("+关注");
                viewHolder.follow.setTextColor(0XFF000000);
                viewHolder.follow.setBackgroundResource(R.drawable.bg_ovel_black);

            }
            viewHolder.follow.setOnClickListener(followClick);

        } else {
            viewHolder.follow.setText("邀请");
            viewHolder.follow.setTextColor(0XFF8b5825);
            viewHolder.follow.setBackgroundResource(R.drawable.bg_ovel_8b5825);
            viewHolder.follow.setOnClickListener(inviteClick);
        }


        viewHolder.avatar.bind(
                item.headerImg,
                R.drawable.icon_avatar_default,
                R.drawable.icon_avatar_default,
                transformer
        );

        return view;

    }


    static final class ViewHolder {
        TextView tvLetter;
        RecyclingImageView avatar;
        TextView name;
        TextView des;
        TextView follow;
    }


    private View.OnClickListener inviteClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Opens the messaging app with the contact's number and a prefilled body passed in the
            // "sms_body" extra.
            Contacts.Data item = (Contacts.Data) v.getTag(v.getId());


            Uri uri = Uri.parse("smsto:" + item.phone);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            sendIntent.putExtra("sms_body", "电商+社交，打造全方位艺术品电商！无界艺术已经AppStore震撼上线！ https://itunes.apple.com/cn/app/idYOUR_APP_ID?mt=8");
            mContext.startActivity(sendIntent);


        }
    };


    private View.OnClickListener followClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Contacts.Data item = (Contacts.Data) v.getTag(v.getId());
            // The user's own entry cannot be followed. Any exception from the current-user lookup
            // is ignored, and the follow request still goes out.
            try {
                if (item.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {//如果当前用户，不可关注
                    dialogUtil.showToast("您已经关注自己了");
                    return;
                }
            } catch (Exception e) {

            }
            addFollow(item);
        }
    };

    /**
     * Changes the row at once instead of waiting for the server. The request is chosen from the
     * old `is_follow` value, then the value is flipped. If the request fails, the value is set
     * back. For example, 0 sends a follow request and the row shows 1; a failed request sets it
     * back to 0.
     */
    private void addFollow(final Contacts.Data item) {

        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
        } else {
            if (item.is_follow > 0) {
                String url = CancleFollow.Input.getUrlWithParam(item.user_id);
                API.post(mContext, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                    @Override
                    public void onResponse(CancleFollow response) {
                        dialogUtil.showToast("取消关注成功", false);

                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.showToast("取消关注失败", false);
                        item.is_follow = 1;
                        notifyDataSetChanged();
                    }
                });
            } else {
                String url = AddFollow.Input.getUrlWithParam(item.user_id);
                API.post(mContext, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                    @Override
                    public void onResponse(AddFollow response) {
                        dialogUtil.showToast("关注成功", false);

                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.showToast("关注失败", false);
                        item.is_follow = 0;
                        notifyDataSetChanged();
                    }
                });
            }
            // Flips between 0 and 1; any positive value is treated as followed above and becomes 0
            // here.
            item.is_follow = (item.is_follow + 1) % 2;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character of `sortLetters` as its character code, for example 'B'
        // gives 66.
        return list.get(position).sortLetters.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first letter equals the section code; -1
        // means no row has that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; this adapter only uses the position and section
        // lookups.
        return null;
    }


    /**
     * Upper-cases the first character after trimming and returns it if it is A–Z, otherwise "#".
     * For example, " bob" gives "B" and "1abc" gives "#". An empty or all-space string makes
     * `substring` throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();


        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}
