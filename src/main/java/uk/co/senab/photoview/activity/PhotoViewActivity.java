/*
 * Shows a list of image URLs in a HackyViewPager, opening at a chosen page. The three createIntent
 * overloads write extras that onCreate reads back: a list plus a start position, a list plus the
 * current URL, or a single URL. onCreate works out the start page, building a one-item list from
 * the current URL when no list was given. It then hands the list to an ImageViewPagerAdapter.
 */
package uk.co.senab.photoview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;

import java.util.ArrayList;

public class PhotoViewActivity extends TitleActivity {
	
	private static final String INPUT_URLS = "INPUT_URLS";
	private static final String INPUT_CURRENT_URL = "INPUT_CURRENT_URL";
	private static final String INPUT_CURRENT_POSITION = "INPUT_CURRENT_POSITION";
	
	public static Intent createIntent(Context context, String currentUrl){
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra(INPUT_CURRENT_URL, currentUrl);
		return intent;
	}
	
	public static Intent createIntent(Context context, ArrayList<String> urls, String currentUrl){
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putStringArrayListExtra(INPUT_URLS, urls);
		intent.putExtra(INPUT_CURRENT_URL, currentUrl);
		return intent;
	}
	
	public static Intent createIntent(Context context, ArrayList<String> urls, int currentPosition){
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putStringArrayListExtra(INPUT_URLS, urls);
		intent.putExtra(INPUT_CURRENT_POSITION, currentPosition);
		return intent;
	}
	
	private HackyViewPager pager;
	/**
	 * Replaced in onCreate by the intent's list, or by a one-item list when the intent has none.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageViewPagerAdapter adapter;
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview_activity);
		setTitleText("查看大图");

		urls = getIntent().getStringArrayListExtra(INPUT_URLS);

		if(urls != null && urls.size() > 0){
			// The -1 default marks the extra as absent, so a position of zero or more takes
			// priority over the URL. For example, createIntent(ctx, urls, 2) opens on page 2.
			if(getIntent().getIntExtra(INPUT_CURRENT_POSITION, -1) >= 0){
				currentPosition = getIntent().getIntExtra(INPUT_CURRENT_POSITION, -1);
			}else {
				// If currentUrl matches no entry, currentPosition stays at 0.
				String currentUrl = getIntent().getStringExtra(INPUT_CURRENT_URL);
				try {
					for (String cUrl : urls) {
						// indexOf returns the first match. For example, with [a, b, a] and
						// currentUrl a, the pager starts at 0. A null element would throw from
						// equals, which the catch turns into position 0.
						if (cUrl.equals(currentUrl)) {
							currentPosition = urls.indexOf(cUrl);
							break;
						}
					}
				} catch (Exception e) {
					currentPosition = 0;
				}
			}

		}else{
			// Single-URL intents land here: the list holds just the current URL, at page 0.
			currentPosition = 0;
			urls = new ArrayList<String>();
			urls.add(getIntent().getStringExtra(INPUT_CURRENT_URL));
		}
		
		pager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new ImageViewPagerAdapter(getSupportFragmentManager(), urls);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPosition);
	}
}
