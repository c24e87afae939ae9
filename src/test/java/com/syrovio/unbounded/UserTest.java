/*
 * Drives the app's User tab screens under Robolectric against a stub server, checking both what
 * each screen shows and what the server's Store records for the logged-in user. Most tests begin
 * with userTab or profile, which log a fresh phone in through LoginTest and keep the IndexActivity
 * controller in home and the matching Store.User in me; profile tests also keep the profile
 * controller so backToProfile can deliver results and force a reload. Each click records a started
 * intent that is turned into the next screen, and a finished screen's result is handed back
 * through LoginTest.giveResult. Pictures come from a generated PNG answered by a fake gallery
 * registered in the package manager.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;

import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.activity.user.AddActivity;
import com.syrovio.unbounded.activity.user.AuthActivity;
import com.syrovio.unbounded.activity.user.AuthEnterpriseActivity;
import com.syrovio.unbounded.activity.user.AuthEnterpriseFragment;
import com.syrovio.unbounded.activity.user.AuthEnterpriseTypeActivity;
import com.syrovio.unbounded.activity.user.AuthPersonTypeActivity;
import com.syrovio.unbounded.activity.user.AuthPersonalFragment;
import com.syrovio.unbounded.activity.user.AuthSexActivity;
import com.syrovio.unbounded.activity.user.ModifyAuthInfoActivity;
import com.syrovio.unbounded.activity.user.BindBankActivity;
import com.syrovio.unbounded.activity.user.ModifyNicknameActivity;
import com.syrovio.unbounded.activity.user.ModifyPhoneActivity;
import com.syrovio.unbounded.activity.user.SettingActivity;
import com.syrovio.unbounded.activity.user.UserProfileActivity;
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.VerifyPhoneActivity;
import com.syrovio.unbounded.common.net.model.GetUserInfo;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.photo.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account's own jobs on the User tab. */
@SuppressWarnings("unchecked")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest extends AppTest {

    /**
     * Set by userTab; profile, settings and the camera and verification tests start from this
     * controller, and personalVerification pauses and resumes it to reload the tab.
     */
    private ActivityController<IndexActivity> home;
    /**
     * The stub server's record for the logged-in phone; tests read its fields after the app saves
     * to check what the server stored.
     */
    private Store.User me;

    /** Logs a new user in from the User tab and waits until the tab shows the server's profile. */
    private IndexActivity userTab() {
        String phone = newPhone();
        home = LoginTest.loginFromUserTab(phone);
        // The Store is looked up by the same phone that logged in, which binds me to the account
        // the app now uses.
        me = server.store().userByPhone(phone);
        // A brand new user follows nobody, so the following count reading "0" is the sign that the
        // tab has received the server's profile.
        waitForText(home.get(), R.id.following_view, "0");
        return home.get();
    }

    /**
     * Polls through waitFor from AppTest until the view's text equals expected; the expected
     * string doubles as the wait's label.
     */
    private static void waitForText(final Activity activity, final int id, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /**
     * Set by profile(); backToProfile and auth pause and resume this same instance and read from
     * it.
     */
    private ActivityController<UserProfileActivity> profile;

    private UserProfileActivity profile() {
        // The top row of the User tab starts the profile with plain startActivity, which open then
        // turns into a running screen.
        click(userTab(), R.id.rl_top);
        profile = open(home.get(), UserProfileActivity.class);
        // The bound-phone row showing me.phone is the sign that the profile's user request has
        // answered.
        waitForText(profile.get(), R.id.iv_user_bindtelephone, me.phone);
        return profile.get();
    }

    /** Comes back to the profile from a screen it started, which makes it load the user again. */
    private void backToProfile(Activity finished, String row, String expected) {
        // Callers pass null when no started screen has a result to deliver, as after the nickname
        // save or the QQ and Weibo toggles.
        if (finished != null) {
            LoginTest.giveResult(profile.get(), finished);
        }
        // The wait below polls for the reloaded value instead of asserting once, since the reload
        // answers asynchronously.
        profile.pause().resume();
        waitForText(profile.get(), getId(row), expected);
    }

    /**
     * Resolves a view id from its resource name so callers can name a row as a string;
     * getIdentifier returns 0 when no id has that name.
     */
    private static int getId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // screen can be opened only once; it is null when nothing was started, which fails on the
        // next line.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is live and its views exist when
        // returned.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static void save(Activity activity) {
        // These edit screens use the title bar's right-hand view as their save or submit button.
        click(activity, R.id.title_fl_right_view);
    }

    /** A 120x90 picture in the app's files, as a gallery app would hand it over. */
    private static Uri picture() throws IOException {
        // A solid blue bitmap lets avatarIsUploadedAndShown recognise the picture by its centre
        // pixel after it has gone to the server and back.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Each call writes the same file name, so a later call replaces the earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the blue stays exact in the file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** On the photo screen that starter opened: chooses the gallery, picks a picture and crops it. */
    static void pickPicture(Activity starter) throws Exception {
        // Storage is reported as mounted before the photo screen starts, as every photo flow in
        // these tests sets.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName gallery = new ComponentName(RuntimeEnvironment.getApplication(), "com.android.gallery.Gallery");
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);

        final PhotoActivity photo = follow(starter, PhotoActivity.class);
        // Item 1 of the photo screen's chooser is taken here as the gallery choice;
        // WorksTest.pickPicture takes item 0 for the camera.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Idling the main looper runs the click's handlers so the pick intent is actually started
        // before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent pick = Shadows.shadowOf(photo).getNextStartedActivity();
        // Answers the pick with RESULT_OK and the generated PNG's file URI in the data, as a
        // gallery would.
        Shadows.shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        // The OK button turns clickable once the preview is ready, so the wait keeps the click
        // below from coming too early.
        waitFor("the preview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.findViewById(R.id.common_photo_tv_ok).isClickable();
            }
        });
        click(photo, R.id.common_photo_tv_ok);
        // The photo screen must finish before its result exists; only then is it handed to the
        // screen that started it.
        LoginTest.waitForFinish(photo);
        LoginTest.giveResult(starter, photo);
    }

    @Test
    public void profileShowsTheServersUser() {
        UserProfileActivity profile = profile();
        assertEquals(me.nick, text(profile, R.id.iv_user_usernickname));
        // A new user starts unverified and with no QQ bound, which the rows show as fixed labels.
        assertEquals("未认证", text(profile, R.id.iv_user_auth));
        assertEquals("未绑定", text(profile, R.id.iv_user_bindqq));
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        final UserProfileActivity profile = profile();
        // The avatar row starts the shared photo screen that pickPicture then drives.
        click(profile, R.id.ll_user_headimg);
        pickPicture(profile);

        waitForToast("保存头像成功");
        // The stored header image must lie under the stub server's files path, proving the upload
        // reached the server.
        assertTrue(me.headerImg.startsWith(server.baseUrl() + "files/"));
        waitFor("the new avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable shown = ((ImageView) profile.findViewById(R.id.user_img)).getDrawable();
                // Until the downloaded image is set the view can hold another kind of drawable, so
                // the poll keeps waiting instead of failing.
                if (!(shown instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap b = ((BitmapDrawable) shown).getBitmap();
                // The centre pixel is sampled, and blue above 200 with red below 50 accepts pure
                // blue after re-encoding or scaling; for example a pixel of red 0, blue 255
                // passes.
                int middle = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
                return Color.blue(middle) > 200 && Color.red(middle) < 50;
            }
        });
    }

    @Test
    public void nicknameAndPhoneChange() {
        UserProfileActivity profile = profile();
        click(profile, R.id.ll_user_usernickname);
        ModifyNicknameActivity nick = follow(profile, ModifyNicknameActivity.class);
        // Saving with an empty nickname must only show the validation toast, checked before a
        // valid name is typed.
        save(nick);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.common_et_content, "山水之间");
        save(nick);
        LoginTest.waitForFinish(nick);
        assertEquals("山水之间", me.nick);
        // No result is handed back from the nickname screen; the reload alone must bring the new
        // name from the server.
        backToProfile(null, "iv_user_usernickname", "山水之间");

        click(profile, R.id.ll_user_bindtelephone);
        ModifyPhoneActivity modify = follow(profile, ModifyPhoneActivity.class);
        String phone = newPhone();
        type(modify, R.id.common_et_content, phone);
        save(modify);
        // Saving a new number starts the code verification screen instead of finishing, so the
        // test waits for that start.
        LoginTest.waitForStart(modify);
        VerifyPhoneActivity verify = follow(modify, VerifyPhoneActivity.class);
        LoginTest.enterCode(verify, phone);
        // The verification result goes to the modify screen, which then binds the number and shows
        // the success toast.
        LoginTest.giveResult(modify, verify);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, me.phone);
        // The logged-in user's id must match the Store record, so changing the number keeps the
        // same account.
        assertEquals(me.id, LoginUtils.getInstance().getUser().user_info.user_id);
        // The modify screen is passed so its result reaches the profile before the reload.
        backToProfile(modify, "iv_user_bindtelephone", phone);
    }

    @Test
    public void bankCardIsReviewedAndCorrected() {
        UserProfileActivity profile = profile();
        click(profile, R.id.ll_user_bindbankcard);
        BindBankActivity bank = follow(profile, BindBankActivity.class);
        // An empty form is rejected with the card-holder toast before anything is typed.
        save(bank);
        assertEquals("持卡人不能为空", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.edit_et_people, "林木");
        type(bank, R.id.edit_et_phone, me.phone);
        // The test expects this short, spaced card number to be sent and then shown on the profile
        // as failing review.
        type(bank, R.id.edit_et_code, "6222 0000");
        type(bank, R.id.edit_et_enterprise, "工商银行");
        save(bank);
        LoginTest.waitForFinish(bank);
        backToProfile(bank, "iv_user_bindbankcard", "审核未通过");

        // Opening the row again shows the failed review as the screen title and keeps the holder's
        // name, so only the number is retyped.
        click(profile, R.id.ll_user_bindbankcard);
        bank = follow(profile, BindBankActivity.class);
        assertEquals("审核未通过", text(bank, R.id.title_name));
        assertEquals("林木", text(bank, R.id.edit_et_people));
        // With a 16-digit number without spaces the test expects the row to read as verified after
        // reload.
        type(bank, R.id.edit_et_code, "6222000011112222");
        save(bank);
        LoginTest.waitForFinish(bank);
        backToProfile(bank, "iv_user_bindbankcard", "已认证");
    }

    @Test
    public void qqAndWeiboAreBoundAndUnbound() {
        LoginTest.forgetThirdPartyAccounts();
        UserProfileActivity profile = profile();
        click(profile, R.id.ll_user_bindqq);
        waitForToast("绑定成功");
        click(profile, R.id.ll_user_bindweibo);
        // The Weibo row is polled for the unbind label; the profile reload then confirms the QQ
        // row reads the same.
        waitForText(profile, R.id.iv_user_bindweibo, "解除绑定");
        backToProfile(null, "iv_user_bindqq", "解除绑定");
        // Store keys 2 and 3 hold the two bindings; by the checks below, key 2 goes when QQ is
        // unbound while key 3 stays.
        assertTrue(me.openids.containsKey(2) && me.openids.containsKey(3));

        click(profile, R.id.ll_user_bindqq);
        // Unbinding QQ asks for confirmation before the request is sent.
        LoginTest.confirmDialog();
        waitForToast("解除成功");
        assertEquals("未绑定", text(profile, R.id.iv_user_bindqq));
        assertFalse(me.openids.containsKey(2));
        assertTrue(me.openids.containsKey(3));
    }

    @Test
    public void settings() throws Exception {
        // A 2048-byte file in the volley folder of the cache directory makes the shown cache size
        // non-zero before clearing.
        File cache = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.CACHE), "volley");
        cache.mkdirs();
        new FileOutputStream(new File(cache, "picture")).write(new byte[2048]);
        click(userTab(), R.id.linear_setting);
        SettingActivity settings = follow(home.get(), SettingActivity.class);
        assertFalse("0B".equals(text(settings, R.id.iv_clear)));
        click(settings, R.id.ll_clear);
        // Clearing happens only after the confirmation dialog; then the size must read "0B".
        LoginTest.confirmDialog();
        assertEquals("清除图片缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(settings, R.id.iv_clear));

        click(settings, R.id.ll_help);
        WebActivity web = follow(settings, WebActivity.class);
        // The loaded URL is read straight from the WebActivity's webView field through its shadow.
        String url = Shadows.shadowOf(web.webView).getLastLoadedUrl();
        // The URL is checked exactly as the app builds it from the server base.
        assertEquals(server.baseUrl() + "api//help.html", url);
        // The "\A" delimiter makes next() return the whole stream as one token; the page is
        // fetched over HTTP from the stub server to check it serves the help title.
        Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        assertTrue(page.next().contains("<title>帮助</title>"));

        click(settings, R.id.ll_reputation);
        // Rating the app starts a plain ACTION_VIEW intent to the market page for the app's own
        // package.
        Intent market = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.syrovio.unbounded", market.getDataString());
    }

    @Test
    public void cameraPictureGoesToThePublishScreens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(userTab(), R.id.linear_camera_manager);
        final com.syrovio.unbounded.activity.user.PhotoActivity photo =
                follow(home.get(), com.syrovio.unbounded.activity.user.PhotoActivity.class);
        // This photo screen starts the camera at once, without a chooser dialog.
        Intent camera = Shadows.shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names an output file; copying the generated PNG there plays the
        // camera's part, with Long.MAX_VALUE copying up to the end of the source.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        new FileOutputStream(shot).getChannel().transferFrom(
                new FileInputStream(picture().getPath()).getChannel(), 0, Long.MAX_VALUE);
        // A camera result carries no data intent, so null is passed and the app reads the file it
        // named.
        Shadows.shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the preview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.findViewById(R.id.common_photo_tv_ok).isClickable();
            }
        });

        // button1 on the preview continues to the add screen.
        click(photo, R.id.button1);
        AddActivity add = follow(photo, AddActivity.class);
        click(add, R.id.works);
        Intent works = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(AddWorksActivity.class.getName(), works.getComponent().getClassName());
        // The works form must receive the captured file's absolute path under INPUT_FILEPATH.
        assertEquals(shot.getAbsolutePath(), works.getStringExtra("INPUT_FILEPATH"));
    }

    /** Fills a row of a verification form through the editing screen that the row opens. */
    private static void fill(Activity host, View form, int row, String text) {
        // The row's click starts the shared edit screen; its saved text reaches the form only
        // through the result given back to host.
        form.findViewById(row).performClick();
        ModifyAuthInfoActivity edit = follow(host, ModifyAuthInfoActivity.class);
        type(edit, R.id.common_et_content, text);
        save(edit);
        LoginTest.giveResult(host, edit);
    }

    /** Picks the first entry of the type list that the form's type row opens. */
    private static void pickType(Activity host, View form, Class<? extends Activity> screen, int list, int row) {
        // The type row starts the given list screen, which loads its entries from the server.
        form.findViewById(R.id.ll_user_type).performClick();
        Activity types = follow(host, screen);
        final ListView view = ((ListPullView) types.findViewById(list)).getListView();
        waitFor("the types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one entry means the list has loaded; the row index passed is clicked
                // by position only after that.
                return view.getAdapter().getCount() > 1;
            }
        });
        // A null view is passed and the id is set equal to the position.
        view.performItemClick(null, row, row);
        LoginTest.giveResult(host, types);
    }

    /** Uploads a picture from the gallery into the form's image slot. */
    private static void upload(Activity host, final Fragment form, int img, final String field) throws Exception {
        // Each image slot starts the shared photo screen, which pickPicture then drives.
        form.getView().findViewById(img).performClick();
        pickPicture(host);
        waitFor(field, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the fragment's private field by name via reflection until the upload has
                // stored a value in it.
                return ReflectionHelpers.getField(form, field) != null;
            }
        });
    }

    /** The verification form of the given type in the host's fragments. */
    private static Fragment form(FragmentActivity host, Class<? extends Fragment> type) {
        // Only fragments attached to the host's support fragment manager are searched; with no
        // match an AssertionError naming the type is thrown.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Opens the verification that the profile offers once the user has a work. */
    private AuthActivity auth() throws IOException {
        click(profile(), R.id.ll_user_auth);
        // Before any work exists, tapping verify shows a dialog saying one published work is
        // needed.
        assertEquals("至少发布一副作品以后才能进行认证",
                Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The work is published through WorksTest.publish, with storage set as mounted just
        // before.
        WorksTest.publish("认证作品");
        profile.pause().resume();
        waitFor("the work count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the profile's getUserInfo field until create_num is 1, meaning the reload
                // has counted the new work.
                return ((GetUserInfo) ReflectionHelpers.getField(profile.get(), "getUserInfo")).create_num == 1;
            }
        });
        // With one work published the same tap now starts the verification screen.
        click(profile.get(), R.id.ll_user_auth);
        return follow(profile.get(), AuthActivity.class);
    }

    @Test
    public void personalVerification() throws Exception {
        AuthActivity auth = auth();
        Fragment form = form(auth, AuthPersonalFragment.class);
        View v = form.getView();
        // The empty form is rejected with the name toast first.
        save(auth);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill(auth, v, R.id.ll_user_name, "林木");
        v.findViewById(R.id.ll_user_sex).performClick();
        AuthSexActivity sex = follow(auth, AuthSexActivity.class);
        click(sex, R.id.female);
        LoginTest.giveResult(auth, sex);
        fill(auth, v, R.id.ll_user_id, "11010119900101123X");
        fill(auth, v, R.id.ll_user_des, "油画");
        // Position 1 of the person-type list is picked after the list loads.
        pickType(auth, v, AuthPersonTypeActivity.class, R.id.author_persontype_list, 1);
        fill(auth, v, R.id.ll_user_email, "lin@example.com");
        fill(auth, v, R.id.ll_user_phone, me.phone);
        // Each slot must fill its own field, authImg1 to authImg3, before the form is submitted.
        upload(auth, form, R.id.img1, "authImg1");
        upload(auth, form, R.id.img2, "authImg2");
        upload(auth, form, R.id.img3, "authImg3");
        save(auth);
        waitForToast("添加成功");

        // The sex row shows the choice made on the sex screen.
        assertEquals("女", text(auth, R.id.iv_user_sex));
        backToProfile(auth, "iv_user_auth", "个人已认证");
        // The User tab reloads on resume and must then show the verified user's type label.
        home.pause().resume();
        waitForText(home.get(), R.id.txt_type, "艺术家");
    }

    @Test
    public void institutionVerificationAndItsChange() throws Exception {
        AuthActivity auth = auth();
        // The enterprise switch shows the institution form in place of the personal one.
        click(auth, R.id.enterprise);
        Fragment form = form(auth, AuthEnterpriseFragment.class);
        View v = form.getView();
        fill(auth, v, R.id.ll_user_enterprise, "远山画廊");
        pickType(auth, v, AuthEnterpriseTypeActivity.class, R.id.list, 1);
        fill(auth, v, R.id.ll_user_code, "91110000123456789X");
        fill(auth, v, R.id.ll_user_name, "林木");
        fill(auth, v, R.id.ll_user_phone, me.phone);
        upload(auth, form, R.id.img1, "authImg1");
        upload(auth, form, R.id.img2, "authImg2");
        save(auth);
        waitForToast("添加成功");
        backToProfile(auth, "iv_user_auth", "机构已认证");

        // Once verified as an institution, the same row opens the change screen, prefilled with
        // the saved name.
        click(profile.get(), R.id.ll_user_auth);
        AuthEnterpriseActivity change = follow(profile.get(), AuthEnterpriseActivity.class);
        assertEquals("远山画廊", text(change, R.id.iv_user_enterprise));
        View changed = form(change, AuthEnterpriseFragment.class).getView();
        fill(change, changed, R.id.ll_user_enterprise, "近水画廊");
        // A newly picked type is kept with its own id.
        pickType(change, changed, AuthEnterpriseTypeActivity.class, R.id.list, 2);
        save(change);
        LoginTest.waitForFinish(change);
        // The change screen's result goes to the profile before it is reloaded.
        LoginTest.giveResult(profile.get(), change);
        profile.pause().resume();
        waitFor("the changed institution", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GetUserInfo info = ReflectionHelpers.getField(profile.get(), "getUserInfo");
                // Name, type name and type id must all match together, so a reload that kept the
                // old type keeps the wait going.
                return "近水画廊".equals(info.V_inst_info.ins_name)
                        && "美术馆".equals(info.V_inst_info.ins_type_name) && "2".equals(info.V_inst_info.ins_type_id);
            }
        });
    }
}
