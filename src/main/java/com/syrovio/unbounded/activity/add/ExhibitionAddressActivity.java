package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

import java.io.Serializable;

/**
 * Form for where an exhibition takes place: the region (place, e.g. "重庆北碚") and the venue
 * (exhibition). Returns an ExhibitionAddress under AddExhibitionActivity.RESULT_ADDRESS with
 * RESULT_OK.
 */
public class ExhibitionAddressActivity extends TitleActivity {

    /**
     * The typed address. place and exhibition are sent to the server as the fields of the same
     * names; exhibition is the text the caller shows.
     */
    public static class ExhibitionAddress implements Serializable {
        public String place;
        public String exhibition;
    }

    private EditText placeEdit;
    private EditText exhibitionEdit;
    private DialogUtil dialogUtil = new DialogUtil();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ExhibitionAddressActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_address_activity);
        setTitleText("展览地点");
        setRightText("确认");

        placeEdit = (EditText) findViewById(R.id.place);
        exhibitionEdit = (EditText) findViewById(R.id.exhibition);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        // Both fields are required; the first empty one is reported and the screen stays open.
        if (TextUtils.isEmpty(placeEdit.getText().toString().trim())) {
            dialogUtil.showToast("所在地区不能为空", false);
        } else if (TextUtils.isEmpty(exhibitionEdit.getText().toString().trim())) {
            dialogUtil.showToast("展馆地址不能为空", false);
        } else {
            ExhibitionAddress address = new ExhibitionAddress();
            address.place = placeEdit.getText().toString().trim();
            address.exhibition = exhibitionEdit.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra(AddExhibitionActivity.RESULT_ADDRESS, address);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
