/*
 * Shows exhibition cards in a ViewPager that appears to loop without end. getCount reports
 * Integer.MAX_VALUE and instantiateItem maps any page position onto the item list by modulo.
 * update replaces the list, and because getItemPosition returns POSITION_NONE every page is
 * rebuilt. Each card's image is tagged with its Content, so one shared click listener can open the
 * detail screen for that exhibition.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.exhibition.ExhibitionDetailActivity;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.common.Expos;
import com.syrovio.unbounded.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionAdapter extends PagerAdapter{

	private ArrayList<Expos.Content> items = new ArrayList<Expos.Content>();
	private Context context;
	
	ExhibitionAdapter(Context context){
		this.context = context;
	}
	
	public void update(List<Expos.Content> datas){
		items.clear();
		items.addAll(datas);
		notifyDataSetChanged();
	}
	
	public int getItemsCount(){
		return items.size();
	}
	
	@Override
	public int getCount() {
		// The huge count lets the user keep swiping in either direction; the real number of
		// entries is getItemsCount.
		return Integer.MAX_VALUE;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no items there is nothing to build, so null is returned; destroyItem skips null
		// objects.
		if (items.size() == 0) {
			return null;
		}
		
		if(items.size() > 0){
			// Wraps the page index onto the list. For example, with 3 items position 7 becomes 1,
			// and a negative -1 gives -1 % 3 = -1, which the next step turns into 3 + -1 = 2.
			position %= items.size();
			if (position<0){
				position = items.size()+position;
			}
		}
		
		View view = null;
		Expos.Content banner = items.get(position);
		
		view = View.inflate(context, R.layout.discovery_fragment_exhibition_item, null);
		
		((TextView)view.findViewById(R.id.exhibition_name)).setText(banner.theme);
		((TextView)view.findViewById(R.id.exhibition_time)).setText(DateUtils.formatDate3(banner.begin_time)+" 至 "+ DateUtils.formatDate3(banner.end_time));
		((TextView)view.findViewById(R.id.exhibition_address)).setText(banner.exhibition);

		((RecyclingImageView)view.findViewById(R.id.exhibition_image)).bind(banner.image_master_thumbnail.image_url, 0, 0);    
		// The tag key is the image's own id, so the listener can read it back with
		// getTag(v.getId()).
		view.findViewById(R.id.exhibition_image).setTag(R.id.exhibition_image, banner);
    	view.findViewById(R.id.exhibition_image).setOnClickListener(clickListener);
		
		
		ViewParent vp =view.getParent();
		if (vp!=null){
			ViewGroup parent = (ViewGroup)vp;
			parent.removeView(view);
		}
		// Once the container holds as many children as there are items, the oldest child is
		// dropped before adding.
		if(container.getChildCount() == items.size()){
			container.removeViewAt(0);
		}
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			container.removeView((View) object);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the Content stored under R.id.exhibition_image in instantiateItem, because v
			// is that image view.
			Expos.Content banner = (Expos.Content)v.getTag(v.getId());
			context.startActivity(ExhibitionDetailActivity.createIntent(context, banner.expo_id));
		}
	};
}
