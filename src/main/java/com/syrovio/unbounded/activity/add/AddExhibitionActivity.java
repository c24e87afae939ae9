/*
 * Form screen that creates a new exhibition listing or edits an existing one, then posts it to the
 * server. When an item arrives in the intent, refreshView loads the stored record and fills the
 * form and both lists; otherwise the form starts empty. The time, address, curator and artist
 * pickers hand their results back through onActivityResult by request code. Photos are uploaded
 * one at a time through doSaveImg, and only the returned id and url are kept. The imgs and
 * artist_imgs lists hold the state; refreshImage and refreshArtistImage rebuild their rows of
 * views from them, and doAdd checks everything before choosing the create or update endpoint.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddExhibition;
import com.syrovio.unbounded.common.net.model.AddExhibitionImg;
import com.syrovio.unbounded.common.net.model.ExhibitionArtsSave;
import com.syrovio.unbounded.common.net.model.GetDetailExhibition;
import com.syrovio.unbounded.common.net.model.MyExhibitionCollect;
import com.syrovio.unbounded.common.net.model.UpdateExhibition;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PriceEditText;
import com.syrovio.unbounded.common.utils.BitmapUtil;
import com.syrovio.unbounded.common.utils.DateUtils;
import com.syrovio.unbounded.common.utils.LocationUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;

public class AddExhibitionActivity extends TitleActivity {

    private LinearLayout artist_img_root;

    private EditText company;
    private PriceEditText price;
    private EditText description;

    /**
     * Coordinates stay at -1 until the address picker returns or a stored record is loaded, and
     * they are sent with the request as they stand.
     */
    private double longitude = -1;
    private double latitude = -1;

    private TextView time;
    private TextView address;
    private TextView planner;

    /**
     * Uploaded theme image (id and url); null means none chosen yet, and doAdd refuses to submit.
     */
    private AddExhibitionImg main_img;

    /**
     * Time values as stored and sent to the server, formatted for display by
     * DateUtils.formatDate3; doAdd treats a startTime of 0 or less as not chosen.
     */
    private int startTime;
    private int endTime;

    private DialogUtil dialogUtil = new DialogUtil();

    private PhotoUtils photoUtils = new PhotoUtils();
    private RecyclingImageView main_imgView;

    private LinearLayout img_root;
    private TextView edit_title;

    /**
     * Set by the address picker or by a loaded record; its place and exhibition strings are both
     * sent, and null blocks submission.
     */
    private ExhibitionAddressActivity.ExhibitionAddress exhibitionAddress;
    /**
     * Holds the curator, not a participating artist; its expo_artist_id is sent as the curator
     * field.
     */
    private ExhibitionArtsSave exhibitionArtsSave;

    /**
     * Non-null only in edit mode; it triggers the load in onCreate and makes doAdd use the update
     * endpoint with its eid.
     */
    private MyExhibitionCollect.Data item;

    /**
     * Server copy of the record being edited, passed to the time and curator pickers; it stays
     * null when creating.
     */
    private UpdateExhibition updateExhibition;

    private static final String INPUT_DATA = "INPUT_DATA";

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AddExhibitionActivity.class);
        return intent;
    }

    public static Intent createIntent(Context context, MyExhibitionCollect.Data item) {
        Intent intent = new Intent(context, AddExhibitionActivity.class);
        intent.putExtra(INPUT_DATA, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_exhibition_activity);
        setTitleText("发布展讯");
        setRightText("提交审核");
        company = (EditText) findViewById(R.id.company);
        price = (PriceEditText) findViewById(R.id.price);
        description = (EditText) findViewById(R.id.description);
        time = (TextView) findViewById(R.id.time);
        address = (TextView) findViewById(R.id.address);
        planner = (TextView) findViewById(R.id.planner);
        findViewById(R.id.time_root).setOnClickListener(this);
        findViewById(R.id.address_root).setOnClickListener(this);
        findViewById(R.id.planner_root).setOnClickListener(this);

        main_imgView = (RecyclingImageView) findViewById(R.id.main_img);
        // The ordinal passed here is the request code that onActivityResult routes to
        // doAddMainImage.
        photoUtils.bindDeleteImageView(this, PhotoUtils.PhotoId.EXHIBITION_MAIN, main_imgView, true, PhotoUtils.PhotoId.EXHIBITION_MAIN.ordinal());
        edit_title = (TextView) findViewById(R.id.edit_title);

        initImage();
        initArtistImage();

        // Drawn before any data exists, so both rows start with just their empty add slot.
        refreshImage();
        refreshArtistImage();

        item = (MyExhibitionCollect.Data) getIntent().getSerializableExtra(INPUT_DATA);

        // editing an existing exhibition: load its current data
        if (item != null) {
            refreshView(item);
        }

    }

    /**
     * Shows a loading layout, then requests the record by eid. On success it copies every field
     * into this screen's state and appends the artists and photos to their lists, which are still
     * empty after onCreate, so they end up matching the server. On error it shows a toast and the
     * error layout and leaves the form unfilled.
     */
    private void refreshView(MyExhibitionCollect.Data item) {

        final SwitchViewUtil switchViewUtil = new SwitchViewUtil(this, mContentView);
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        String url = UpdateExhibition.Input.getUrlWithParam(item.eid);
        API.post(this, url, UpdateExhibition.class, new API.SuccessListener<UpdateExhibition>() {
            @Override
            public void onResponse(UpdateExhibition response) {
                updateExhibition = response;
                switchViewUtil.showMainView();
                main_img = new AddExhibitionImg();
                // main_img is rebuilt from the response so doAdd does not report the theme image
                // as missing when nothing new was picked.
                main_img.img_id = response.image_master.img_id;
                main_img.img_url = response.image_master.image_url;
                main_imgView.bind(main_img.img_url, 0, 0);
                edit_title.setText(response.theme);
                startTime = response.begin_time;
                endTime = response.end_time;
                time.setText(DateUtils.formatDate3(startTime) + " - " + DateUtils.formatDate3(endTime));

                exhibitionAddress = new ExhibitionAddressActivity.ExhibitionAddress();
                exhibitionAddress.place = response.place;
                exhibitionAddress.exhibition = response.exhibition;
                address.setText(exhibitionAddress.exhibition);
                // Stored coordinates are kept unless a new address is picked.
                latitude = response.latitude;
                longitude = response.longitude;

                company.setText(response.sponsor);

                // The numeric ticket value becomes a string before TextUtil.formatPrice formats it
                // for the price field.
                price.setText(TextUtil.formatPrice(response.ticket + ""));

                description.setText(response.expo_des);

                for (GetDetailExhibition.Expo_artists artist : response.expo_artists) {

                    ExhibitionArtsSave artistSave = new ExhibitionArtsSave();
                    artistSave.expo_artist_id = artist.expo_artist_id;
                    artistSave.headerImg = artist.headerImg;
                    artistSave.nick_name = artist.name;
                    artist_imgs.add(artistSave);
                }
                refreshArtistImage();

               for (Image_Details artist : response.expo_imgs){
                   AddExhibitionImg exhibitionImg = new AddExhibitionImg();
                   exhibitionImg.img_url = artist.image_detail.image_url;
                   exhibitionImg.img_id = artist.image_detail.img_id;
                   imgs.add(exhibitionImg);
               }
                refreshImage();

                // Curator data arrives separately from the artist list and fills
                // exhibitionArtsSave, which doAdd requires.
                exhibitionArtsSave = new ExhibitionArtsSave();

                exhibitionArtsSave.nick_name = response.expo_plotter.name;
                exhibitionArtsSave.expo_artist_id = response.expo_plotter.expo_artist_id;
                exhibitionArtsSave.headerImg = response.expo_plotter.headerImg;
                planner.setText(exhibitionArtsSave.nick_name);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error);
            }
        });
    }

    private void initImage() {
        img_root = (LinearLayout) findViewById(R.id.img_root);
    }

    /**
     * Uploaded exhibition photos, in the order they are shown and submitted.
     */
    private ArrayList<AddExhibitionImg> imgs = new ArrayList<>();

    /**
     * Clears the row and inflates one cell per photo, each with a visible delete button that
     * removes that entry and redraws. A final cell with its delete button hidden follows. With two
     * photos the row has three cells. Every cell is bound with the EXHIBITION_IMG request code, so
     * its result goes through doAddPicture.
     */
    private void refreshImage() {
        img_root.removeAllViews();

        for (int i = 0; i < imgs.size(); i++) {
            final AddExhibitionImg path = imgs.get(i);
            View rootView = View.inflate(this, R.layout.add_exhibition_activity_img, null);
            img_root.addView(rootView);
            RecyclingImageView img = (RecyclingImageView) rootView.findViewById(R.id.img);
            ImageView deleteView = (ImageView) rootView.findViewById(R.id.delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgs.remove(path);
                    refreshImage();
                }
            });

            img.bind(path.img_url, 0, 0);
            photoUtils.bindDeleteImageView(this, PhotoUtils.PhotoId.EXHIBITION_IMG, img, false, PhotoUtils.PhotoId.EXHIBITION_IMG.ordinal());
        }
        // trailing empty slot for adding a new photo
        View rootView = View.inflate(this, R.layout.add_exhibition_activity_img, null);
        img_root.addView(rootView);
        ImageView deleteView = (ImageView) rootView.findViewById(R.id.delete);
        deleteView.setVisibility(View.GONE);
        RecyclingImageView img = (RecyclingImageView) rootView.findViewById(R.id.img);

        photoUtils.bindDeleteImageView(this, PhotoUtils.PhotoId.EXHIBITION_IMG, img, false, PhotoUtils.PhotoId.EXHIBITION_IMG.ordinal());

    }

    private void initArtistImage() {
        artist_img_root = (LinearLayout) findViewById(R.id.artist_img_root);
    }

    /**
     * Participating artists in display order; each list index serves as currentPosition when that
     * artist is edited.
     */
    private ArrayList<ExhibitionArtsSave> artist_imgs = new ArrayList<>();

    private void refreshArtistImage() {
        artist_img_root.removeAllViews();

        for (int i = 0; i < artist_imgs.size(); i++) {
            final ExhibitionArtsSave path = artist_imgs.get(i);
            View rootView = View.inflate(this, R.layout.add_exhibition_activity_arts_img, null);
            artist_img_root.addView(rootView);
            RecyclingImageView img = (RecyclingImageView) rootView.findViewById(R.id.artist_img);
            ImageView deleteView = (ImageView) rootView.findViewById(R.id.artist_delete);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    artist_imgs.remove(path);
                    refreshArtistImage();
                }
            });

            img.bind(path.headerImg, 0, 0);
            // The index is copied into a final local so the click listener can record which entry
            // is being edited.
            final int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is written onto the list entry before it is passed to the
                    // editor, so the returned artist carries the index that onActivityResult
                    // replaces.
                    path.currentPosition = finalI;
                    startActivityForResult(ExhibitionArtistActivity.createIntent(AddExhibitionActivity.this, false, null, path), PhotoUtils.PhotoId.EXHIBITION_ARTIST_IMG.ordinal());
                }
            });
        }
        // trailing empty slot for adding a new artist
        View rootView = View.inflate(this, R.layout.add_exhibition_activity_arts_img, null);
        artist_img_root.addView(rootView);
        ImageView deleteView = (ImageView) rootView.findViewById(R.id.artist_delete);
        deleteView.setVisibility(View.GONE);
        RecyclingImageView img = (RecyclingImageView) rootView.findViewById(R.id.artist_img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No existing artist is passed here, so the result is appended unless it comes
                // back with a non-negative currentPosition.
                startActivityForResult(ExhibitionArtistActivity.createIntent(AddExhibitionActivity.this, false,null, null), PhotoUtils.PhotoId.EXHIBITION_ARTIST_IMG.ordinal());
            }
        });
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        doAdd();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.time_root:
                // updateExhibition is null when creating and holds the loaded record when editing.
                startActivityForResult(ExhibitionTimeActivity.createIntent(this, updateExhibition), REQUEST_CODE_TIME);
                break;
            case R.id.address_root:
                startActivityForResult(ExhibitionAddressActivity.createIntent(this), REQUEST_CODE_ADDRESS);
                break;
            case R.id.planner_root:
                startActivityForResult(ExhibitionArtistActivity.createIntent(this, true, updateExhibition,null), REQUEST_CODE_PLOTTER);
                break;
        }
    }


    /**
     * Validates first, adding a message for each missing required field to one string, so the user
     * sees all of them in a single dialog and nothing is sent. For example, an empty title and no
     * photos give two messages. Price is the only optional input. Once everything is present it
     * builds the request and closes the screen on success.
     */
    private void doAdd() {
        String content = "";
        if (main_img == null) {
            content += "主题图片不能为空 ";
        }
        if (TextUtils.isEmpty(edit_title.getText().toString())) {
            content += "标题不能为空\n";
        }
        if (startTime <= 0 || endTime < 0) {
            content += "展览时间不能为空\n";
        }
        if (exhibitionAddress == null) {
            content += "展览地点不能为空\n";
        }
        if (TextUtils.isEmpty(company.getText().toString())) {
            content += "主办单位不能为空\n";
        }
        if (TextUtils.isEmpty(description.getText().toString())) {
            content += "描述不能为空\n";
        }
        if (artist_imgs.size() == 0) {
            content += "参展艺术家不能为空\n";
        }
        if (imgs.size() == 0) {
            content += "展览照片不能为空\n";
        }
        if (exhibitionArtsSave == null) {
            content += "策展人不能为空";
        }

        if (!TextUtils.isEmpty(content)) {
            dialogUtil.showDialog(this, "请填写完成发布信息", null, "确认", new DialogUtil.ButtonClickListener() {
                @Override
                public void OnLeftButtonClick() {

                }

                @Override
                public void OnRightButtonClick() {
                    dialogUtil.dismissDialog();
                }
            }, content);
        } else {
            double priceStr;

            // An empty price is sent as 0.
            if (TextUtils.isEmpty(price.getPrice())) {
                priceStr = 0;
            } else {
                priceStr = Double.parseDouble(price.getPrice());
            }

            // ids are sent joined with '|'
            String expo_artist_ids = "";
            // A separator goes before every entry except the one at index 0; artist ids 5, 8 and
            // 12 become "5|8|12".
            for (ExhibitionArtsSave id : artist_imgs) {
                if (artist_imgs.indexOf(id) != 0) {
                    expo_artist_ids += "|";
                }
                expo_artist_ids += id.expo_artist_id;
            }
            String expo_img_ids = "";

            for (AddExhibitionImg id : imgs) {
                if (imgs.indexOf(id) != 0) {
                    expo_img_ids += "|";
                }
                expo_img_ids += id.img_id;
            }
            dialogUtil.showWaitingDialog(this, "正在提交， 请稍后");

            String url = "";
            // The update URL takes the record's eid and an empty string ahead of the same fields
            // the create URL takes.
            if(item != null){
                url = AddExhibition.UpdateInput.getUrlWithParam(item.eid,  "", edit_title.getText().toString(),
                        company.getText().toString(), exhibitionAddress.place,
                        exhibitionArtsSave.expo_artist_id+"", main_img.img_id, expo_artist_ids,
                        expo_img_ids, description.getText().toString(),
                        exhibitionAddress.exhibition, priceStr, longitude, latitude, startTime, endTime);

            }else{
                url = AddExhibition.Input.getUrlWithParam(edit_title.getText().toString(),
                        company.getText().toString(), exhibitionAddress.place,
                        exhibitionArtsSave.expo_artist_id+"", main_img.img_id, expo_artist_ids,
                        expo_img_ids, description.getText().toString(),
                        exhibitionAddress.exhibition, priceStr, longitude, latitude, startTime, endTime);

            }
            // Both endpoints are read as AddExhibition. On error the waiting dialog closes and the
            // screen stays open, so the form can be submitted again.
            API.post(this, url, AddExhibition.class, new API.SuccessListener<AddExhibition>() {
                @Override
                public void onResponse(AddExhibition response) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("添加成功", false);
                    finish();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, so the previous values remain.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoUtils.PhotoId.EXHIBITION_MAIN.ordinal()) {
                doAddMainImage(data, PhotoUtils.PhotoId.EXHIBITION_MAIN);
            } else if (requestCode == REQUEST_CODE_ADDRESS) {
                exhibitionAddress = (ExhibitionAddressActivity.ExhibitionAddress) data.getSerializableExtra(RESULT_ADDRESS);
                address.setText(exhibitionAddress.exhibition);
                // The coordinates come from the device's current location via LocationUtils, not
                // from the picked address.
                longitude = LocationUtils.getInstance().getCurrentLocation().getLongitude();
                latitude = LocationUtils.getInstance().getCurrentLocation().getLatitude();
            } else if (requestCode == REQUEST_CODE_TIME) {
                // A missing extra defaults to 0, which doAdd then reports as an unset time.
                startTime = data.getIntExtra(RESULT_TIME_START, 0);
                endTime = data.getIntExtra(RESULT_TIME_END, 0);
                time.setText(DateUtils.formatDate3(startTime) + " - " + DateUtils.formatDate3(endTime));
            } else if (requestCode == REQUEST_CODE_PLOTTER) {
                exhibitionArtsSave = (ExhibitionArtsSave) data.getSerializableExtra(RESULT_PLOTTER);
                planner.setText(exhibitionArtsSave.nick_name);
            } else if (requestCode == PhotoUtils.PhotoId.EXHIBITION_IMG.ordinal()) {
                // values()[requestCode] turns the code back into EXHIBITION_IMG, because in this
                // branch the code equals that ordinal.
                doAddPicture(data, PhotoUtils.PhotoId.values()[requestCode]);
            } else if (requestCode == PhotoUtils.PhotoId.EXHIBITION_ARTIST_IMG.ordinal()) {
                ExhibitionArtsSave art = (ExhibitionArtsSave) data.getSerializableExtra(RESULT_PLOTTER);
                // an edited artist replaces the entry at its position, a new one is appended
                if (art.currentPosition >= 0) {
                    // Editing the artist at index 1 of three removes index 1 and inserts the
                    // result there, so the list keeps three entries in the same order.
                    artist_imgs.remove(art.currentPosition);
                    artist_imgs.add(art.currentPosition, art);
                    art.currentPosition = -1;

                } else {
                    artist_imgs.add(art);
                }
                // The cast assumes the artist row sits directly inside a HorizontalScrollView;
                // scrolling to the row's width brings the end of the row, including the add slot,
                // into view.
                refreshArtistImage();
                ((HorizontalScrollView) artist_img_root.getParent()).scrollTo(artist_img_root.getWidth(), 0);
            }
        }
    }

    /**
     * Request codes that onActivityResult routes on, and the extra keys it reads from each
     * picker's result Intent.
     */
    public static final int REQUEST_CODE_TIME = 1000;
    public static final int REQUEST_CODE_ADDRESS = 1001;
    public static final int REQUEST_CODE_PLOTTER = 1002;
    public static final String RESULT_TIME_START = "RESULT_TIME_START";
    public static final String RESULT_TIME_END = "RESULT_TIME_END";
    public static final String RESULT_ADDRESS = "RESULT_ADDRESS";
    public static final String RESULT_PLOTTER = "RESULT_PLOTTER";

    /**
     * Uses the fixed file path for this photo id. If the result carries a content Uri, the gallery
     * image is copied there first; otherwise the file at that path is uploaded as is. After the
     * upload, main_img takes the server result, which is null when the upload failed, and the view
     * shows a thumbnail of the local file scaled to the view's current size.
     */
    public void doAddMainImage(Intent data, PhotoUtils.PhotoId photoId) {
        File file = PhotoFileUtils.getPhotoFile(photoId);
        if (data != null && data.getData() != null) {
            PhotoFileUtils.copyFileFromGalleyIntent(this, data, file.getAbsoluteFile());
        }
        doSaveImg(file.getAbsolutePath(), new Callback<AddExhibitionImg>() {
            @Override
            public void callback(AddExhibitionImg data) {

                main_img = data;
                Bitmap bitmap = BitmapUtil.getThumbnailBitmapFromFile(file, main_imgView.getWidth(), main_imgView.getHeight());
                main_imgView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Uploads like doAddMainImage. A returned photo whose img_id matches an existing entry
     * replaces it at the same index; any other is appended. For example, re-uploading onto the
     * second of three photos keeps three entries. The row is then redrawn and scrolled to its end.
     */
    public void doAddPicture(Intent data, PhotoUtils.PhotoId photoId) {
        File file = PhotoFileUtils.getPhotoFile(photoId);
        if (data != null && data.getData() != null) {
            PhotoFileUtils.copyFileFromGalleyIntent(this, data, file.getAbsoluteFile());
        }
        doSaveImg(file.getAbsolutePath(), new Callback<AddExhibitionImg>() {
            @Override
            public void callback(AddExhibitionImg data) {
                // upload failed
                if (data == null)
                    return;

                boolean isContains = false;
                for (AddExhibitionImg item : imgs) {
                    if (item.img_id.equals(data.img_id)) {
                        int index = imgs.indexOf(item);
                        imgs.remove(index);
                        imgs.add(index, data);
                        isContains = true;
                        break;
                    }
                }

                if (!isContains)
                    imgs.add(data);

                refreshImage();
                ((HorizontalScrollView) img_root.getParent()).scrollTo(img_root.getWidth(), 0);
            }
        });
    }

    /**
     * Sends the file as a single multipart part named "image" while a waiting dialog is shown. On
     * success the callback gets the parsed response. On error a toast shows the server's message
     * and the callback gets null, so callers must check for null.
     */
    private void doSaveImg(String filePath, final Callback<AddExhibitionImg> callback) {
        dialogUtil.showWaitingDialog(this, "正在保存图片");
        String url = AddExhibitionImg.Input.getUrlWithParam();
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        fileNames.add("image");
        files.add(new File(filePath));
        API.post(this, url, fileNames, files, AddExhibitionImg.class, new API.SuccessListener<AddExhibitionImg>() {
            @Override
            public void onResponse(AddExhibitionImg response) {
                dialogUtil.dismissWaitingDialog();
                if (callback != null)
                    callback.callback(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                if (callback != null)
                    callback.callback(null);
            }
        });
    }
}
