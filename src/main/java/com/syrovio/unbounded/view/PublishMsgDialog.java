/*
 * Shows a list of strings in a dialog that closes only through its OK button. init() builds the
 * adapter over mDataList, and onCreate attaches it to the ListView. setData refills that same list
 * in place and notifies the adapter, so data can be set before or after the dialog is shown.
 */
package com.syrovio.unbounded.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PublishMsgDialog extends Dialog {
	private List<String> mDataList = new ArrayList<String>();
	private CommonAdapter<String> mAdapter;
	private ListView mDataListView;
	
	public PublishMsgDialog(Context context) {
		// Falls back to the Dialog_Data style.
		this(context, R.style.Dialog_Data);
	}
	public PublishMsgDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	public PublishMsgDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	private void init(){
		mAdapter = new CommonAdapter<String>(getContext(), mDataList,
				R.layout.item_publish_dialog) {
			@Override
			public void convert(final ViewHolder helper, final String item, int postion) {
				final TextView data = helper.getView(R.id.data);
				data.setText(item);
			}
		};
		// The back key and outside touches do not close the dialog; the OK button in onCreate is
		// the way out.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_dialog);
		mDataListView = (ListView) findViewById(R.id.list_content);
		mDataListView.setAdapter(mAdapter);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PublishMsgDialog.this.dismiss();
			}
		});

	}
	
	public void setData(List<String> data){
		// Refills the list object the adapter already holds instead of swapping the reference, so
		// the adapter sees the new rows; data must be non-null.
		this.mDataList.clear();
		this.mDataList.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

}
