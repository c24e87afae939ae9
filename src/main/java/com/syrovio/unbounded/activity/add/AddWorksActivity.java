/*
 * Lets the user create a work listing or edit or re-list an existing one: they fill in text
 * fields, pick up to five images and choose size, set, category and year in picker screens. When
 * started with a work id, onCreate loads the work's details, and refreshView fills the form from
 * them; imgPaths then holds remote image URLs alongside local files. imgPaths is the shared state
 * behind the five image slots: refreshImage draws it, doAddPicture and removeImage change it, and
 * doAdd uploads it in order. The title-bar button calls either doAdd, which posts all fields plus
 * image files, or doPutAway, which posts only the price for an existing work.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddWorks;
import com.syrovio.unbounded.common.net.model.AddWorksDynamic;
import com.syrovio.unbounded.common.net.model.GetCategory;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.net.model.GetSets;
import com.syrovio.unbounded.common.net.model.PutawayWorks;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PriceEditText;
import com.syrovio.unbounded.common.utils.BitmapUtil;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * Title: 发布作品
 * </p>
 */
public class AddWorksActivity extends TitleActivity {
    /**
     * Intent extra keys read in onCreate; INPUT_DATA carries the work id that switches the screen
     * into edit mode.
     */
    private static final String INPUT_DATA = "INPUT_DATA";
    private static final String INPUT_UPDATE = "INPUT_UPDATE";
    private static final String INPUT_EDITABLE = "INPUT_EDITABLE";
    private static final String INPUT_FILEPATH = "INPUT_FILEPATH";
    /**
     * Result extra keys that the picker screens fill and onActivityResult reads back.
     */
    public static final String RESULT_SIZE = "RESULT_SIZE";
    public static final String RESULT_YEAR = "RESULT_YEAR";
    public static final String RESULT_CATEGORY = "RESULT_CATEGORY";
    public static final String RESULT_SET = "RESULT_SET";
    /**
     * The five image slot views, filled in initImage in slot order; index i here matches index i
     * in imgPaths and deletes.
     */
    private ArrayList<RecyclingImageView> imgs = new ArrayList<>();
    /**
     * Per-slot delete buttons, in the same slot order as imgs.
     */
    private ArrayList<ImageView> deletes = new ArrayList<>();
    private EditText titleEdit;
    private EditText descriptionEdit;
    private PriceEditText priceEdit;
    private EditText authorEdit;
    private TextView titleText;
    private TextView text_author;
    private TextView descriptionText;
    private TextView setText;
    private TextView sizeText;
    private TextView categoryText;
    private TextView yearText;
    /**
     * Id of the work being edited; empty or null means a new work is being created.
     */
    private String create_id;
    /**
     * Detail response from loadData; doPutAway and the category fallback in doAdd read it, so they
     * rely on that load having succeeded.
     */
    private GetDetailWorks getDetailWorks;
    private SwitchViewUtil switchViewUtil;
    /**
     * Whether the loaded work's fields stay enabled; together with update it picks the action in
     * onRightClicked.
     */
    private boolean editable;
    private boolean update;
    /**
     * Image sources in display and upload order, each either a remote URL (contains "http") or a
     * local absolute file path; at most five, one per slot.
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * Slot index to PhotoId, so slot i always stores its local copy in the file for SLOT_IDS[i].
     */
    private static final PhotoUtils.PhotoId[] SLOT_IDS = {PhotoUtils.PhotoId.WORKS_1, PhotoUtils.PhotoId.WORKS_2,
            PhotoUtils.PhotoId.WORKS_3, PhotoUtils.PhotoId.WORKS_4, PhotoUtils.PhotoId.WORKS_5};
    private String filePath;//local图片
    /**
     * Request codes for the picker screens; onActivityResult uses PhotoId ordinals for images, so
     * these need to stay clear of those values.
     */
    private static final int REQUEST_CODE_SIZE = 1000;
    private static final int REQUEST_CODE_SET = 1001;
    private static final int REQUEST_CODE_CATEGORY = 1002;
    private static final int REQUEST_CODE_YEAR = 1003;
    private DialogUtil dialogUtil = new DialogUtil();
    private PhotoUtils photoUtils = new PhotoUtils();

    /**
     * Starts a new listing with one image already chosen; onCreate puts this path into the first
     * slot.
     */
    public static Intent createIntent(Context context, String filePath) {
        Intent intent = new Intent(context, AddWorksActivity.class);
        intent.putExtra(INPUT_FILEPATH, filePath);
        return intent;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AddWorksActivity.class);
        return intent;
    }

    /**
     * Opens an existing work; editable keeps fields enabled, and update decides between a full
     * edit post and a price-only post.
     */
    public static Intent createIntent(Context context, String create_id,
            boolean editable, boolean update) {
        Intent intent = new Intent(context, AddWorksActivity.class);
        intent.putExtra(INPUT_DATA, create_id);
        intent.putExtra(INPUT_EDITABLE, editable);
        intent.putExtra(INPUT_UPDATE, update);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_works_activity);
        setTitleText("发布作品");
        setRightText("发布");
        titleEdit = (EditText) findViewById(R.id.edit_title);
        descriptionEdit = (EditText) findViewById(R.id.good_description);
        priceEdit = (PriceEditText) findViewById(R.id.edit_price);
        authorEdit = (EditText) findViewById(R.id.author);
        titleText = (TextView) findViewById(R.id.text_title);
        text_author = (TextView) findViewById(R.id.text_author);
        descriptionText = (TextView) findViewById(R.id.text_good_description);
        setText = (TextView) findViewById(R.id.product_default);
        sizeText = (TextView) findViewById(R.id.textview_size);
        categoryText = (TextView) findViewById(R.id.select_category);
        yearText = (TextView) findViewById(R.id.select_year_month);
        findViewById(R.id.product_set).setOnClickListener(this);
        findViewById(R.id.product_size).setOnClickListener(this);
        findViewById(R.id.product_category).setOnClickListener(this);
        findViewById(R.id.product_date).setOnClickListener(this);
        findViewById(R.id.look_agrree).setOnClickListener(this);
        findViewById(R.id.check_text).setOnClickListener(this);

        // The three watchers only refresh the character counters below each field; they do not
        // limit or trim input.
        authorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                text_author.setText(length + "/10");
            }
        });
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
                titleText.setText(length + "/10");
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
                int length = s.length();
                descriptionText.setText(length + "/300");
            }
        });
        // Slot views and delete buttons must be bound before refreshImage runs, since it indexes
        // imgs and deletes by position.
        initImage();
        refreshImage();
        create_id = getIntent().getStringExtra(INPUT_DATA);
        editable = getIntent().getBooleanExtra(INPUT_EDITABLE, false);
        update = getIntent().getBooleanExtra(INPUT_UPDATE, false);
        // Edit mode: the form is hidden behind a loading view until loadData fills it.
        if (!TextUtils.isEmpty(create_id)) {
            setTitleText("编辑出售");
            switchViewUtil = new SwitchViewUtil(this, mContentView);
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData(create_id);
        }

        // A path passed in by createIntent(context, filePath) becomes the first image and the
        // slots are redrawn.
        filePath = getIntent().getStringExtra(INPUT_FILEPATH);
        if (!TextUtils.isEmpty(filePath)) {
            imgPaths.add(filePath);
            refreshImage();
        }
    }

    /**
     * Posts the work id with the session token; on success shows the form and fills it, on failure
     * swaps in the error layout and shows the server's error text.
     */
    private void loadData(String create_id) {
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        String url = GetDetailWorks.Input.getUrlWithParam(create_id,
                LoginUtils.getInstance().getSeesionToken());
        API.post(this, url, GetDetailWorks.class,
                new API.SuccessListener<GetDetailWorks>() {
                    @Override
                    public void onResponse(GetDetailWorks response) {
                        switchViewUtil.showMainView();
                        getDetailWorks = response;
                        refreshView(response);

                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        switchViewUtil
                                .showCustomView(R.layout.common_layout_listview_error);
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });

    }

    /**
     * Copies the detail response into the form, putting the master thumbnail first and the detail
     * thumbnails after it in imgPaths, so the main image goes back into slot 0.
     */
    private void refreshView(GetDetailWorks response) {
        titleEdit.setText(response.createsDetail.name);
        descriptionEdit.setText(response.createsDetail.intro);
        imgPaths.add(response.createsDetail.image_master_thumbnail.image_url);
        for (Image_Details detail : response.createsDetail.image_details) {
            imgPaths.add(detail.image_detail_thumbnail.image_url);
        }
        refreshImage();
        priceEdit.setText(TextUtil.formatPrice(response.createsDetail.price));
        authorEdit.setText(response.createsDetail.author);
        setText.setText(response.createsDetail.create_type_name);
        sizeText.setText(response.createsDetail.size);
        categoryText.setText(response.createsDetail.create_classify_name);
        yearText.setText(response.createsDetail.year);
        // Read-only mode also disables the parent rows of the picker texts, so the click listeners
        // set in onCreate do not fire; the price field stays editable.
        if (!editable) {
            titleEdit.setEnabled(false);
            descriptionEdit.setEnabled(false);
            authorEdit.setEnabled(false);
            ((View) setText.getParent()).setEnabled(false);
            ((View) sizeText.getParent()).setEnabled(false);
            ((View) categoryText.getParent()).setEnabled(false);
            ((View) yearText.getParent()).setEnabled(false);
        }
    }

    /**
     * Binds each slot view to its PhotoId, with i mapped to WORKS_(i+1) as in SLOT_IDS, and passes
     * the ordinal so the picked image comes back to onActivityResult under that request code.
     */
    private void initImage() {
        imgs.add((RecyclingImageView) findViewById(R.id.img1));
        imgs.add((RecyclingImageView) findViewById(R.id.img2));
        imgs.add((RecyclingImageView) findViewById(R.id.img3));
        imgs.add((RecyclingImageView) findViewById(R.id.img4));
        imgs.add((RecyclingImageView) findViewById(R.id.img5));
        PhotoUtils.PhotoId photoId = null;
        for (int i = 0; i < imgs.size(); i++) {
            if (i == 0) {
                photoId = PhotoUtils.PhotoId.WORKS_1;
            } else if (i == 1) {
                photoId = PhotoUtils.PhotoId.WORKS_2;
            } else if (i == 2) {
                photoId = PhotoUtils.PhotoId.WORKS_3;
            } else if (i == 3) {
                photoId = PhotoUtils.PhotoId.WORKS_4;
            } else if (i == 4) {
                photoId = PhotoUtils.PhotoId.WORKS_5;
            }
            photoUtils.bindDeleteImageView(this, photoId, imgs.get(i), false, photoId.ordinal());
        }

        deletes.add((ImageView) findViewById(R.id.delete1));
        deletes.add((ImageView) findViewById(R.id.delete2));
        deletes.add((ImageView) findViewById(R.id.delete3));
        deletes.add((ImageView) findViewById(R.id.delete4));
        deletes.add((ImageView) findViewById(R.id.delete5));
        // Gives the delete buttons this activity as a default listener; refreshImage replaces it
        // with a per-path listener on every slot that holds an image.
        for (ImageView img : deletes) {
            img.setOnClickListener(this);
        }


    }

    /**
     * Removes one image and moves the later local files down so that file names keep matching slot
     * ids. Example with local files A, B, C in slots 0 to 2: removing index 0 leaves [B, C]; B is
     * renamed onto the WORKS_1 file after that file is deleted, and C onto the WORKS_2 file.
     */
    private void removeImage(int index) {
        imgPaths.remove(index);
        // Later picked files move down one slot so each slot keeps its own PhotoId file.
        for (int i = index; i < imgPaths.size(); i++) {
            // Remote URLs have no slot file yet, so only local paths are renamed.
            if (!imgPaths.get(i).contains("http")) {
                File target = PhotoFileUtils.getPhotoFile(SLOT_IDS[i]);
                target.delete();
                new File(imgPaths.get(i)).renameTo(target);
                imgPaths.set(i, target.getAbsolutePath());
            }
        }
    }

    /**
     * Redraws every slot from imgPaths: filled slots show their image and delete button, the first
     * empty slot shows the add icon, and the rest are hidden.
     */
    private void refreshImage() {
        int i = 0;
        for (i = 0; i < imgPaths.size(); i++) {
            final String path = imgPaths.get(i);
            RecyclingImageView img = imgs.get(i);
            final ImageView deleteView = deletes.get(i);
            deleteView.setVisibility(View.VISIBLE);
            ((RelativeLayout) img.getParent()).setVisibility(View.VISIBLE);
            // Remote images are loaded by URL; once loaded, they are saved into the slot's PhotoId
            // file and the list entry is replaced with that local path, so doAdd can upload them
            // as files.
            if (path.contains("http")) {
                final int finalI = i;
                img.bind(path, 0, 0, null, new RecyclingImageView.BindCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // finalI is the slot at bind time, so the file for that slot's PhotoId
                        // receives the image.
                        PhotoUtils.PhotoId photoId = PhotoUtils.PhotoId.WORKS_1;
                        if (finalI == 0) {
                            photoId = PhotoUtils.PhotoId.WORKS_1;
                        } else if (finalI == 1) {
                            photoId = PhotoUtils.PhotoId.WORKS_2;
                        } else if (finalI == 2) {
                            photoId = PhotoUtils.PhotoId.WORKS_3;
                        } else if (finalI == 3) {
                            photoId = PhotoUtils.PhotoId.WORKS_4;
                        } else if (finalI == 4) {
                            photoId = PhotoUtils.PhotoId.WORKS_5;
                        }
                        File file = PhotoFileUtils.getPhotoFile(photoId);
                        BitmapUtil.drawableTofile(drawable, file.getAbsolutePath());
                        imgPaths.remove(finalI);
                        imgPaths.add(finalI, file.getAbsolutePath());
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                // Local files are decoded as thumbnails sized to the view.
                Bitmap bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(path),
                        img.getWidth(), img.getHeight());
                img.setImageBitmap(bitmap);
            }

            // The delete handler looks up its path at click time instead of using i, since earlier
            // removals shift later positions.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(imgPaths.indexOf(path));
                    refreshImage();
                }
            });

        }
        // Example with two images: slot 2 gets the add icon and stays visible, while slots 3 and 4
        // are hidden. With five images this loop does not run.
        for (i = imgPaths.size(); i < imgs.size(); i++) {
            ImageView deleteView = deletes.get(i);
            deleteView.setVisibility(View.INVISIBLE);
            RecyclingImageView img = imgs.get(i);
            img.setImageResource(R.drawable.ic_add_image);
            if (i == imgPaths.size()) {
                ((RelativeLayout) img.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) img.getParent()).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Edit mode with editable set posts a full edit when update is true and a price-only re-list
     * otherwise; a new work always posts a full add; a read-only loaded work does nothing here.
     */
    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        if (editable && !TextUtils.isEmpty(create_id)) {
            if (update) {
                doAdd();
            } else {
                doPutAway();
            }
        } else if (TextUtils.isEmpty(create_id)) {
            doAdd();
        }

    }

    /**
     * Posts the loaded work's id and type id with a new price; needs the agreement box checked and
     * getDetailWorks loaded.
     */
    private void doPutAway() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
        if (!checkBox.isChecked()) {
            dialogUtil.showToast("请先阅读并勾选出售协议", false);
            return;
        }

        // An empty or unparsable price falls back to 0.
        double price = 0;
        try {
            if (TextUtils.isEmpty(priceEdit.getPrice())) {
                price = 0;
            } else {
                price = Double.parseDouble(priceEdit.getPrice());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        dialogUtil.showWaitingDialog(this, "正在提交， 请稍后");
        String url = PutawayWorks.Input.getUrlWithParam(getDetailWorks.createsDetail.create_id,
                getDetailWorks.createsDetail.create_type_id, price);
        API.post(this, url, PutawayWorks.class, new API.SuccessListener<PutawayWorks>() {
            @Override
            public void onResponse(PutawayWorks response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("修改成功", false);
                // On success the screen closes without setting a result.
                AddWorksActivity.this.finish();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
            }
        });
    }

    /**
     * Each picker row opens its selection screen for a result; the agreement text toggles the
     * checkbox through performClick so its listeners run as on a direct tap.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.product_set:
                startActivityForResult(SelectSetsActivity.createIntent(this), REQUEST_CODE_SET);
                break;
            case R.id.product_size:
                startActivityForResult(SelectSizeActivity.createIntent(this), REQUEST_CODE_SIZE);
                break;
            case R.id.product_category:
                startActivityForResult(SelectCategoryActivity.createIntent(this),
                        REQUEST_CODE_CATEGORY);
                break;
            case R.id.product_date:
                startActivityForResult(SelectYearActivity.createIntent(this), REQUEST_CODE_YEAR);
                break;
            case R.id.check_text:
                CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
                checkBox.performClick();
                break;
            case R.id.look_agrree:
                startActivity(WebActivity.createIntent(this,
                        "http://works.example/api//buyer_agr.html"));
                break;
            default:
                break;
        }

    }

    /**
     * Checks the agreement box, gathers every missing required field into one message, then posts
     * all fields and images as a multipart request.
     */
    private void doAdd() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
        if (!checkBox.isChecked()) {
            dialogUtil.showToast("请先阅读并勾选出售协议", false);
            return;
        }

        // Each empty field adds its own line, so one dialog lists every problem; the set and year
        // are not checked.
        String msg = "";
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            msg += "标题不能为空\n";
        }
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            msg += "描述不能为空\n";
        }
        if (imgPaths.size() == 0) {
            msg += "图片不能为空\n";
        }
        if (TextUtils.isEmpty(authorEdit.getText().toString())) {
            msg += "作者不能为空\n";
        }
        if (TextUtils.isEmpty(sizeText.getText().toString())) {
            msg += "尺寸不能为空\n";
        }
        if (TextUtils.isEmpty(categoryText.getText().toString())) {
            msg += "类别不能为空";
        }

        if (!TextUtils.isEmpty(msg)) {
            dialogUtil.showDialog(this, "请填写完成发布信息", null, "确认", new DialogUtil.ButtonClickListener() {
                @Override
                public void OnLeftButtonClick() {
                }

                @Override
                public void OnRightButtonClick() {
                    dialogUtil.dismissDialog();
                }
            }, msg);
            return;
        }

        // Same price rule as doPutAway: empty or unparsable input is sent as 0.
        double price = 0;
        try {
            if (TextUtils.isEmpty(priceEdit.getPrice())) {
                price = 0;
            } else {
                price = Double.parseDouble(priceEdit.getPrice());
            }
        } catch (NumberFormatException e) {

        }
        dialogUtil.showWaitingDialog(this, "正在提交， 请稍后");
        // Category id comes from the picker's tag; when the tag is null the category text came
        // from refreshView, so the loaded work's id is used. An unset set tag is sent as an empty
        // string.
        String url = AddWorks.Input.getUrlWithParam(
                authorEdit.getText().toString(),
                categoryText.getTag() == null ? getDetailWorks.createsDetail.create_classify_id
                        : ((GetCategory.Classify) categoryText.getTag()).create_classify_id,
                setText.getTag() == null ? ""
                        : ((GetSets.Category) setText.getTag()).create_type_id,
                descriptionEdit.getText().toString(), titleEdit.getText().toString(),
                price, sizeText.getText().toString(), yearText.getText().toString(),
                LoginUtils.getInstance().getSeesionToken());
        // With a work id the edit endpoint replaces the add endpoint, using the same fields plus
        // that id.
        if (!TextUtils.isEmpty(create_id)) {
            url = AddWorks.EditInput.getUrlWithParam(create_id,
                    authorEdit.getText().toString(),
                    categoryText.getTag() == null ? getDetailWorks.createsDetail.create_classify_id
                            : ((GetCategory.Classify) categoryText.getTag()).create_classify_id,
                    setText.getTag() == null ? ""
                            : ((GetSets.Category) setText.getTag()).create_type_id,
                    descriptionEdit.getText().toString(), titleEdit.getText().toString(),
                    price, sizeText.getText().toString(), yearText.getText().toString(),
                    LoginUtils.getInstance().getSeesionToken());
        }
        // Files are named image1 to imageN in imgPaths order, so the first slot is uploaded as
        // image1.
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < imgPaths.size(); i++) {
            fileNames.add("image" + (i + 1));
            files.add(new File(imgPaths.get(i)));
        }
        API.SuccessListener successListener = new API.SuccessListener<AddWorks>() {
            @Override
            public void onResponse(AddWorks response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("添加成功", false);
                // Only the read-only or new-work path returns the new id to the caller; an
                // editable edit does not set a result.
                if (!editable) {
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_CREATE_ID", response.create_id);
                    setResult(RESULT_OK, intent);
                }
                // The dynamic message is posted before finish, and its request is not tied to this
                // activity.
                createMessage(response.create_id);
                finish();

            }
        };
        API.ErrorListener errorListener = new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
            }
        };
        API.post(this, url, fileNames, files, AddWorks.class, successListener, errorListener);
    }

    //生成作品动态消息
    private void createMessage(String create_id) {
        String url = AddWorksDynamic.Input.getUrlWithParam(create_id, "1");
        API.post(BaseApplication.getApplication(), url, AddWorksDynamic.class,
                new API.SuccessListener<AddWorksDynamic>() {
                    @Override
                    public void onResponse(AddWorksDynamic response) {
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SIZE) {
                sizeText.setText(data.getStringExtra(RESULT_SIZE));
            } else if (requestCode == REQUEST_CODE_CATEGORY) {
                // The picked object is kept as the view's tag, because doAdd reads its id from
                // there, not from the text.
                GetCategory.Classify o = (GetCategory.Classify) data
                        .getSerializableExtra(RESULT_CATEGORY);
                categoryText.setTag(o);
                categoryText.setText(o.name);

            } else if (requestCode == REQUEST_CODE_SET) {
                GetSets.Category o = (GetSets.Category) data.getSerializableExtra(RESULT_SET);
                setText.setTag(o);
                setText.setText(o.create_type_name);
            } else if (requestCode == REQUEST_CODE_YEAR) {
                yearText.setText(data.getStringExtra(RESULT_YEAR));
            } else if(requestCode == PhotoUtils.PhotoId.WORKS_1.ordinal()
                    || requestCode == PhotoUtils.PhotoId.WORKS_2.ordinal()
                    || requestCode == PhotoUtils.PhotoId.WORKS_3.ordinal()
                    || requestCode == PhotoUtils.PhotoId.WORKS_4.ordinal()
                    || requestCode == PhotoUtils.PhotoId.WORKS_5.ordinal()) {
                doAddPicture(data, PhotoUtils.PhotoId.values()[requestCode]);
            }

        }
    }


    /**
     * Puts the image for a slot's PhotoId into imgPaths, replacing that slot's entry if it exists
     * or appending otherwise, then redraws.
     */
    public void doAddPicture(Intent data, PhotoUtils.PhotoId photoId) {
        //照片文件
        File file = PhotoFileUtils.getPhotoFile(photoId);
        //图库选择照片
        if (data != null && data.getData() != null) {
            // A gallery pick is copied into the slot file; with no data URI the slot file is used
            // as it is.
            PhotoFileUtils.copyFileFromGalleyIntent(this, data,file.getAbsoluteFile());
        }

        boolean isContains = false;
        // Example: with two images, picking for WORKS_3 gives slot 2, which is not below size 2,
        // so nothing is replaced here and the loop below decides.
        int slot = photoId.ordinal() - PhotoUtils.PhotoId.WORKS_1.ordinal();
        if (slot < imgPaths.size()) {
            imgPaths.set(slot, file.getAbsolutePath());
            isContains = true;
        }
        // If the same file path is already listed, it is kept at its position, which stops the
        // same slot file from being appended twice.
        for (String path: imgPaths){
            if (path.equals(file.getAbsolutePath())){
                int index = imgPaths.indexOf(path);
                imgPaths.remove(index);

                imgPaths.add(index, file.getAbsolutePath());
                isContains = true;
                break;
            }
        }
        // A path not found anywhere goes to the end, which is the first empty slot that
        // refreshImage shows.
        if (!isContains) {
            imgPaths.add(file.getAbsolutePath());
        }
        refreshImage();
    }
}
