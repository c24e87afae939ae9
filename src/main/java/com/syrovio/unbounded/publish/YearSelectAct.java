/*
 * Shows years in descending order, starting at the current year, and returns the tapped one with
 * RESULT_OK under the extra key "kEY_YEAR". Leaving without a tap sets no result, so the caller
 * receives null data and ignores it.
 */
package com.syrovio.unbounded.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.utils.DateUtils;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearSelectAct extends BaseActivity {
	private ListView mListView;
	public static void startActivityForResult(
			Activity context,int requestCode) {
		Intent intent = new Intent(context, YearSelectAct.class);
		context.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_year_select);
		mListView= (ListView) findView(R.id.year_list);
		setupTitle();
		setTitle(R.string.year_month);
		int currentYear = DateUtils.getCurrentYear();
		final List<Integer> dataList = new ArrayList<Integer>();
		// Builds 817 entries, from the current year down to 816 years before it.
		for (int i = 0; i < 817; i++) {
			dataList.add(currentYear-i);
		}
		
		mListView.setAdapter(new CommonAdapter<Integer>(this,dataList, R.layout.item_year_select) {

			@Override
			public void convert(ViewHolder helper, Integer item, int position) {
				// The Integer is turned into text for the row's label.
				helper.setText(R.id.year_view, item+"");
			}
		});		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent ();
				// The cast picks the Serializable overload of putExtra. The boxed Integer can
				// still be read back with getIntExtra.
				data.putExtra("kEY_YEAR", (Serializable) dataList.get(position));
				setResult(Activity.RESULT_OK,data);
				finish();
			}
		});
	}
}
