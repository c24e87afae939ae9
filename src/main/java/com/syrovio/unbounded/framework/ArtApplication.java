/*
 * Holds a static reference to the running Application for app-wide Context access, and at startup
 * sets the view tag id Glide uses and initializes the ImageLoader singleton.
 */
package com.syrovio.unbounded.framework;

import android.app.Application;
import android.content.Context;

import com.syrovio.unbounded.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ArtApplication extends Application {
	private static ArtApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		ViewTarget.setTagId(R.id.glide_tag);
		instance = this;
		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	/**
	 * Works only after onCreate has stored instance; an earlier call throws NullPointerException.
	 */
	public static Context getContext() {
		return instance.getApplicationContext();
	}
}
