/*
 * Shows a small status dialog with an icon or spinner and an optional message, configured through
 * the nested Builder. Builder.create makes a dialog and attaches the builder; show() then reads
 * the builder's message and type. It displays the progress bar for TYPE_WAITING and the type's
 * drawable otherwise, and hides the text when the message is empty. The dialog is not cancelable.
 * setWaitingCancelable enables a back-key path that dismisses a waiting dialog and finishes the
 * BaseActivity it came from.
 */
package com.syrovio.unbounded.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseActivity;

public class TipDialog extends Dialog 
{
	static final String TAG = "TipDialog";

	/**
	 * Each TYPE value is a drawable resource id passed straight to setImageResource in show();
	 * TYPE_WAITING is also compared to choose the spinner instead of the icon.
	 */
	public static final int TYPE_WAITING 	= R.drawable.progress_indeterminate_large;
	public static final int TYPE_OK 		= R.drawable.prompt_dialog_icon_ok;
	public static final int TYPE_FAILED 	= R.drawable.prompt_dialog_icon_failed;
	public static final int TYPE_WARNING 	= R.drawable.prompt_dialog_icon_warning;
	public static final int TYPE_CRASH 	= R.drawable.prompt_dialog_icon_crash;
	public static final int TYPE_SIGN_FAILED 	= R.drawable.ic_sign_failed;
	public static final int TYPE_HONEY 	= R.drawable.ic_gain_glod;

	private Builder mBuilder;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	/**
	 * setBuilder resets this to false, so setWaitingCancelable must be called after create to have
	 * any effect.
	 */
	private boolean waitingCancelable = false;

	private TipDialog(Context context) 
	{
		super(context, R.style.prompt_dialog_style);
		setContentView(R.layout.view_tip_dialog);
		mTextView = (TextView) findViewById(R.id.frg_prompt_dialog_text);
		mImageView = (ImageView) findViewById(R.id.frg_prompt_dialog_icon);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// Back key closes a cancelable waiting dialog together with its activity
		setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ok = false;
				if ( keyCode == KeyEvent.KEYCODE_BACK ) 
				{
					if ( event.getAction() == KeyEvent.ACTION_DOWN ) 
					{
						// Acts only on ACTION_DOWN, so one press does not fire twice; returning
						// true consumes the key, and false leaves it to default handling.
						if ( waitingCancelable && mBuilder != null) 
						{
							if ( mBuilder.mType == TYPE_WAITING 
									&& mBuilder.mContext instanceof com.syrovio.unbounded.framework.BaseActivity) 
							{
								TipDialog.this.dismiss();
								com.syrovio.unbounded.framework.BaseActivity a = (com.syrovio.unbounded.framework.BaseActivity)mBuilder.mContext;
								a.finish();
								ok = true;
							}
						}
					}
				}
				return ok;
			}


		});

	}

	private void setBuilder(Builder builder) 
	{
		waitingCancelable = false;
		mBuilder = builder;
	}

	public void setWaitingCancelable(boolean waitingCancelable) 
	{
		this.waitingCancelable = waitingCancelable;
	}

	@Override
	public void show()
	{
		// Any exception while showing is printed and swallowed, so callers never see it.
		try
		{
			if ( mBuilder != null ) 
			{
				mTextView.setText(mBuilder.mMessage);
				mImageView.setImageResource(mBuilder.mType);
				// The text view is hidden when the message is null or empty.
				mTextView.setVisibility(TextUtils.isEmpty(mBuilder.mMessage) ? View.GONE : View.VISIBLE);
				if ( mBuilder.mType == TYPE_WAITING ) 
				{
					mProgressBar.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.GONE);
				} 
				else 
				{
					mProgressBar.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
				}
			}
			super.show();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		return super.dispatchKeyEvent(event);
	}

	public static class Builder 
	{
		private Context mContext;
		private CharSequence mMessage;
		/**
		 * Stays 0 if setType is never called, so show() takes the icon branch instead of the
		 * spinner.
		 */
		private int mType;

		public Builder(Context context) 
		{
			mContext = context;
		}

		public Builder setType( int type ) 
		{
			mType = type;
			return this;
		}

		public Builder setMessage(int message) 
		{
			// Ids of zero or below count as no message and give an empty string, which later hides
			// the text view.
			if ( message <= 0 ) {
				mMessage = "";
			} 
			else {
				mMessage = mContext.getText(message);
			}
			return this;
		}

		public Builder setMessage(CharSequence message) 
		{
			mMessage = message;
			return this;
		}

		public TipDialog create()
		{
			TipDialog d = new TipDialog(mContext);
			d.setBuilder(this);
			return d;
		}

		/**
		 * Creates and shows in one step; the returned dialog can then be dismissed or given
		 * setWaitingCancelable.
		 */
		public TipDialog show() 
		{
			TipDialog d = create();
			d.show();
			return d;
		}
	}
}
