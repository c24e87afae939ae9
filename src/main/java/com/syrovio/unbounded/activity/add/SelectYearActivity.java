/*
 * Lets the user pick a year in one of two ways: tap a row in a list that runs from the current
 * year down to 1200, or type a year into the field in the list header and press the right title
 * button. Both paths put the year as a string extra under RESULT_YEAR, set RESULT_OK and finish,
 * so the caller reads the choice in its activity result.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectYearActivity extends TitleActivity {
	
	/**
	 * Edit field inside the list header. It is read only when the right title button is pressed.
	 */
	private EditText input;
	

	private ListView listView;
	private SelectYearAdapter adapter;
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, SelectYearActivity.class);
		return intent;
	}
	
	private DialogUtil dialogUtil = new DialogUtil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_select_year);
		setTitleText("选择年份");
		setRightText("保存");
		View header = View.inflate(this, R.layout.add_select_year_header, null);
		input = (EditText) header.findViewById(R.id.input);
		listView = (ListView) findViewById(R.id.list);
		listView.addHeaderView(header);
		adapter = new SelectYearAdapter(this);
		listView.setAdapter(adapter);
		// With a current year of 2000 the list holds 801 entries: 2000 at index 0 down to 1200 at
		// index 800.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		final ArrayList<String> years = new ArrayList<String>();
		for(int i = year;i >= 1200;i--){
			years.add(String.valueOf(i));
		}
		adapter.update(years);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The year is worked out from the position instead of being read from years, and it
			// equals year - position + 1. With 801 entries, position 1 gives 801 - 1 + 1200 =
			// 2000, the first row.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header, so position p maps to years[p - 1]
				String result = String.valueOf(years.size() - position + 1200);
				Intent intent = new Intent();
				intent.putExtra("RESULT_YEAR", result);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		// Only the length is checked. Text of three or more characters is returned as typed, and
		// anything shorter shows a toast and keeps the screen open.
		if(input.getText().toString().length() < 3){
			dialogUtil.showToast("年份不能小于三位", false);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("RESULT_YEAR", input.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
