/*
 * Lets the user write a text post with up to five pictures and publish it. Five image slots and
 * five delete buttons are gathered into parallel lists. imgPaths keeps the chosen files in slot
 * order, and refreshImage redraws every slot from it. Tapping a slot calls photoUtils.getPhoto
 * with that slot's PhotoId ordinal as the request code; onActivityResult turns the code back into
 * a PhotoId, and doAddPicture records the file. Publishing sends the text, session token and files
 * to the server, then opens the new post's detail screen.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.dynamic.NewDynamicDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddDynamic;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

public class AddDynamicActivity extends TitleActivity{

    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * imgs, deletes and imgPaths share indexes: the path at index i is drawn in imgs[i], and
     * deletes[i] removes it.
     */
    private ArrayList<RecyclingImageView> imgs = new ArrayList<RecyclingImageView>();
    private ArrayList<ImageView> deletes = new ArrayList<ImageView>();
    /**
     * refreshImage reads imgs and deletes at each index of this list, so it must never hold more
     * than their five entries.
     */
    private ArrayList<String> imgPaths = new ArrayList<String>();
    /**
     * Maps each slot index to the PhotoId whose file backs that slot; removeImage relies on it
     * when shifting files down.
     */
    private static final PhotoUtils.PhotoId[] SLOT_IDS = {PhotoUtils.PhotoId.TREND_1, PhotoUtils.PhotoId.TREND_2,
            PhotoUtils.PhotoId.TREND_3, PhotoUtils.PhotoId.TREND_4, PhotoUtils.PhotoId.TREND_5};
    //标题内容
    private EditText titleEdit;
    private TextView titleText;

    private PhotoUtils photoUtils = new PhotoUtils();

    private static final String INPUT_FILEPATH = "INPUT_FILEPATH";
    private String filePath;

    public static Intent createIntent(Context context){
        Intent intent = new Intent(context, AddDynamicActivity.class);
        return intent;
    }

    /**
     * The given path is preloaded into the first slot by onCreate.
     */
    public static Intent createIntent(Context context, String filePath){
        Intent intent = new Intent(context, AddDynamicActivity.class);
        intent.putExtra(INPUT_FILEPATH, filePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_trend_activity);
        setTitleText("发布动态");
        setRightText("发布");
        titleEdit = (EditText) findViewById(R.id.good_description);
        titleText = (TextView) findViewById(R.id.text_good_description);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The counter only shows the current length against 300; this listener does not
                // cap the input.
                titleText.setText(length + "/300");
            }
        });
        // initImage must run first, because refreshImage reads the imgs and deletes lists it
        // fills.
        initImage();
        // With no paths yet, this shows slot 0 as the add button and hides the other four.
        refreshImage();
        filePath = getIntent().getStringExtra(INPUT_FILEPATH);
        // An empty or missing extra leaves the form without pictures.
        if (!TextUtils.isEmpty(filePath)){
            imgPaths.add(filePath);
            refreshImage();
        }
    }


    private void initImage() {
        imgs.add((RecyclingImageView) findViewById(R.id.img1));
        imgs.add((RecyclingImageView) findViewById(R.id.img2));
        imgs.add((RecyclingImageView) findViewById(R.id.img3));
        imgs.add((RecyclingImageView) findViewById(R.id.img4));
        imgs.add((RecyclingImageView) findViewById(R.id.img5));
        PhotoUtils.PhotoId photoId = null;
        for(int i = 0; i < imgs.size(); i++) {

            if(i == 0) {
                photoId = PhotoUtils.PhotoId.TREND_1;
            } else if(i == 1) {
                photoId = PhotoUtils.PhotoId.TREND_2;
            } else if(i == 2) {
                photoId = PhotoUtils.PhotoId.TREND_3;
            } else if(i == 3) {
                photoId = PhotoUtils.PhotoId.TREND_4;
            } else if(i == 4) {
                photoId = PhotoUtils.PhotoId.TREND_5;
            }
            // For i from 0 to 4 this picks TREND_(i+1), the same as SLOT_IDS[i], and uses its
            // ordinal as the request code.
            photoUtils.bindDeleteImageView(this, photoId, imgs.get(i), false, photoId.ordinal());
        }

        deletes.add((ImageView) findViewById(R.id.delete1));
        deletes.add((ImageView) findViewById(R.id.delete2));
        deletes.add((ImageView) findViewById(R.id.delete3));
        deletes.add((ImageView) findViewById(R.id.delete4));
        deletes.add((ImageView) findViewById(R.id.delete5));
        for(ImageView img : deletes) {
            // Delete clicks go to this activity's onClick, which maps each id to a slot index.
            img.setOnClickListener(this);
        }
    }

    /**
     * Filled slots show a thumbnail and their delete button; the first empty slot shows the add
     * icon; later slots are hidden. With two paths, slots 0 and 1 show pictures, slot 2 shows the
     * add icon, and slots 3 and 4 are invisible.
     */
    private void refreshImage() {
        for (int i = 0; i < imgPaths.size(); i++) {
            String path = imgPaths.get(i);
            RecyclingImageView img = imgs.get(i);
            ImageView deleteView = deletes.get(i);
            deleteView.setVisibility(View.VISIBLE);
            ((RelativeLayout) img.getParent()).setVisibility(View.VISIBLE);
            // The thumbnail is scaled to the view's current width and height.
            Bitmap bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(path), img.getWidth(),img.getHeight());
            img.setImageBitmap(bitmap);
        }
        for (int i = imgPaths.size(); i < imgs.size(); i++) {
            ImageView deleteView = deletes.get(i);
            deleteView.setVisibility(View.INVISIBLE);
            RecyclingImageView img = imgs.get(i);
            img.setImageResource(R.drawable.ic_add_image);
            // Only the slot right after the last picture stays visible, so slots fill in order
            // with no gaps.
            if (i == imgPaths.size()) {
                ((RelativeLayout) img.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) img.getParent()).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void removeImage(int index) {
        // Delete buttons are visible only for filled slots, so the index is inside imgPaths.
        imgPaths.remove(index);
        // Later files move down one slot so each slot keeps its own PhotoId file.
        for (int i = index; i < imgPaths.size(); i++) {
            // Example: removing index 1 from [p0,p1,p2] leaves [p0,p2]. Then, at i=1, the TREND_2
            // file is deleted, p2 is renamed onto it, and the list stores the TREND_2 path. This
            // keeps slot i backed by SLOT_IDS[i], as doAddPicture expects.
            File target = PhotoFileUtils.getPhotoFile(SLOT_IDS[i]);
            target.delete();
            new File(imgPaths.get(i)).renameTo(target);
            imgPaths.set(i, target.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Image ids open the picker for their own PhotoId; delete ids remove that index and redraw
        // the slots.
        switch (v.getId()) {
            case R.id.img1:
                PhotoUtils.PhotoId photoId = PhotoUtils.PhotoId.TREND_1;
                photoUtils.getPhoto(this, photoId, photoId.ordinal());
                break;
            case R.id.delete1:
                removeImage(0);
                refreshImage();
                break;
            case R.id.img2:
                photoId = PhotoUtils.PhotoId.TREND_2;
                photoUtils.getPhoto(this, photoId, photoId.ordinal());
                break;
            case R.id.delete2:
                removeImage(1);
                refreshImage();
                break;
            case R.id.img3:
                photoId = PhotoUtils.PhotoId.TREND_3;
                photoUtils.getPhoto(this, photoId, photoId.ordinal());
                break;
            case R.id.delete3:
                removeImage(2);
                refreshImage();
                break;
            case R.id.img4:
                photoId = PhotoUtils.PhotoId.TREND_4;
                photoUtils.getPhoto(this, photoId, photoId.ordinal());
                break;
            case R.id.delete4:
                removeImage(3);
                refreshImage();
                break;
            case R.id.img5:
                photoId = PhotoUtils.PhotoId.TREND_5;
                photoUtils.getPhoto(this, photoId, photoId.ordinal());
                break;
            case R.id.delete5:
                removeImage(4);
                refreshImage();
                break;
        }
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        // The title bar's right button ("发布") publishes the post.
        doAdd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results whose request code matches one of the five TREND ordinals are
        // handled.
        if (resultCode == RESULT_OK
                && (requestCode ==  PhotoUtils.PhotoId.TREND_1.ordinal()
                || requestCode == PhotoUtils.PhotoId.TREND_2.ordinal()
                || requestCode == PhotoUtils.PhotoId.TREND_3.ordinal()
                || requestCode == PhotoUtils.PhotoId.TREND_4.ordinal()
                || requestCode == PhotoUtils.PhotoId.TREND_5.ordinal())){
            // Because the request code is the PhotoId's ordinal, values()[requestCode] gives back
            // the same PhotoId.
            doAddPicture(data, PhotoUtils.PhotoId.values()[requestCode]);
        }
    }

    public void doAddPicture(Intent data, PhotoUtils.PhotoId photoId) {
        // Each PhotoId has a fixed file, so choosing again for the same slot overwrites its
        // earlier picture.
        File file = PhotoFileUtils.getPhotoFile(photoId);
        // A result with a data URI is copied into the slot's file; without one, the file is used
        // as it is.
        if(data != null && data.getData() != null) {
            PhotoFileUtils.copyFileFromGalleyIntent(this, data, file.getAbsoluteFile());
        }
        boolean isContains = false;
        // Turns the PhotoId into a slot index; for example TREND_3 gives 2.
        int slot = photoId.ordinal() - PhotoUtils.PhotoId.TREND_1.ordinal();
        if (slot < imgPaths.size()) {
            // A slot that already has a picture is replaced in place.
            imgPaths.set(slot, file.getAbsolutePath());
            isContains = true;
        }
        // If this exact path is already listed, it stays at its index and no new entry is added.
        for (String path : imgPaths) {
            if (path.equals(file.getAbsolutePath())){
                int index = imgPaths.indexOf(path);
                imgPaths.remove(index);
                imgPaths.add(index, file.getAbsolutePath());
                isContains = true;
                break;
            }
        }
        // Otherwise the path is appended. Only the first empty slot is visible, so its index
        // equals the slot that was tapped.
        if (!isContains){
            imgPaths.add(file.getAbsolutePath());
        }
        refreshImage();
    }

    private void doAdd() {
        // Empty text shows a toast and nothing is sent; pictures are optional.
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            dialogUtil.showToast("动态不能为空", false);
        } else {
            dialogUtil.showWaitingDialog(this, "正在提交， 请稍后");
            // The text, the literal "0" and the session token are all sent as URL parameters.
            String url = AddDynamic.Input.getUrlWithParam(titleEdit.getText().toString(), "0", LoginUtils.getInstance().getSeesionToken());
            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<File> files = new ArrayList<>();
            for(int i = 0; i < imgPaths.size(); i++) {
                // Form field names follow list order, image1 through imageN, so they match the
                // slots on screen.
                fileNames.add("image" + (i + 1));
                files.add(new File(imgPaths.get(i)));
            }
            API.post(this, url, fileNames, files, AddDynamic.class, new API.SuccessListener<AddDynamic>() {
                @Override
                public void onResponse(AddDynamic response) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("添加成功", false);
                    // On success, the new post opens by its message_id and this form closes, so
                    // Back does not return to it.
                    startActivity(NewDynamicDetailActivity.createIntent(AddDynamicActivity.this, response.message_id));
                    finish();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    dialogUtil.dismissWaitingDialog();
                    // On failure the form stays as it is, so the user can try again.
                    dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                }
            });
        }
    }
}
