/*
 * A form for creating an auction item, either from a new upload or from an existing work picked in
 * a dialog shown on open. Picking a work fills in the form, locks it and sets create_id. The
 * title-bar "next" button uploads the form when create_id is empty, stores the returned id, and
 * then opens the publish screen; when an id is already set it goes straight to publishing.
 * Selector screens, photo pickers and the publish screen all report back through onActivityResult,
 * keyed by request code. The imgs, deletes and imgPaths lists share slot indexes, so imgPaths
 * entry i is always shown in imgs slot i.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.activity.works.SelectSetsListActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddWorks;
import com.syrovio.unbounded.common.net.model.GetCategory;
import com.syrovio.unbounded.common.net.model.GetSets;
import com.syrovio.unbounded.common.net.model.UserSetsDetailList;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

public class AddAuctionActivity extends TitleActivity{
    private EditText titleEdit;
    private EditText descriptionEdit;
    private EditText authorEdit;

    private TextView titleText;
    private TextView descriptionText;
    private TextView text_author;
    private TextView setText;
    private TextView sizeText;
    private TextView categoryText;
    private TextView yearText;

    /**
     * Keys under which the selector screens' returned Intents carry their choice; onActivityResult
     * reads them.
     */
    public static final String RESULT_SET = "RESULT_SET";
    public static final String RESULT_SIZE = "RESULT_SIZE";
    public static final String RESULT_CATEGORY = "RESULT_CATEGORY";
    public static final String RESULT_YEAR = "RESULT_YEAR";
    /**
     * Codes for the selector and publish screens. Photo slots instead return with their PhotoId
     * ordinal as the code, and the existing-work picker returns with 10000.
     */
    private static final int REQUEST_CODE_SIZE = 1000;
    private static final int REQUEST_CODE_SET = 1001;
    private static final int REQUEST_CODE_CATEGORY = 1002;
    private static final int REQUEST_CODE_YEAR = 1003;
    private static final int REQUEST_CODE_ADD_PUBLISH = 1004;
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AddAuctionActivity.class);
        return intent;
    }

    /**
     * imgs and deletes each hold the five slot views in slot order. imgPaths holds one path per
     * filled slot, packed from slot 0, so its size runs from 0 to 5.
     */
    private ArrayList<RecyclingImageView> imgs=new ArrayList<>();
    private ArrayList<ImageView> deletes=new ArrayList<>();
    private ArrayList<String> imgPaths=new ArrayList<>();
    /**
     * Maps a slot index to the PhotoId whose file stores that slot's picture; removeImage uses it
     * to move files down.
     */
    private static final PhotoUtils.PhotoId[] SLOT_IDS = {PhotoUtils.PhotoId.TREND_1, PhotoUtils.PhotoId.TREND_2,
            PhotoUtils.PhotoId.TREND_3, PhotoUtils.PhotoId.TREND_4, PhotoUtils.PhotoId.TREND_5};
    private DialogUtil dialogUtil = new DialogUtil();
    private PhotoUtils photoUtils = new PhotoUtils();
    /**
     * Empty until an upload succeeds or an existing work is picked; onRightClicked uses it to
     * choose between uploading and going straight to publishing.
     */
    private String create_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_auction_activity);
        setTitleText("发布拍品");
        setRightText("下一步");
        titleEdit=(EditText)findViewById(R.id.edit_title);
        descriptionEdit=(EditText) findViewById(R.id.good_description);
        authorEdit=(EditText) findViewById(R.id.author);

        titleText=(TextView)findViewById(R.id.text_title);
        descriptionText=(TextView)findViewById(R.id.text_good_description);
        text_author=(TextView)findViewById(R.id.text_author);
        setText=(TextView)findViewById(R.id.product_default);
        sizeText=(TextView)findViewById(R.id.textview_size);
        categoryText=(TextView)findViewById(R.id.select_category);
        yearText=(TextView)findViewById(R.id.select_year_month);

        findViewById(R.id.product_set).setOnClickListener(this);
        findViewById(R.id.product_size).setOnClickListener(this);
        findViewById(R.id.product_category).setOnClickListener(this);
        findViewById(R.id.product_date).setOnClickListener(this);
        findViewById(R.id.look_agrree).setOnClickListener(this);
        findViewById(R.id.check_text).setOnClickListener(this);

        // Each counter shows the current length against its limit, for example "7/10". The watcher
        // only displays the count and does not cut the text.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                int length =s.length();
                titleText.setText(length+"/10");
            }
        });


        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                int length =s.length();
                descriptionText.setText(length+"/300");
            }
        });

        authorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length=s.length();
                text_author.setText(length+"/10");
            }
        });
        // initImage must fill imgs and deletes before refreshImage indexes into them; the chooser
        // dialog opens last, over the drawn form.
        initImage();
        refreshImage();  
        alertChoose();
    }

    /**
     * Choice 0 only dismisses the dialog, leaving the blank new-item form. Choice 1 opens the work
     * picker with code 10000; its result fills the form through refreshView.
     */
    private void alertChoose(){
        ArrayList<String> list=new ArrayList<>();
        list.add("上传新拍品");
        list.add("从已有作品中选择");
        dialogUtil.showListDialog(this, null, null, null, list, new DialogUtil.ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    dialogUtil.dismissListDialog();
                } else if (position == 1) {
                    startActivityForResult(SelectSetsListActivity.createIntent(AddAuctionActivity.this,true), 10000);
                }
            }
        });
    }
    private void initImage(){
        imgs.add((RecyclingImageView) findViewById(R.id.img1));
        imgs.add((RecyclingImageView) findViewById(R.id.img2));
        imgs.add((RecyclingImageView) findViewById(R.id.img3));
        imgs.add((RecyclingImageView) findViewById(R.id.img4));
        imgs.add((RecyclingImageView) findViewById(R.id.img5));
        // The if chain gives slot i the same PhotoId as SLOT_IDS[i]. Its ordinal is passed along
        // and later returns as the request code that onActivityResult maps back through
        // PhotoId.values().
        PhotoUtils.PhotoId photoId = null;
        for (int i = 0; i < imgs.size(); i++) {

            if (i == 0) {
                photoId = PhotoUtils.PhotoId.TREND_1;
            } else if (i == 1) {
                photoId = PhotoUtils.PhotoId.TREND_2;
            } else if (i == 2) {
                photoId = PhotoUtils.PhotoId.TREND_3;
            } else if (i == 3) {
                photoId = PhotoUtils.PhotoId.TREND_4;
            } else if (i == 4) {
                photoId = PhotoUtils.PhotoId.TREND_5;
            }
            photoUtils.bindDeleteImageView(this, photoId, imgs.get(i), false, photoId.ordinal());
        }
        // Delete buttons are added in slot order so that onClick can map delete1 to delete5 onto
        // indexes 0 to 4.
        deletes.add((ImageView) findViewById(R.id.delete1));
        deletes.add((ImageView) findViewById(R.id.delete2));
        deletes.add((ImageView) findViewById(R.id.delete3));
        deletes.add((ImageView) findViewById(R.id.delete4));
        deletes.add((ImageView) findViewById(R.id.delete5));
        for(ImageView img:deletes){
            img.setOnClickListener(this);
        }
    }

    /**
     * Filled slots show a thumbnail and their delete button, the first empty slot shows the add
     * icon, and later empty slots are hidden. For example, with two paths, slots 0 and 1 show
     * pictures, slot 2 shows the add icon, and slots 3 and 4 are invisible. With five paths the
     * second loop does nothing.
     */
    private void refreshImage(){
        for(int i=0;i<imgPaths.size();i++) {
            String path = imgPaths.get(i);
            RecyclingImageView img = imgs.get(i);
            ImageView deleteView = deletes.get(i);
            deleteView.setVisibility(View.VISIBLE);
            ((RelativeLayout) img.getParent()).setVisibility(View.VISIBLE);

            // The thumbnail is scaled to the view's current width and height. The first call in
            // onCreate has no paths, so this line does not run before layout.
            Bitmap bitmap= BitmapUtil.getThumbnailBitmapFromFile(new File(path), img.getWidth(), img.getHeight());
            img.setImageBitmap(bitmap);

        }
        for(int i=imgPaths.size();i<imgs.size();i++){
            ImageView deleteView=deletes.get(i);
            deleteView.setVisibility(View.INVISIBLE);
            RecyclingImageView img=imgs.get(i);
            img.setImageResource(R.drawable.ic_add_image);
            if (i == imgPaths.size()) {
                ((RelativeLayout) img.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) img.getParent()).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps paths packed and file names tied to slots. For example, with four pictures, deleting
     * index 1 leaves [p0, p2, p3]; the TREND_3 file is then renamed to the TREND_2 file and the
     * TREND_4 file to the TREND_3 file, and each list entry is updated to its new path.
     */
    private void removeImage(int index) {
        imgPaths.remove(index);
        // Later files move down one slot so each slot keeps its own PhotoId file.
        for (int i = index; i < imgPaths.size(); i++) {
            File target = PhotoFileUtils.getPhotoFile(SLOT_IDS[i]);
            // Clears the file that is already at the lower slot before the next slot's file is
            // renamed onto it.
            target.delete();
            new File(imgPaths.get(i)).renameTo(target);
            imgPaths.set(i, target.getAbsolutePath());
        }
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        // No id yet means the form must first be uploaded through doAdd, whose success callback
        // then calls startToNext.
        if (TextUtils.isEmpty(create_id)) {
            doAdd();
        } else {
            startToNext();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.product_set:
                startActivityForResult(SelectSetsActivity.createIntent(this), REQUEST_CODE_SET);
                break;
            case R.id.product_size:
                startActivityForResult(SelectSizeActivity.createIntent(this), REQUEST_CODE_SIZE);
                break;
            case R.id.product_category:
                startActivityForResult(SelectCategoryActivity.createIntent(this), REQUEST_CODE_CATEGORY);
                break;
            case R.id.product_date:
                startActivityForResult(SelectYearActivity.createIntent(this), REQUEST_CODE_YEAR);
                break;
            // Each delete packs the list first and then redraws every slot from imgPaths.
            case R.id.delete1:
                removeImage(0);
                refreshImage();
                break;
            case R.id.delete2:
                removeImage(1);
                refreshImage();
                break;
            case R.id.delete3:
                removeImage(2);
                refreshImage();
                break;
            case R.id.delete4:
                removeImage(3);
                refreshImage();
                break;
            case R.id.delete5:
                removeImage(4);
                refreshImage();
                break;
            case R.id.look_agrree:
                startActivity(WebActivity.createIntent(this, "http://service.example/api//buyer_agr.html"));
                break;
            case R.id.check_text:
                // Tapping the label text toggles the checkbox as if the box itself had been
                // tapped.
                findViewById(R.id.check_box).performClick();
                break;
            default:break;
        }
    }
    /**
     * Both guards must pass: the agreement box must be ticked and create_id must be set. Only then
     * does the publish screen open with the id.
     */
    private void startToNext() {

        CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
        if (!checkBox.isChecked()) {
            dialogUtil.showToast("请先阅读并勾选出售协议", false);
            return;
        }

        if (TextUtils.isEmpty(create_id)) {
            return;
        }
        startActivityForResult(PublishAuctionActivity.createIntent(this, create_id), REQUEST_CODE_ADD_PUBLISH);
    }

    /**
     * The agreement check comes first, then every empty required field is collected into one
     * newline-separated message, so the user sees all gaps in a single dialog. Only a complete
     * form is uploaded.
     */
    private void doAdd() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
        if (!checkBox.isChecked()) {
            dialogUtil.showToast("请先阅读并勾选出售协议", false);
            return;
        }
        String content = "";
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            content += "标题不能为空\n";
        }
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            content += "描述不能为空\n";
        }
        if (imgPaths.size() == 0) {
            content += "图片不能为空\n";
        }
        if (TextUtils.isEmpty(authorEdit.getText().toString())) {
            content += "作者不能为空\n";
        }
        // Size and category are checked through their text views, which are filled only by their
        // selector screens.
        if (TextUtils.isEmpty(sizeText.getText().toString())) {
            content += "尺寸不能为空\n";
        }
        if (TextUtils.isEmpty(categoryText.getText().toString())) {
            content += "类别不能为空";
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
            return;
        }
        dialogUtil.showWaitingDialog(this, "正在提交， 请稍后");
        // The category tag is set together with the category text in onActivityResult, so a
        // non-empty category implies the tag is present. The set is optional and is sent as an
        // empty string when no set was chosen.
        String url = AddWorks.Input.getUrlWithParam(authorEdit.getText().toString()
                , ((GetCategory.Classify) categoryText.getTag()).create_classify_id
                , setText.getTag() == null ? "" : ((GetSets.Category) setText.getTag()).create_type_id
                , descriptionEdit.getText().toString()
                , titleEdit.getText().toString()
                , 0.0
                , sizeText.getText().toString()
                , yearText.getText().toString()
                , LoginUtils.getInstance().getSeesionToken());

        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        // Parts are numbered from 1 in slot order. For example, three pictures are sent as image1,
        // image2 and image3, with slot 0 first.
        for (int i = 0; i < imgPaths.size(); i++) {
            fileNames.add("image" + (i + 1));
            files.add(new File(imgPaths.get(i)));
        }
        API.post(this, url, fileNames, files, AddWorks.class, new API.SuccessListener<AddWorks>() {
            @Override
            public void onResponse(AddWorks response) {
                // Storing the id means later "next" taps skip the upload. startToNext then checks
                // the agreement again before opening the publish screen.
                create_id = response.create_id;
                dialogUtil.dismissWaitingDialog();
                startToNext();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                // On failure create_id stays empty, so the next tap uploads again.
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results change the form; a cancelled selector leaves the previous choice in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SIZE) {
                String size = data.getStringExtra(RESULT_SIZE);
                sizeText.setText(size);
            } else if (requestCode == REQUEST_CODE_CATEGORY) {
                // The tag keeps the whole category object, because doAdd reads create_classify_id
                // from it and not from the shown name.
                GetCategory.Classify category = (GetCategory.Classify) data.getSerializableExtra(RESULT_CATEGORY);
                categoryText.setTag(category);
                categoryText.setText(category.name);
            } else if (requestCode == REQUEST_CODE_SET) {
                GetSets.Category category = (GetSets.Category) data.getSerializableExtra(RESULT_SET);
                setText.setTag(category);
                setText.setText(category.create_type_name);
            } else if (requestCode == REQUEST_CODE_YEAR) {
                yearText.setText(data.getStringExtra(RESULT_YEAR));
            } else if (requestCode == PhotoUtils.PhotoId.TREND_1.ordinal() ||
                    requestCode == PhotoUtils.PhotoId.TREND_2.ordinal() ||
                    requestCode == PhotoUtils.PhotoId.TREND_3.ordinal() ||
                    requestCode == PhotoUtils.PhotoId.TREND_4.ordinal() ||
                    requestCode == PhotoUtils.PhotoId.TREND_5.ordinal()) {
                // The request code is the slot's PhotoId ordinal, so values()[requestCode]
                // recovers the PhotoId that was bound in initImage.
                doAddPicture(data, PhotoUtils.PhotoId.values()[requestCode]);
            } else if (requestCode == 10000) {
                // an existing work was picked: reuse it instead of uploading a new one
                UserSetsDetailList.Data works = (UserSetsDetailList.Data) data.getSerializableExtra("RESULT_WORKS");
                // With create_id set, the next tap goes straight to publishing and does not upload
                // the locked form.
                create_id = works.create_id;
                refreshView(works);
            } else if (requestCode == REQUEST_CODE_ADD_PUBLISH) {
                // Passes the publish screen's auction id back to the caller under the same key;
                // AddActivity uses it to open the auction detail.
                Intent i = new Intent();
                i.putExtra("OUTPUT_AUCTION_ID", data.getStringExtra("OUTPUT_AUCTION_ID"));
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Fills the form from the picked work and then disables the text fields, the selector rows and
     * the image slots so they cannot be edited. imgPaths is rebuilt with remote thumbnail URLs:
     * the master image first, then each detail image. Delete buttons are hidden and slots beyond
     * the image count are made invisible without an add icon.
     */
    private void refreshView(UserSetsDetailList.Data works) {
        titleEdit.setText(works.name);
        descriptionEdit.setText(works.intro);
        authorEdit.setText(works.author);
        setText.setText(works.create_type_name);
        sizeText.setText(works.size);
        categoryText.setText(works.create_classify_name);
        yearText.setText(works.year);
        titleEdit.setEnabled(false);
        descriptionEdit.setEnabled(false);
        authorEdit.setEnabled(false);
        setText.setEnabled(false);
        ((View)setText.getParent()).setEnabled(false);
        ((View)sizeText.getParent()).setEnabled(false);
        ((View)categoryText.getParent()).setEnabled(false);
        ((View)yearText.getParent()).setEnabled(false);
        sizeText.setEnabled(false);
        categoryText.setEnabled(false);
        yearText.setEnabled(false);
        imgPaths.clear();
        imgPaths.add(works.image_master_thumbnail.image_url);
        for (Image_Details image_details : works.image_details) {
            imgPaths.add(image_details.image_detail_thumbnail.image_url);
        }
        for(int i=0;i<imgPaths.size();i++){
            String path=imgPaths.get(i);
            RecyclingImageView img=imgs.get(i);
            img.setEnabled(false);
            deletes.get(i).setVisibility(View.GONE);
            ((RelativeLayout)img.getParent()).setVisibility(View.VISIBLE);
            // Remote URLs are loaded through the view's own bind method, whereas local files go
            // through BitmapUtil in refreshImage.
            img.bind(path, 0, 0);
            // Slot 0 holds the master image, so only it shows the main-image marker.
            if (i == 0) {
                ViewGroup group = (ViewGroup) img.getParent();
                group.findViewById(R.id.main_image).setVisibility(View.VISIBLE);
            }
        }

        for(int i=imgPaths.size();i<imgs.size();i++){
            ((View)imgs.get(i).getParent()).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Each slot writes to its own fixed file. When data carries a Uri, the picked image is copied
     * into that file; otherwise the file is used as it is. If the path is already listed, the slot
     * is being replaced and keeps its index. If not, it is appended. For example, with slots 0 and
     * 1 filled, a TREND_3 pick is added at index 2. refreshImage then reloads every thumbnail from
     * disk.
     */
    public void doAddPicture(Intent data, PhotoUtils.PhotoId photoId) {
        File file = PhotoFileUtils.getPhotoFile(photoId);
        if (data != null && data.getData() != null) {
            PhotoFileUtils.copyFileFromGalleyIntent(this, data, file.getAbsoluteFile());
        }
        boolean isContains = false;
        for (String imgUrl : imgPaths) {
            if (imgUrl.equals(file.getAbsolutePath())) {
                int index = imgPaths.indexOf(imgUrl);
                imgPaths.remove(index);
                imgPaths.add(index, file.getAbsolutePath());
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            imgPaths.add(file.getAbsolutePath());
        }
        refreshImage();
    }

}
