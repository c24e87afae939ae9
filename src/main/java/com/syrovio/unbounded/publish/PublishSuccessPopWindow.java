/*
 * A popup window whose content is inflated from publish_result_success through the application
 * context, with its background drawable cleared.
 */
package com.syrovio.unbounded.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.ArtApplication;

public class PublishSuccessPopWindow extends PopupWindow {
	public PublishSuccessPopWindow() {
		setBackgroundDrawable(null);
		View view = LayoutInflater
				.from(ArtApplication.getContext()).inflate(
						R.layout.publish_result_success, null);
		setContentView(view);
	}
}
