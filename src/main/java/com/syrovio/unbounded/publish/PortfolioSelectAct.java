/*
 * Lists the work series fetched from the server and returns the tapped one to the caller, reusing
 * the category screen's layout and row layout. onCreate starts the request. On success,
 * onGetOpusCategory fills the list with each entry's createTypeName. It also installs a click
 * listener that stores the entry under "KEY_DATA", sets RESULT_OK and finishes. Request errors are
 * toasted; an unsuccessful response leaves the list empty.
 */
package com.syrovio.unbounded.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.http_request.OpusSet;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.talvovan.httpmanager.DataCallBack;

import java.io.Serializable;
import java.util.List;

/**
 * 作品系列选择<br>
 */
public class PortfolioSelectAct extends BaseActivity {

    private static final String TAG = "PortfolioSelectAct";
    private ListView mListView;

    /**
     * The chosen series comes back only through onActivityResult, matched by requestCode.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, PortfolioSelectAct.class);
        context.startActivityForResult(intent, requestCode);
    }

    private void onGetOpusCategory(@NonNull final List<OpusSet.ResultEntity>
            result) {
        mListView.setAdapter(new CommonAdapter<OpusSet.ResultEntity>(this, result,
                R.layout.item_year_select) {

            @Override
            public void convert(ViewHolder helper, OpusSet.ResultEntity
                    item, int position) {
                helper.setText(R.id.year_view, item.createTypeName);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View
                    view, int position, long id) {
                Intent data = new Intent();
                // Casting to Serializable throws ClassCastException on tap unless the entry
                // implements it; the caller reads it back with the same "KEY_DATA" key.
                data.putExtra("KEY_DATA", (Serializable) result.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        mListView = (ListView) findView(R.id.category);
        setupTitle();
        setTitle(R.string.portfolio);
        OpusSet.Request.getOpusSet(new DataCallBack<OpusSet
                .Response>() {

            @Override
            public void onError(String msg) {
                Toast.makeText(ArtApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataCallback(OpusSet.Response result) {
                if (result.isSuccessful()) {
                    // The series list is read from the response's result field, whereas the
                    // category screen reads mdata.
                    onGetOpusCategory(result.result);
                }
            }
        });
    }
}
