/*
 * Shows recommended user cards in a ViewPager that appears to loop without end, mapping page
 * positions onto the list by modulo. Each page shows an avatar, a name, a user type, a follow
 * button and a row of work thumbnails. Tapping the follow button requires login and refuses to
 * follow oneself. It then posts either an add or a cancel request, and only on success does
 * toggleFollow flip item.follow and restyle the button. Tapping a thumbnail opens either the
 * auction or the works detail screen, depending on is_auction.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.common.Recommend;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgAdapter extends PagerAdapter{

	private ArrayList<Recommend.Content> items = new ArrayList<Recommend.Content>();
	private Context context;
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * One transformer instance is shared by every avatar binding on every page.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();
    
	OrgAdapter(Context context){
		this.context = context;
	}
	
	public void update(List<Recommend.Content> datas){
		items.clear();
		items.addAll(datas);
		notifyDataSetChanged();
	}
	
	public int getItemsCount(){
		return items.size();
	}
	
	@Override
	public int getCount() {
		// The very large count gives endless swiping; getItemsCount gives the real size.
		return Integer.MAX_VALUE;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after update so new data is shown.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (items.size() == 0) {
			return null;
		}
		
		if(items.size() > 0){
			// For example, with 4 items position 9 becomes 1; a negative remainder such as -3 is
			// moved into range as 4 + -3 = 1.
			position %= items.size();
			if (position<0){
				position = items.size()+position;
			}
		}
		
		View view = null;
		Recommend.Content banner = items.get(position);
		
		view = View.inflate(context, R.layout.discovery_fragment_org_item, null);
		
		((RecyclingImageView)view.findViewById(R.id.avatar_view)).bind(banner.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
		AvatarUtils.bindClick(view.findViewById(R.id.avatar_view), banner.user_id);
		
		((TextView)view.findViewById(R.id.name_view)).setText(banner.nick_name);
		((TextView)view.findViewById(R.id.description)).setText(banner.user_type_name);

		TextView follow_view = ((TextView)view.findViewById(R.id.follow));
		// follow > 0 counts as already following. This styling must match the one in toggleFollow,
		// or the button will change look after a tap.
		if (banner.follow > 0) {
			follow_view.setText("关注中");
			follow_view.setTextColor(0xFF999999);
			follow_view.setBackgroundResource(R.drawable.bg_ovel_999);
		} else {
			follow_view.setText("+关注");
			follow_view.setTextColor(Color.BLACK);
			follow_view.setBackgroundResource(R.drawable.bg_ovel_black);
		}
		// Keyed by the button's own id, so followClick can fetch the item with getTag(v.getId()).
		follow_view.setTag(follow_view.getId(), banner);
		follow_view.setOnClickListener(followClick);
		
		LinearLayout orgs = ((LinearLayout)view.findViewById(R.id.orgs));
		orgs.removeAllViews();
		// Adds one 100dp square, center-cropped thumbnail per subcontent entry, in list order;
		// subcontent must not be null here.
		for(Recommend.Subcontent org : banner.subcontent){
			RecyclingImageView imageView = new RecyclingImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp100),  context.getResources().getDimensionPixelSize(R.dimen.dp100));
			imageView.setLayoutParams(params);
			imageView.setScaleTypes(ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);			
			imageView.bind(org.image_master_thumbnail.image_url, R.drawable.common_color_ffececec, R.drawable.common_color_ffececec);
			// Stored without a key, unlike the follow button, so imgClickListener reads it with
			// plain getTag().
			imageView.setTag(org);
			imageView.setOnClickListener(imgClickListener);
			orgs.addView(imageView);
		}
		
		ViewParent vp =view.getParent();
		if (vp!=null){
			ViewGroup parent = (ViewGroup)vp;
			parent.removeView(view);
		}
		// When the container already holds as many children as there are items, its oldest child
		// is dropped before the new page is added.
		if(container.getChildCount() == items.size()){
			container.removeViewAt(0);
		}
		container.addView(view);
		return view;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	private View.OnClickListener imgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Recommend.Subcontent banner = (Recommend.Subcontent)v.getTag();
			// is_auction > 0 opens the auction screen by auction_id; otherwise the works screen
			// opens by create_id.
			if (banner.is_auction > 0) {
				context.startActivity(AuctionDetailActivity.createIntent(context, banner.auction_id));
			} else {
				context.startActivity(WorksDetailActivity.createIntent(context, banner.create_id));
			}
		}
	};
	
	private View.OnClickListener followClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A user who is not logged in is sent to login, and no request is made.
			if (!LoginUtils.getInstance().isLogin()) {
				LoginUtils.getInstance().login(context);
			} else {
				Recommend.Content item = (Recommend.Content) v.getTag(v.getId());
	            // If reading the logged-in user's id throws, the exception is swallowed and the
	            // follow request still goes ahead.
	            try {
	                if (item.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
	                	dialogUtil.showToast("您已经关注自己了");
	                    return;
	                }
	            } catch (Exception ex) {
	            }
	            addFollow(v, item);
			}
		}
	};
	
    private void addFollow(final View v, final Recommend.Content item) {
        // Checks login again, then connectivity. Without a network only a toast is shown and
        // nothing is sent.
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(context);
        } else if (!NetUtils.isNetworkConnected()) {
        	dialogUtil.showToast(R.string.common_no_network, false);
        } else {
            // The request is chosen by the current state: following leads to a cancel request, not
            // following to an add request, both built from item.user_id.
            if (item.follow > 0) {
            	// The result toast and the local state change follow only a successful response.
                String url = CancleFollow.Input.getUrlWithParam(item.user_id);
                API.post(context, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                    @Override
                    public void onResponse(CancleFollow response) {
                    	dialogUtil.showToast("取消关注成功", false);
                    	toggleFollow(v, item);
                    }
                }, new API.ErrorListener() {
                    // Failures are ignored, so item.follow and the button keep their old state.
                    @Override
                    public void onErrorResponse(APIError error) {

                    }
                });
            } else {
                String url = AddFollow.Input.getUrlWithParam(item.user_id);
                API.post(context, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                    @Override
                    public void onResponse(AddFollow response) {
                    	dialogUtil.showToast("关注成功", false);
                    	toggleFollow(v, item);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                    }
                });
            }

        }
    }

    /**
     * Flips the local state once the server accepted the request. For example, 1 becomes 0 and 0
     * becomes 1.
     */
    private void toggleFollow(View v, Recommend.Content item) {
        // Values above 1 are also folded in: a follow of 2 becomes (2 + 1) % 2 = 1, which still
        // reads as following.
        item.follow = (item.follow + 1) % 2;

        // v is the tapped follow button passed through addFollow; if it were not a TextView, only
        // the data would change.
        if (v instanceof TextView) {
            TextView view = (TextView) v;

            if (item.follow > 0) {
                view.setText("关注中");
                view.setTextColor(0xFF999999);
                view.setBackgroundResource(R.drawable.bg_ovel_999);
            } else {
                view.setText("+关注");
                view.setTextColor(Color.BLACK);
                view.setBackgroundResource(R.drawable.bg_ovel_black);
            }
        }
    }
}
