/*
 * Shows a dialog with up to three linked wheels for picking a province, a city and a county from
 * the MoaAreaCode tree, and reports the choice through AddrCallback. The dialog has to be opened
 * with doMyShow, because its first show() runs onCreate, and onCreate's setData reads mAreas and
 * curIndex. When a wheel stops scrolling, its handler stores the new position in curIndex and
 * rebuilds the wheels below it, starting each at index 0. On OK, onClick turns curIndex into
 * CodeItem references, only for the wheels that are shown, and passes both to the callback after
 * dismissing.
 */
package com.syrovio.unbounded.common.ui.widget.area;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.ui.widget.area.adapters.AbstractWheelTextAdapter;
import com.syrovio.unbounded.common.ui.widget.area.data.MoaAreaCode;
import com.syrovio.unbounded.common.ui.widget.area.data.MoaAreaCode.CodeCode;
import com.syrovio.unbounded.common.ui.widget.area.data.MoaAreaCode.CodeIndex;
import com.syrovio.unbounded.common.ui.widget.area.data.MoaAreaCode.CodeItem;

import java.util.ArrayList;

public class RecordAreaCodePickerDlg extends Dialog implements View.OnClickListener {

    /**
     * Province wheel; it is shown only when the province list is non-empty.
     */
    WheelView mWheel1;
    /**
     * City wheel; it is GONE whenever the selected province has no cities.
     */
    WheelView mWheel2;
    /**
     * County wheel; it is GONE whenever the selected city has no counties.
     */
    WheelView mWheel3;
    /**
     * Gets the result on OK; when null, OK only dismisses the dialog.
     */
    AddrCallback mCallback;
    /**
     * Shared area tree taken from the application's AreaDBHelper; this dialog only reads it.
     */
    MoaAreaCode mAreas;

    private View btn_ok;
    private View btn_cancel;

    /**
     * Working copy of the caller's indexes; the scroll handlers write to it and onClick hands it
     * back, so the CodeIndex passed to doMyShow is not changed by scrolling.
     */
    CodeIndex curIndex;

    /**
     * Constructor
     */
    public RecordAreaCodePickerDlg(Context context) {
        super(context, R.style.common_alert_dialog_theme);
    }

    /**
     * Binds the views and buttons, then fills the wheels from mAreas and curIndex, which doMyShow
     * must already have set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.record_area_code_wheel);

        mWheel1 = (WheelView) findViewById(R.id.wheel_1);
        mWheel2 = (WheelView) findViewById(R.id.wheel_2);
        mWheel3 = (WheelView) findViewById(R.id.wheel_3);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        setData();

        super.onCreate(savedInstanceState);
    }

    /**
     * Both fields are set before super.show(), since the first show() triggers onCreate, which
     * reads them; getCopy keeps the caller's index apart from the one this dialog edits.
     */
    public void doMyShow(BaseApplication app, CodeIndex _index, AddrCallback callback) {
        mAreas = app.mAreaDbHelper.mMoaAreaCode;
        mCallback = callback;
        curIndex = _index.getCopy();

        super.show();
    }

    /**
     * Shows each CodeItem's name in the item layout's R.id.name view; the list is kept by
     * reference, so getItemsCount reads its current size.
     */
    private static class AreaWheelAdapter extends AbstractWheelTextAdapter {
        ArrayList<CodeItem> mList = null;

        protected AreaWheelAdapter(Context context, ArrayList<CodeItem> list) {
            super(context, R.layout.record_product_ind_certi_wheel_item, 0);
            mList = list;
            setItemTextResource(R.id.name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return mList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mList.get(index).name;
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the result level by level: a level is filled only when its wheel is shown, the
        // level above was filled and its index is not negative; with only the province wheel
        // shown, code gets the province while city and country stay null.
        if (v.equals(btn_ok)) {
            CodeCode code = new CodeCode();
            if (mWheel1.isShown()) {
                if (curIndex.province_index >= 0) {
                    code.province = mAreas.provinceList.get(curIndex.province_index);
                    if (mWheel2.isShown()) {
                        if (curIndex.city_index >= 0) {
                            code.city = mAreas.provinceList.get(curIndex.province_index).subList
                                    .get(curIndex.city_index);

                            if (mWheel3.isShown()) {
                                if (curIndex.country_index >= 0) {
                                    code.country = (CodeItem) mAreas.provinceList
                                            .get(curIndex.province_index).subList
                                            .get(curIndex.city_index).subList
                                            .get(curIndex.country_index);
                                }
                            }
                        }
                    }
                }
            }
            // Dismisses first and then reports; cancel only dismisses, with no callback.
            dismiss();

            if (mCallback != null)
                mCallback.onCommit(code, curIndex);
        } else if (v.equals(btn_cancel)) {
            dismiss();
        }
    }

    /**
     * Hides all three wheels, then shows each level only while the level above has children,
     * selecting the stored index without animation. The get() calls assume each stored index
     * exists in its list at every level reached. Scroll listeners are attached only after this
     * positioning.
     */
    void setData() {
        mWheel1.setVisibility(View.GONE);
        mWheel2.setVisibility(View.GONE);
        mWheel3.setVisibility(View.GONE);
        mWheel3.setVisibleItems(3);

        if (mAreas.provinceList.size() > 0) {
            mWheel1.setVisibility(View.VISIBLE);
            mWheel1.setVisibleItems(3);
            mWheel1.setViewAdapter(new AreaWheelAdapter(getContext(), mAreas.provinceList));
            mWheel1.setCurrentItem(curIndex.province_index, false);

            if (mAreas.provinceList.get(curIndex.province_index).subList.size() > 0) {
                mWheel2.setVisibility(View.VISIBLE);
                mWheel2.setVisibleItems(3);
                mWheel2.setViewAdapter(new AreaWheelAdapter(getContext(),
                        mAreas.provinceList.get(curIndex.province_index).subList));
                mWheel2.setCurrentItem(curIndex.city_index, false);

                if (mAreas.provinceList.get(curIndex.province_index).subList
                        .get(curIndex.city_index).subList.size() > 0) {
                    mWheel3.setVisibility(View.VISIBLE);
                    mWheel3.setVisibleItems(3);
                    mWheel3.setViewAdapter(new AreaWheelAdapter(
                            getContext(),
                            mAreas.provinceList.get(curIndex.province_index).subList
                                    .get(curIndex.city_index).subList));
                    mWheel3.setCurrentItem(curIndex.country_index, false);

                    if (mAreas.provinceList.get(curIndex.province_index).subList
                            .get(curIndex.city_index).subList.get(curIndex.country_index).subList
                            .size() > 0) {
                    }
                }
            }
        }

        // Only the end of a scroll triggers an update, so items passed over while scrolling do not
        // reload the lower wheels.
        mWheel1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheel1Finished(wheel.getCurrentItem());
            }
        });
        mWheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }

        });

        mWheel2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheel2Finished(wheel.getCurrentItem());
            }
        });

        mWheel3.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                wheel3Finished(wheel.getCurrentItem());
            }
        });
    }

    /**
     * Always loads the new province's cities. The city and county indexes are reset to 0 only when
     * that province has at least one city.
     */
    void wheel1Finished(int n) {
        // Resetting the city goes through wheel2Finished, so the county wheel also follows the new
        // first city; unlike that county reset, this one is not animated.
        curIndex.province_index = n;
        ArrayList<CodeItem> area = mAreas.provinceList.get(curIndex.province_index).subList;

        // The adapter is replaced even for an empty list, so a hidden city wheel never holds the
        // previous province's cities.
        mWheel2.setViewAdapter(new AreaWheelAdapter(getContext(), area));

        if (area.size() > 0) {
            mWheel2.setVisibility(View.VISIBLE);
            try {
                curIndex.city_index = 0;
                mWheel2.setCurrentItem(curIndex.city_index);
                wheel2Finished(curIndex.city_index);
            } catch (Exception e) {
            }

        } else {
            // city_index and country_index keep their old values here, and onClick ignores them
            // because these wheels are no longer shown.
            mWheel2.setVisibility(View.GONE);
            mWheel3.setVisibility(View.GONE);
        }
    }

    /**
     * The county wheel is hidden unless the city has at least one county. When it is hidden,
     * onClick leaves code.country null.
     */
    void wheel2Finished(int n) {
        // Reads the cities of the current province_index, so the province must already be stored.
        curIndex.city_index = n;
        ArrayList<CodeItem> area = mAreas.provinceList.get(curIndex.province_index).subList
                .get(curIndex.city_index).subList;

        mWheel3.setViewAdapter(new AreaWheelAdapter(getContext(), area));

        if (area.size() > 0) {
            mWheel3.setVisibility(View.VISIBLE);
            try {
                curIndex.country_index = 0;
                // Unlike the initial placement in setData, this reset is animated.
                mWheel3.setCurrentItem(curIndex.country_index, true);
                wheel3Finished(curIndex.country_index);
            } catch (Exception e) {
            }
        } else {
            mWheel3.setVisibility(View.GONE);
        }
    }

    /**
     * Only records the county index, since no wheel lies below it.
     */
    void wheel3Finished(int n) {
        curIndex.country_index = n;
    }

    /**
     * Receives the selected items and the final indexes; items for hidden or unreached levels are
     * null.
     */
    public interface AddrCallback {
        public void onCommit(CodeCode _addr, CodeIndex _index);
    }
}
