/*
 * Edits one exhibition participant, either the curator or a participating artist, picked by the
 * boolean extra, and hands the saved entry back to the caller under "RESULT_PLOTTER". A passed-in
 * UpdateExhibition or ExhibitionArtsSave prefills the form, and its avatar is downloaded so that
 * it too lives as a local file. The homepage link comes from LinkArtistActivity (request 1002) and
 * a new avatar from PhotoUtils (request photoId.ordinal()); both come back through
 * onActivityResult. imagePath is the state shared by the download callback, doAddPicture and
 * doSave: saving is refused until it is set, and its file is the one uploaded.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.Contacts;
import com.syrovio.unbounded.common.net.model.ExhibitionArtsSave;
import com.syrovio.unbounded.common.net.model.UpdateExhibition;
import com.syrovio.unbounded.common.photo.PhotoUtils;
import com.syrovio.unbounded.common.photo.core.PhotoFileUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.widget.SwitchButton;
import com.syrovio.unbounded.common.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

public class ExhibitionArtistActivity extends TitleActivity {
    private static final String INPUT_IS_PLOTTER = "INPUT_IS_PLOTTER";
    private static final String INPUT_PLOTTER = "INPUT_PLOTTER";
    private static final String INPUT_ARTIST = "INPUT_ARTIST";
    private DialogUtil dialogUtil = new DialogUtil();
    private PhotoUtils photoUtils = new PhotoUtils();
    private EditText name;
    private EditText description;
    private RecyclingImageView avatar;
    private PhotoUtils.PhotoId photoId;
    private String imagePath;
    private UpdateExhibition plotter;
    private Contacts.Data homepage;
    private boolean isPlotter = false;
    private View delete;
    private ExhibitionArtsSave artist;
    private SwitchButton artist_top;

    /**
     * When both plotter and artist are given, only plotter is stored, so the screen opens in
     * curator prefill and the artist is dropped.
     */
    public static Intent createIntent(Context from, boolean isPlotter, UpdateExhibition plotter, ExhibitionArtsSave artist) {
        Intent intent = new Intent(from, ExhibitionArtistActivity.class);
        intent.putExtra(INPUT_IS_PLOTTER, isPlotter);
        if (plotter != null) {
            intent.putExtra(INPUT_PLOTTER, plotter);
        } else if (artist != null) {
            intent.putExtra(INPUT_ARTIST, artist);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is built because the title, the description hint and the
        // visibility of the top switch all depend on it.
        isPlotter = getIntent().getBooleanExtra(INPUT_IS_PLOTTER, false);
        setContentView(R.layout.add_exhibition_artist_activity);
        if (isPlotter) {
            setTitleText("策展人");
        } else {
            setTitleText("参展艺术家");
        }
        setRightText("确认");

        findViewById(R.id.homepage_root).setOnClickListener(this);

        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);
        if (isPlotter) {
            description.setHint("描述一下策展人");
        } else {
            description.setHint("描述一下艺术家");
        }
        avatar = (RecyclingImageView) findViewById(R.id.avatar);
        delete = findViewById(R.id.delete);
        // The enum ordinal doubles as the request code for the picture flow, so onActivityResult
        // can map it back with PhotoId.values()[requestCode].
        photoId = PhotoUtils.PhotoId.EXHIBITION_LINK_ARTIST_AVATAR;
        artist_top = (SwitchButton) findViewById(R.id.artist_top);
        // The switch's parent row is hidden for a curator, and doSave sends the top flag as 0 in
        // that mode even though the switch stays checked.
        if (isPlotter) {
            ((View) artist_top.getParent()).setVisibility(View.GONE);
        } else {
            ((View) artist_top.getParent()).setVisibility(View.VISIBLE);
        }
        // Defaults to on for a new artist; refreshArtist overrides it with the saved to_top value.
        artist_top.setChecked(true);
        delete.setOnClickListener(this);
        photoUtils.bindDeleteImageView(this, photoId, avatar, true, photoId.ordinal());

        // A curator entry is checked first; the artist extra is read only when there is no
        // curator, matching how createIntent stores at most one of them.
        plotter = (UpdateExhibition) getIntent().getSerializableExtra(INPUT_PLOTTER);
        if (plotter != null) {
            refreshPlotter(plotter);
        } else {
            artist = (ExhibitionArtsSave) getIntent().getSerializableExtra(INPUT_ARTIST);
            if (artist != null) {
                refreshArtist(artist);
            }
        }
    }

    private void refreshArtist(ExhibitionArtsSave item) {
        name.setText(item.name);
        description.setText(item.artist_des);
        // The remote avatar is fetched to a file so that an unchanged avatar can be re-uploaded by
        // path. If the download fails nothing happens, imagePath stays unset and saving is blocked
        // until a picture is added.
        API.download(item.headerImg, new Response.Listener<File>() {
            @Override
            public void onResponse(File response) {
                imagePath = response.getAbsolutePath();
                // Decoded at the view's current size to keep the bitmap small.
                Bitmap bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imagePath), avatar.getWidth(), avatar.getHeight());
                avatar.setImageBitmap(bitmap);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
            }
        });
        // Rebuilds the homepage link from the artist's own user_id and name, so saving without
        // choosing a new link keeps the existing one.
        homepage = new Contacts.Data();
        homepage.user_id = item.user_id;
        homepage.nick_name = item.name;
        homepage.name = item.name;
        ((TextView) findViewById(R.id.homepage)).setText(homepage.nick_name);
        // Any positive to_top, for example 1, turns the switch on; 0 or less turns it off.
        artist_top.setChecked(item.to_top > 0);
    }

    /**
     * Same prefill as refreshArtist, but it reads from expo_plotter and leaves the top switch
     * alone, since that switch is hidden in curator mode.
     */
    private void refreshPlotter(UpdateExhibition item) {
        name.setText(item.expo_plotter.name);
        description.setText(item.expo_plotter.artist_des);
        API.download(item.expo_plotter.headerImg, new Response.Listener<File>() {
            @Override
            public void onResponse(File response) {
                imagePath = response.getAbsolutePath();
                Bitmap bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imagePath), avatar.getWidth(), avatar.getHeight());
                avatar.setImageBitmap(bitmap);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
            }
        });
        homepage = new Contacts.Data();
        homepage.user_id = item.expo_plotter.user_id;
        homepage.nick_name = item.expo_plotter.name;
        homepage.name = item.expo_plotter.name;
        ((TextView) findViewById(R.id.homepage)).setText(homepage.nick_name);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        doSave();
    }

    private void doSave() {
        // Checks run in order (name, description, avatar), and only the first missing field is
        // reported.
        if (TextUtils.isEmpty(name.getText().toString())) {
            dialogUtil.showToast("姓名不能为空", false);
        } else if (TextUtils.isEmpty(description.getText().toString())) {
            dialogUtil.showToast("描述不能为空", false);
        } else if (TextUtils.isEmpty(imagePath)) {
            dialogUtil.showToast("请先添加头像", false);
        } else {
            dialogUtil.showWaitingDialog(this, "正在提交");
            // A null homepage sends an empty user id. The top flag is 1 only for a checked switch
            // in artist mode, so a checked switch on a curator still sends 0.
            String url = ExhibitionArtsSave.Input.getUrlWithParam(description.getText().toString(), name.getText().toString(),
                    homepage == null ? "" : homepage.user_id, artist_top.isChecked() && !isPlotter ? 1 : 0);
            ArrayList<String> fileNames = new ArrayList<String>();
            ArrayList<File> files = new ArrayList<File>();
            fileNames.add("image");
            // The avatar goes as a multipart file under the field name "image", whether it was
            // downloaded or newly picked.
            files.add(new File(imagePath));
            API.post(this, url, fileNames, files, ExhibitionArtsSave.class, new API.SuccessListener<ExhibitionArtsSave>() {
                @Override
                public void onResponse(ExhibitionArtsSave response) {
                    dialogUtil.dismissWaitingDialog();
                    Intent intent = new Intent();
                    // The typed name is copied onto the response's nick_name before it is
                    // returned.
                    response.nick_name = name.getText().toString();
                    if (artist != null) {
                        // Carries the edited entry's currentPosition over to the response; a new
                        // entry leaves it at its default.
                        response.currentPosition = artist.currentPosition;
                    }
                    intent.putExtra("RESULT_PLOTTER", response);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    // The waiting dialog is closed on both paths, so a failed post leaves the form
                    // open for another try.
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.homepage_root:
                // 1002 is the request code that onActivityResult matches to read the chosen
                // contact.
                startActivityForResult(LinkArtistActivity.createIntent(this), 1002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current homepage link and avatar stay as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                homepage = (Contacts.Data) data.getSerializableExtra("RESULT_PLOTTER");
                ((TextView) findViewById(R.id.homepage)).setText(homepage.nick_name);
            } else if (requestCode == photoId.ordinal()) {
                doAddPicture(data, PhotoUtils.PhotoId.values()[requestCode]);
            }
        }
    }

    /**
     * When the result carries a content Uri, the picked image is copied into the fixed file for
     * this photoId; otherwise the file already at that path is used as is. In both cases imagePath
     * points at that file afterwards.
     */
    public void doAddPicture(Intent data, PhotoUtils.PhotoId photoId) {
        File file = PhotoFileUtils.getPhotoFile(photoId);
        if (data != null && data.getData() != null) {
            PhotoFileUtils.copyFileFromGalleyIntent(ExhibitionArtistActivity.this, data, file.getAbsoluteFile());
        }
        imagePath = file.getAbsolutePath();
        Bitmap bitmap = BitmapUtil.getThumbnailBitmapFromFile(new File(imagePath), avatar.getWidth(), avatar.getHeight());
        avatar.setImageBitmap(bitmap);
    }
}
