/*
 * Collects a new artwork's title, description, price, author, pictures, size, year, category and
 * set, then posts them all as one multipart upload. Each picker row opens its own activity for a
 * result, and onActivityResult writes the returned choice into a label and into a field (mYear,
 * mCategory, mOpusSet), or into the adapter's picture list. Tapping the header's right button runs
 * publishProduct. It first rebuilds mDataMap from the current views, then either lists the missing
 * required items in a dialog or sends the request. The server's reply only raises a toast; the
 * screen stays open either way.
 */
package com.syrovio.unbounded.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.adapter.PublishGoodsAdapter;
import com.syrovio.unbounded.bean.UploadOpusResponse;
import com.syrovio.unbounded.bean.http_request.OpusCategory;
import com.syrovio.unbounded.bean.http_request.OpusSet;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.Constants;
import com.syrovio.unbounded.utils.DateUtils;
import com.syrovio.unbounded.utils.StringUtils;
import com.syrovio.unbounded.view.PublishMsgDialog;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布作品
 */
public class PublishGoodsAct extends BaseActivity implements Constants,View.OnClickListener {
	/**
	 * Request codes let onActivityResult tell which picker returned, so each value must stay
	 * distinct.
	 */
	public static final int REQUEST_CODE_PICTURE_SELECT = 0;
	private static final int REQUEST_CODE_SIZE = 1;
	private static final int REQUEST_CODE_PORTFOLIO = 2;
	private static final int REQUEST_CODE_CATEGORY = 3;
	private static final int REQUEST_CODE_YEAR_SELECT = 4;
	/**
	 * Largest number of pictures the picture picker is told to allow.
	 */
	private static final int DEFAULT_MAX_COUNT = 6;
	private LinearLayout product_category, product_set, product_size, product_date;
	private GridView goods_pictures;
	protected static final String TAG = "PublishGoodsAct";
	private PublishGoodsAdapter<String> adapter;
	private EditText edit_title, good_description, edit_price, author;
	private TextView textview_size, product_default, select_category,
			select_year_month;
	private ArrayList<String> mItemList;
	private String mYear;
	private OpusCategory.ResultEntity mCategory;
	/**
	 * Keyed by the ORDER_* constants. A key is present only while its field is filled, and the map
	 * is rebuilt on each publish attempt rather than while the user edits.
	 */
	private Map<Integer, Object> mDataMap;
	private OpusSet.ResultEntity mOpusSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_good);
		// Must exist before any publish attempt, since updatePublishBtnState writes into it.
		mDataMap = new HashMap<Integer, Object>();
		mPopWindow = new PublishSuccessPopWindow();
		initHeaders();// 初始化导航栏
		initViews();// 初始化视图
		initAdapter();// 初始化Adapter
	}

	private void initAdapter() {
		mItemList = new ArrayList<String>();
		// The adapter starts on an empty list; a picture-picker result later replaces its data
		// through setData.
		adapter = new PublishGoodsAdapter<String>(this, mItemList, R.layout.publish_product_item, true);
		adapter.setAddBtnLisnter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureSelectAct.startActivityForResult(PublishGoodsAct.this
						, REQUEST_CODE_PICTURE_SELECT,DEFAULT_MAX_COUNT);
			}
		});
		goods_pictures.setAdapter(adapter);
	}

	
	public static void startActivity (Context context){
		Intent intent=new Intent(context, PublishGoodsAct.class);
		context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Separate identity checks, so only the branch whose view was tapped runs.
		if (v == product_date) {
			YearSelectAct.startActivityForResult(this,REQUEST_CODE_YEAR_SELECT);
		}
		if (v == product_size) {
			SelectSizeAct.startActvityForResult (this,REQUEST_CODE_SIZE);
		}
		if (v == mBtnRight) {
			publishProduct();// 发布宝贝
		}

		if (v == product_category) {
			CategorySelectAct.startActivityForResult(this,REQUEST_CODE_CATEGORY);
		}

		if (v == product_set) {
			PortfolioSelectAct.startActivityForResult(this, REQUEST_CODE_PORTFOLIO);
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void publishProduct() {
		// The map is never updated while the user edits, so it is refreshed here before the
		// required-field checks read it.
		updatePublishBtnState();
		List<String> data = new ArrayList<String>();
		// Only title, category and picture are required; every other field may be blank.
		if (!mDataMap.containsKey(ORDER_TITLE)) {
			data.add(getString(R.string.catlog_empty, getString(R.string.title)));
		}

		if (!mDataMap.containsKey(ORDER_CATEGORY)) {
			data.add(getString(R.string.catlog_empty, getString(R.string.classify)));
		}
		
		if (!mDataMap.containsKey(ORDER_PICTURE)) {
			data.add(getString(R.string.catlog_empty, getString(R.string.picture)));
		}
		
		// For example, with a title filled but no category and no picture, the dialog shows two
		// messages and nothing is sent.
		if (!data.isEmpty()) {
			// 请求字段未填完整
			PublishMsgDialog dialog = new PublishMsgDialog(this);
			dialog.setData(data);
			dialog.show();
			return;
		} else {
			// 字段填完整，提交请求
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", edit_title.getText().toString());// 作品名称
			params.addBodyParameter("author", author.getText().toString());// 作者
			params.addBodyParameter("price", edit_price.getText().toString());// 价格
			// Stays null until a year has been picked.
			params.addBodyParameter("year", mYear);// 年代
			params.addBodyParameter("size", textview_size.getText().toString());// 尺寸
			params.addBodyParameter("intro", good_description.getText().toString());// 宝贝描述
			// Sends null when no category or set has been picked.
			params.addBodyParameter("create_classify_id",mCategory == null ? null : mCategory.classifyId);// 作品分类
			params.addBodyParameter("create_type_id",mOpusSet == null ? null : mOpusSet.createTypeId);// 作品集
			List<String> dataWithoutMore = adapter.getDataWithoutMore();
			for (int i = 0; i < dataWithoutMore.size(); i++) {
				// Pictures go up as image1, image2 and so on, in the order getDataWithoutMore
				// returns the paths.
				params.addBodyParameter("image" + (i + 1),new File(dataWithoutMore.get(i)));
			}

			HttpManager.requestPostMsg(HttpUrl.getUploadProductUrl(), params,
					UploadOpusResponse.class,
					new DataCallBack<UploadOpusResponse>() {

						@Override
						public void onDataCallback(UploadOpusResponse t) {
							if (t.isSuccessful()) {
								Toast.makeText(ArtApplication.getContext(),
										R.string.publish_success,
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(ArtApplication.getContext(),
										t.message, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(String result) {
							Toast.makeText(ArtApplication.getContext(), result, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 初始化导航栏
	 */
	private void initHeaders() {
		setupTitle();
		super.setTitle(R.string.publish_product);
		setRight(R.string.publish);
		mBtnRight.setOnClickListener(this);
	}

	/**
	 * 判断发布按钮的状态，如果必选项，必填项没有填完，则发不出去
	 */
	private void updatePublishBtnState() {
		// Each field follows the same pattern: put its value when filled, otherwise remove the
		// key, so an entry from an earlier attempt does not linger.
		if (!StringUtils.isEmpty(edit_title)) {
			mDataMap.put(ORDER_TITLE, StringUtils.getString(edit_title));
		} else {
			mDataMap.remove(ORDER_TITLE);
		}

		if (!StringUtils.isEmpty(good_description)) {
			mDataMap.put(ORDER_DESCRIPTION,
					StringUtils.getString(good_description));
		} else {
			mDataMap.remove(ORDER_DESCRIPTION);
		}

		List<String> pictureData = adapter.getDataWithoutMore();
		if (!pictureData.isEmpty()) {
			mDataMap.put(ORDER_PICTURE, pictureData);
		} else {
			mDataMap.remove(ORDER_PICTURE);
		}

		if (!StringUtils.isEmpty(edit_price)) {
			mDataMap.put(ORDER_PRICE, StringUtils.getString(edit_price));
		} else {
			mDataMap.remove(ORDER_PRICE);
		}

		if (!StringUtils.isEmpty(author)) {
			mDataMap.put(ORDER_AUTHOR, StringUtils.getString(author));
		} else {
			mDataMap.remove(ORDER_AUTHOR);
		}

		String productSet = StringUtils.getString(product_default);
		// A label counts as filled only when it differs from its placeholder string; the size,
		// category and date checks below work the same way.
		if (!StringUtils.isEmpty(product_default)
				&& !getString(R.string.set_default).equals(productSet)) {
			mDataMap.put(ORDER_PRODUCT_SET, productSet);
		} else {
			mDataMap.remove(ORDER_PRODUCT_SET);
		}

		String size =  StringUtils.getString(textview_size);
		if (!StringUtils.isEmpty(size) && !getString(R.string.fill_size).equals(size)) {
			mDataMap.put(ORDER_SIZE, size);
		} else {
			mDataMap.remove(ORDER_SIZE);
		}
		
		String category =  StringUtils.getString(select_category);
		if (!StringUtils.isEmpty(category) && !getString(R.string.select_category).equals(category)) {
			mDataMap.put(ORDER_CATEGORY, size);
		} else {
			mDataMap.remove(ORDER_CATEGORY);
		}
		
		String date = StringUtils.getString(select_year_month);
		if (!StringUtils.isEmpty(date) && !getString(R.string.select_year_month).equals(date)) {
			mDataMap.put(ORDER_DATE, date);
		} else {
			mDataMap.remove(ORDER_DATE);
		}
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		edit_title = (EditText) findViewById(R.id.edit_title);// 作品标题
		good_description = (EditText) findViewById(R.id.good_description);// 作品描述
		goods_pictures = (GridView) findViewById(R.id.goods_pictures);
		edit_price = (EditText) findViewById(R.id.edit_price);// 作品价格
		author = (EditText) findViewById(R.id.author);// 作者
		product_set = (LinearLayout) findViewById(R.id.product_set);// 所属作品集的布局
		product_set.setOnClickListener(this);
		product_default = (TextView) findViewById(R.id.product_default);// 所属作品集的值
		product_size = (LinearLayout) findViewById(R.id.product_size);// 作品尺寸的布局
		product_size.setOnClickListener(this);
		textview_size = (TextView) findViewById(R.id.textview_size);// 作品尺寸的值

		product_category = (LinearLayout) findViewById(R.id.product_category);// 作品分类的布局
		product_category.setOnClickListener(this);
		select_category = (TextView) findViewById(R.id.select_category);// 作品分类的值

		product_date = (LinearLayout) findViewById(R.id.product_date);// 作品年代及月份的布局
		product_date.setOnClickListener(this);
		select_year_month = (TextView) findViewById(R.id.select_year_month);// 作品年代及月份的值
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without setting a result returns null data, so there is nothing to read.
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICTURE_SELECT: {
				// Replaces the whole picture list with the picker's selection instead of appending
				// to it.
				mItemList = (ArrayList<String>) data
						.getSerializableExtra("SELECTED_PHOTOS");
				adapter.setData(mItemList);
				break;
			}

			case REQUEST_CODE_SIZE: {
				String width = data.getStringExtra("KEY_WIDTH");
				String height = data.getStringExtra("KEY_HEIGHT");
				// && binds tighter than ||, so the result is dropped when either value is an empty
				// string. For example, width "30" with height "" leaves the size label unchanged.
				if (width != null && width.isEmpty() || height != null && height.isEmpty() ) {
					return;
				}
				textview_size.setText(getString(R.string.wh, width,height));
				break;
			}

			case REQUEST_CODE_PORTFOLIO: {

				mOpusSet = (OpusSet.ResultEntity) data.getSerializableExtra("KEY_DATA");
				product_default.setText(mOpusSet.createTypeName);
				break;
			}

			case REQUEST_CODE_CATEGORY: {
				mCategory = (OpusCategory.ResultEntity) data.getSerializableExtra("KEY_DATA");
				select_category.setText(mCategory.name);
				break;
			}

			case REQUEST_CODE_YEAR_SELECT: {
				// The key must match YearSelectAct's spelling exactly, including the lowercase k.
				// If the extra is absent, the current year is used. The year is kept as text for
				// the request.
				mYear = data.getIntExtra("kEY_YEAR", DateUtils.getCurrentYear())+"";
				select_year_month.setText(getString(R.string.year_d,mYear));
				break;
			}
			
			default:
				break;
			}
		}

	}
	/**
	 * Keys for mDataMap; only their distinctness matters.
	 */
	private static final int ORDER_TITLE = 0,
			ORDER_DESCRIPTION = 1,
			ORDER_PICTURE = 2,
			ORDER_PRICE = 3,
			ORDER_AUTHOR = 4,
			ORDER_PRODUCT_SET = 5,
			ORDER_SIZE = 6,
			ORDER_CATEGORY = 7,
			ORDER_DATE = 8;
	/**
	 * 成功的PopWindow
	 */
	private PublishSuccessPopWindow mPopWindow;
}
