/*
 * Lets the user pick up to maxCount photos from the device's photo folders, or take a new one, and
 * returns the chosen paths. onCreate reads the limit and builds the views, then queries
 * MediaStoreHelper. Its callback loads the first folder's photos into mPathList and only then
 * creates the adapter in initAdapter. The adapter reports each check toggle to OnItemCheck, which
 * enforces the limit. A camera shot returns through onActivityResult and is appended to the grid.
 */
package com.syrovio.unbounded.publish;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.adapter.PictureSelectAdapter;
import com.syrovio.unbounded.bean.Photo;
import com.syrovio.unbounded.bean.PhotoDirectory;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.interface1.OnItemCheckListener;
import com.syrovio.unbounded.utils.ImageCaptureManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tools.utils_file.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片<br>
 */
public class PictureSelectAct extends BaseActivity implements OnItemCheckListener {

    public static final int MAX_DEFAULT_COUNT = 9;
    private List<PhotoDirectory> directories;
    /** 当前页面等待展示的图片集合 */
    private List<Photo> mPathList = new ArrayList<Photo>();
    /** 适配器 */
    private PictureSelectAdapter<Photo> mAdapter;
    /** 拍照功能实现 */
    private ImageCaptureManager mCaptureManager;
    private TextView no_data;
    /** 完成 */
    private View mBtnComplete;
    /** 选中的图片计数 */
    private TextView select_count;
    private GridView picture_grid_view;
    /**
     * Upper bound on selected photos; a value of 1 or less switches OnItemCheck to single-choice
     * mode.
     */
    private int maxCount = MAX_DEFAULT_COUNT;

    public static void startActivityForResult(Activity activity,
            int requestCode, int maxCount) {
        Intent intent = new Intent(activity, PictureSelectAct.class);
        // The key "kEY_COUNT" must match the one read in onCreate character for character,
        // including case.
        intent.putExtra("kEY_COUNT", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("kEY_COUNT", MAX_DEFAULT_COUNT);
        directories = new ArrayList<PhotoDirectory>();
        mCaptureManager = new ImageCaptureManager(this);
        setContentView(R.layout.activity_picture_selector);
        initViews();
        setupTitle();
        setTitle(R.string.arbum);

        MediaStoreHelper.getPhotoDirs(this, null, new MediaStoreHelper
                .PhotosResultCallback() {

            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                // Only the first folder's photos are shown. All folders are kept in directories,
                // and onActivityResult later treats a non-empty directories as the sign that
                // loading has finished.
                PhotoDirectory directory = dirs.get(0);
                directories.clear();
                directories.addAll(dirs);
                mPathList.clear();
                mPathList.addAll(directory.getPhotos());
                initAdapter();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new PictureSelectAdapter<Photo>(this, mPathList,
                R.layout.item_photo);
        // 绑定适配器
        picture_grid_view.setAdapter(mAdapter);
        mAdapter.setOnItemCheckListener(this);
        // Keeps the empty hint in step with the adapter: it is visible whenever the adapter holds
        // no items, after any change or invalidation.
        mAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                no_data.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onInvalidated() {
                no_data.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // 设置图片拍摄的操作实现
        View.OnClickListener listner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = mCaptureManager.dispatchTakePictureIntent();
                    // Request code 1 is the one onActivityResult checks to recognise a returning
                    // camera shot; exceptions from building the intent are only printed.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mAdapter.setOnCameraClickListener(listner);
    }

    private void initViews() {
        no_data = (TextView) findViewById(R.id.no_data);
        picture_grid_view = (GridView) findViewById(R.id.picture_grid_view);
        picture_grid_view.setOnScrollListener(new PauseOnScrollListener
                (ImageLoader.getInstance(), true, true));
        select_count = (TextView) findViewById(R.id.select_count);
        mBtnComplete = findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller reads the chosen paths back with the "SELECTED_PHOTOS" key.
                intent.putExtra("SELECTED_PHOTOS", mAdapter
                        .getSelectedPhotoPaths());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean OnItemCheck(int position, Photo photo, final boolean
            isCheck, int selectedItemCount) {

        // When isCheck is true the item is being unchecked, so the count drops by one; otherwise
        // it rises by one. Example: with 9 selected and maxCount 9, tapping an unchecked photo
        // gives a total of 10, which fails the check below and returns false.
        int total = selectedItemCount + (isCheck ? -1 : 1);
        mBtnComplete.setEnabled(total > 0);

        // Single-choice mode: picking a photo that is not already selected clears the previous
        // selection first, and the counter text is not updated.
        if (maxCount <= 1) {
            List<Photo> photos = mAdapter.getSelectedPhotos();
            if (!photos.contains(photo)) {
                photos.clear();
                mAdapter.notifyDataSetChanged();
            }
            return true;
        }

        // Rejected toggles return false before the counter text is touched, so it keeps showing
        // the previous total.
        if (total > maxCount) {
            Toast.makeText(this, getString(R.string
                    .picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
            return false;
        }
        select_count.setText(total == 0 ? "" : getString(R.string
                .picker_done_with_count, total, maxCount));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {

        if (requestCode == 1 && resultCode == RESULT_OK) {
            mCaptureManager.galleryAddPic();

            if (directories.size() > 0) {
                String path = mCaptureManager.getCurrentPhotoPath();
                // The path's hashCode serves as the photo id; the new shot is appended to the end
                // of the current folder's list.
                Photo photo = new Photo(path.hashCode(), path);
                mPathList.add(photo);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
