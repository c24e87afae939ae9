/*
 * Shows the work categories fetched from the server in a list and hands the tapped entry back to
 * the caller. onCreate inflates the layout and starts the request. A successful response reaches
 * onGetOpusCategory, which binds the rows and a click listener. That listener puts the entry in
 * the result under "KEY_DATA" with RESULT_OK and closes the screen. An error message is toasted,
 * while a response that is not successful leaves the list empty.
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
import com.syrovio.unbounded.bean.http_request.OpusCategory;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.talvovan.httpmanager.DataCallBack;

import java.io.Serializable;
import java.util.List;

/**
 * 作品类型选择<br>
 */
public class CategorySelectAct extends BaseActivity {

    private static final String TAG = "CategorySelectAct";
    private ListView mListView;

    /**
     * The choice comes back only through the caller's onActivityResult, matched by the request
     * code given here.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, CategorySelectAct.class);
        context.startActivityForResult(intent, requestCode);
    }

    private void onGetOpusCategory(@NonNull final List<OpusCategory.ResultEntity>
            result) {
        mListView.setAdapter(new CommonAdapter<OpusCategory.ResultEntity>(this, result,
                R.layout.item_year_select) {

            @Override
            public void convert(ViewHolder helper, OpusCategory
                    .ResultEntity item, int position) {
                helper.setText(R.id.year_view, item.name);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View
                    view, int position, long id) {
                Intent data = new Intent();
                // The cast needs the entry to be Serializable at run time, or the tap throws
                // ClassCastException; position indexes the same list the adapter was built from.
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
        setTitle(R.string.category);
        OpusCategory.Request.getOpusCategory(new DataCallBack<OpusCategory
                .Response>() {

            @Override
            public void onError(String msg) {
                Toast.makeText(ArtApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataCallback(OpusCategory.Response result) {
                // An unsuccessful response is dropped without any message, so the list stays
                // empty.
                if (result.isSuccessful()) {
                    onGetOpusCategory(result.mdata);
                }
            }
        });
    }
}
