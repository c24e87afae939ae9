/*
 * Supplies rows for a contact list in which each row shows a nickname and a round avatar, with a
 * letter header above the first row of each letter group, and implements SectionIndexer so the
 * list can map positions to letter groups and back. updateListView copies the caller's entries
 * into the adapter's own list. getView then reads each entry's sortLetters to decide on the header
 * and to single out the row whose sortLetters is "my_info", which gets a red name and a visible
 * follow view. Both click listeners read a Contacts.Data stored as a tag keyed by the clicked
 * view's own id. The follow listener hands that entry to addFollow, which changes is_follow only
 * after the server answers and then redraws the list.
 */
package com.syrovio.unbounded.activity.add;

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
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkArtistAdapter extends BaseAdapter implements SectionIndexer{
	private Context mContext;
    /**
     * Rows owned by the adapter; updateListView clears and refills this list instead of keeping
     * the caller's list, so later edits to the caller's list do not show until the next update.
     */
    private List<Contacts.Data> list = new ArrayList<Contacts.Data>();
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * One circle transformer is shared by every avatar bind in getView.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public LinkArtistAdapter(Context mContext) {
		this.mContext = mContext;
	}
    
    /**
     * The argument must not be null, since addAll reads it; an empty list leaves the adapter empty
     * and the list blank.
     */
    public void updateListView(List<Contacts.Data> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
    	
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so an id does not stay with its entry across updates.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Every entry needs a non-null, non-empty sortLetters, because equals and charAt(0) are
		// called on it below.
		final Contacts.Data item = list.get(position);
		// A new row is inflated only when there is no recycled view; a recycled row brings its
		// ViewHolder in its tag, which saves repeated findViewById calls.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.exhibition_link_artist_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.des = (TextView) view.findViewById(R.id.des);
            viewHolder.follow = (TextView) view.findViewById(R.id.follow);
            viewHolder.avatar = (RecyclingImageView) view.findViewById(R.id.avatar);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The section is the char code of the first character of sortLetters, e.g. "B" gives 66;
		// the header shows when getPositionForSection(66) returns this row's position.
		int section = getSectionForPosition(position);

		// Show the letter header only on the first item of each section
		if (position == getPositionForSection(section) && !item.sortLetters.equals("my_info")) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(item.sortLetters);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.name.setText(item.nick_name);

        viewHolder.des.setVisibility(View.GONE);

        // Both branches set the color and the follow visibility because a recycled view may come
        // from the other kind of row; 0xFFFF0000 is opaque red and 0xFF000000 opaque black in
        // ARGB.
        if (item.sortLetters.equals("my_info")){
            viewHolder.name.setTextColor(0xFFFF0000);
            viewHolder.follow.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.name.setTextColor(0xFF000000);
            viewHolder.follow.setVisibility(View.GONE);

        }
        // The same default drawable is given for both fallback image arguments.
        viewHolder.avatar.bind(item.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        AvatarUtils.bindClick(viewHolder.avatar, item.user_id);
        return view;

    }

	/**
	 * Opens a smsto: URI for the entry's phone with ACTION_VIEW and a prefilled sms_body extra, so
	 * the system chooses the messaging app.
	 */
	private View.OnClickListener inviteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Contacts.Data item = (Contacts.Data)v.getTag(v.getId());
			Uri uri = Uri.parse("smsto:" + item.phone);
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
			sendIntent.putExtra("sms_body", "\u7535\u5546+\u793e\u4ea4\uff0c\u6253\u9020\u5168\u65b9\u4f4d\u827a\u672f\u54c1\u7535\u5546\uff01\u661f\u6cb3\u753b\u5eca\u5df2\u7ecfAppStore\u9707\u64bc\u4e0a\u7ebf\uff01 https//itunes.apple.com/cn/app/idYOUR_APP_ID?mt=8");
			mContext.startActivity(sendIntent);
		}
	};

    private View.OnClickListener followClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares the entry with the logged-in user's id to stop a self-follow; any exception
            // while reading the logged-in user is swallowed, and the request then goes ahead.
            final Contacts.Data item = (Contacts.Data)v.getTag(v.getId());
            try {
                if (item.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)){
                    dialogUtil.showToast("\u60a8\u5df2\u7ecf\u5173\u6ce8\u81ea\u5df1\u4e86");
                    return;
                }
            }
            catch (Exception e){}

            addFollow(item);
        }
    };

    /**
     * When offline, nothing is sent and is_follow stays as it is. Otherwise is_follow > 0 sends a
     * cancel request, else a follow request. The toast and is_follow change once the server
     * accepts.
     */
    private void addFollow(final Contacts.Data item){
        if (!NetUtils.isNetworkConnected()){
            dialogUtil.showToast(R.string.common_no_network, false);
        }
        else {
            // Both branches send only user_id. They differ in the model class and in the value
            // stored on success: 0 after a cancel and 1 after a follow. The error listeners are
            // empty, so a failed request leaves is_follow and the list as they were.
            if (item.is_follow > 0){
                String url = CancleFollow.Input.getUrlWithParam(item.user_id);
                API.post(mContext, url, CancleFollow.class,
                        new API.SuccessListener<CancleFollow>() {
                            @Override
                            public void onResponse(CancleFollow response) {
                                dialogUtil.showToast("\u53d6\u6d88\u5173\u6ce8\u6210\u529f", false);
                                item.is_follow = 0;
                                LinkArtistAdapter.this.notifyDataSetChanged();
                            }
                        }, new API.ErrorListener() {
                            @Override
                            public void onErrorResponse(APIError e) {
                            }
                        });
            }
            else {
                String url = AddFollow.Input.getUrlWithParam(item.user_id);
                API.post(mContext, url, AddFollow.class,
                        new API.SuccessListener<AddFollow>() {
                            @Override
                            public void onResponse(AddFollow response) {
                                dialogUtil.showToast("\u5173\u6ce8\u6210\u529f", false);
                                item.is_follow = 1;
                                LinkArtistAdapter.this.notifyDataSetChanged();
                            }
                        }, new API.ErrorListener() {
                            @Override
                            public void onErrorResponse(APIError e) {
                            }
                        });
            }
        }
    }

	/**
	 * Caches one row's subviews; getView stores it in the row's tag.
	 */
	static final class ViewHolder {
		RecyclingImageView avatar;
		TextView tvLetter;
		TextView follow;
		TextView name;
        TextView des;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the code of the first character unchanged, without case folding; for the
		// "my_info" row this is the code of 'm', and getView hides that row's header separately.
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * Linear scan for the first entry, other than "my_info", whose upper-cased first character equals section. For
	 * example, 66 matches an entry starting with 'b' or 'B'. Returns -1 when nothing matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			if (sortStr.equals("my_info")) {
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Trims the string, then takes and upper-cases its first character, e.g. " zoe" gives "Z" and
	 * "3d" gives "#"; an empty or all-blank string makes substring throw.
	 */
	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// Anything that is not a letter A-Z is grouped under "#"
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// null means the indexer supplies no section labels.
		return null;
	}
}
