/*
 * Supplies ImageViews for a Gallery banner, either from an array of drawable resource ids or from
 * a list of banner entries whose images load from the server. Each constructor sets one source,
 * and whenever mUrls is non-null it decides the count, the items and the views. In the URL case,
 * the bitmap, scaling and layout params are applied only when the asynchronous loader calls back.
 */
package com.syrovio.unbounded.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.syrovio.unbounded.bean.BannerUrl;
import com.talvovan.httpmanager.HttpUrl;
import com.tools.utils_file.AsyncImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter{
	private Context mContext;
	private Integer[] mps;
	private List<BannerUrl.Response.BannerInfo> mUrls;
	
	public ImageAdapter(Context context,Integer[] mps){
		this.mContext=context;
		this.mps=mps;
	}
	
	public ImageAdapter(Context context,List<BannerUrl.Response.BannerInfo> mps){
		this.mContext=context;
		this.mUrls=mps;
	}

	public int getCount() {
		// The count is the size of whichever source the constructor supplied.
		return mUrls != null ?mUrls.size() : mps.length;
	}

	public Object getItem(int position) {
		// Positions wrap by modulo, so with 5 items position 7 yields index 2; the array branch
		// returns that wrapped index, not the resource id.
		return mUrls != null ?mUrls.get(position%mUrls.size()): position%mps.length;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new view.
		final ImageView image=new ImageView(mContext);
		if(mUrls != null){
			AsyncImageLoader loader = new AsyncImageLoader();
			// The view is returned before the bitmap arrives and stays blank until imageLoaded
			// runs.
			loader.loadBitmapByServer(mContext, HttpUrl.getImgUrl(mUrls.get(position).imgulr), new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap bitmap) {
					image.setImageBitmap(bitmap);
					image.setAdjustViewBounds(true);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					image.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				}
			});
		}else{
			image.setImageResource(mps[position%mps.length]);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		return image;
	}

}
