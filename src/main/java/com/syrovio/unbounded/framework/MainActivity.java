/*
 * Hosts four tab fragments in one container, plus a blurred pop-up for choosing what to publish.
 * onCreate finds the bottom-bar images, reuses any fragments the fragment manager kept under their
 * class-name tags, and shows the dynamic tab first. Tab clicks then go through switchTab, which
 * hides the previously shown fragment and adds or shows the new one. The selected tab's image is
 * disabled and tracked in mLastImg, so the next switch can re-enable it. The add image opens a
 * dialog whose root gets a blurred, downscaled snapshot of the window just before it first draws.
 */
package com.syrovio.unbounded.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.fragment.DisconverFragment;
import com.syrovio.unbounded.framework.fragment.DynamicFragment;
import com.syrovio.unbounded.framework.fragment.MeFragment;
import com.syrovio.unbounded.framework.fragment.MessageFragment;
import com.syrovio.unbounded.publish.PublishDynamicAct;
import com.syrovio.unbounded.publish.PublishGoodsAct;
import com.tools.appsystem.FastBlur;

/**
 * Feature : 主页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Fragment currently shown in content_frame; it is null until the first switchTab, so that
     * first switch hides nothing.
     */
    private Fragment mLastFragment;
    private MeFragment mMeFragment;
    private DisconverFragment mDisconverFragment;
    private MessageFragment mMessageFragment;
    private DynamicFragment mDynamicFragment;
    private LinearLayout mLinearRoot;
    private Dialog mDialog;
    private ImageView img_dynamic, img_disconvery, img_msg, img_me, img_add;
    /**
     * Image of the selected tab, kept disabled; setupView must set it before any switch, because
     * switchTab re-enables it.
     */
    private ImageView mLastImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupView();
        // This must follow setupView, since switchTab reads mLastImg; the dynamic tab is switched
        // in first, so it becomes mLastFragment.
        mDynamicFragment = (DynamicFragment) restoreTab(new DynamicFragment());
        switchTab(mDynamicFragment);
        mDisconverFragment = (DisconverFragment) restoreTab(new DisconverFragment());
        mMessageFragment = (MessageFragment) restoreTab(new MessageFragment());
        mMeFragment = (MeFragment) restoreTab(new MeFragment());
        // switchTab has just re-enabled mLastImg, which is img_dynamic, so it is disabled again to
        // mark the starting tab.
        img_dynamic.setEnabled(false);
    }

    /**
     * Looks the fragment up by its class-name tag, the same tag switchTab adds it under. When one
     * is found, for example after the activity is recreated, it is hidden and reused and the new
     * instance is dropped; otherwise the new instance, not yet added, is returned.
     */
    private Fragment restoreTab(Fragment fragment) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
        if (restored == null) {
            return fragment;
        }
        getSupportFragmentManager().beginTransaction().hide(restored).commit();
        return restored;
    }

    @Override
    protected void onDestroy() {
        // The add dialog belongs to this activity's window, so it is dismissed before the activity
        // is destroyed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setupView() {
        img_dynamic = (ImageView) findViewById(R.id.img_dynamic);
        mLastImg = img_dynamic;
        img_disconvery = (ImageView) findViewById(R.id.img_disconvery);
        img_msg = (ImageView) findViewById(R.id.img_msg);
        img_me = (ImageView) findViewById(R.id.img_me);
        img_add = (ImageView) findViewById(R.id.img_add);
    }

    @Override
    public void onClick(View v) {
        // Both fragments receive every click first, whatever the view, before the tab handling
        // below runs.
        mMeFragment.onClick(v);
        mDisconverFragment.onClick(v);
        // Re-enables the previous tab; the branch that matches v then disables the newly chosen
        // one.
        mLastImg.setEnabled(true);
        if (img_dynamic == v) {
            switchTab(mDynamicFragment);
            img_dynamic.setEnabled(false);
            mLastImg = img_dynamic;
        } else if (img_disconvery == v) {
            switchTab(mDisconverFragment);
            img_disconvery.setEnabled(false);
            mLastImg = img_disconvery;
        } else if (img_add == v) {
            showAdd();
        } else if (img_msg == v) {
            switchTab(mMessageFragment);
            img_msg.setEnabled(false);
            mLastImg = img_msg;
        } else if (img_me == v) {
            switchTab(mMeFragment);
            img_me.setEnabled(false);
            mLastImg = img_me;
        }
    }

    /**
     * 切换 tab
     *
     * @param fragment
     */
    private void switchTab(Fragment fragment) {
        // Re-enabling the old tab here lets onCreate's first switch and onClick's switches share
        // one path.
        mLastImg.setEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mLastFragment != null) {
            transaction.hide(mLastFragment);
        }
        // A fragment returned by restoreTab is already added and hidden, so it is only shown; a
        // fresh one is added under its class-name tag so restoreTab can find it later.
        if (!fragment.isAdded()) {
            transaction.add(R.id.content_frame, fragment, fragment.getClass().getName());
        } else {
            transaction.show(fragment);
        }
        // commit schedules the transaction instead of running it at once, so isAdded may stay
        // false until it executes.
        transaction.commit();
        mLastFragment = fragment;
    }

    private void showAdd() {
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_add, null);
        mLinearRoot = (LinearLayout) view.findViewById(R.id.linear_root);
        // The blur needs the root's measured size and position, which exist only after layout, so
        // it runs on the first pre-draw pass; the listener removes itself so it fires only once.
        mLinearRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLinearRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                applyBlur();
                return true;
            }
        });

        // Any earlier dialog is closed before mDialog is replaced, so no untracked dialog stays on
        // screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(this, R.style.ctrl_dialog);
        mDialog.setContentView(view);
        // Not cancelable, so back and outside touches do not close it; only the three buttons
        // wired below do.
        mDialog.setCancelable(false);

        mDialog.show();

        view.findViewById(R.id.id1).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.id2).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);

    }

    /**
     * Capture the decor view and blur it into the dialog's background
     */
    private void applyBlur() {
        // Get activity's decorView background
        View bg = getWindow().getDecorView();
        // The drawing cache gives a bitmap of the whole window as it currently looks behind the
        // dialog.
        bg.setDrawingCacheEnabled(true);
        bg.buildDrawingCache(true);
        Bitmap bmp1 = bg.getDrawingCache();
        getOtherHeight();

        // Make a copy of the whole screen
        Bitmap bmp2 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight());

        // Blur it !
        blur(bmp2, mLinearRoot);
    }

    /**
     * Draw a scaled-down copy of the background, blur it with FastBlur
     * in the background and set it as the view's background
     *
     * @param bkg
     * @param view The root layout of the add dialog
     */
    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();

        // Size and offset are divided by 8: a 1080x1920 root gives a 135x240 overlay, which keeps
        // the blur cheap.
        float radius = 8;
        final Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / radius), (int) (view.getMeasuredHeight() / radius), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifting by the root's left and top, in downscaled units, then scaling down draws only
        // the part of the snapshot behind the root.
        canvas.translate(-view.getLeft() / radius, -view.getTop() / radius);
        canvas.scale(1 / radius, 1 / radius);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 8x downscale so the blur starts from an averaged image.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // The blur runs on a worker thread; onPostExecute runs on the main thread, where the
        // view's background may be set.
        new AsyncTask<Void, Void, BitmapDrawable>() {
            @Override
            protected BitmapDrawable doInBackground(Void... params) {
                return new BitmapDrawable(getResources(), FastBlur.doBlur(overlay, 20, true));
            }

            @Override
            protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                view.setBackgroundDrawable(bitmapDrawable);
            }
        }.execute();

        // The logged time covers only drawing the overlay and starting the task, not the blur
        // itself, which finishes later.
        Log.i("mainlog", "blur time:" + (System.currentTimeMillis() - startMs));
    }

    /**
     * 获取状态栏与标题栏的总高度
     *
     * @return
     */
    private int getOtherHeight() {
        // The visible frame's top is the status bar height, and the content view's top minus it is
        // the title bar height, so the sum equals the content top.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contenttop = getWindow().findViewById(android.R.id.content).getTop();
        //statusBarHeight是上面所求的状态栏的高度
        int titleBarHeight = contenttop - statusBarHeight;
        return statusBarHeight + titleBarHeight;
    }

    private long mExitTime = 0;

    private void exit() {
        // mExitTime starts at 0, so the first back press always shows the prompt; a second press
        // within 2000 ms exits, for example presses at 0 and 1500 ms, while presses 2500 ms apart
        // just prompt again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.quit_prompt), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // finish followed by System.exit ends the whole process, not only this activity.
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Back key-down goes to exit and is not passed to super, so the default back handling
        // never runs; key-up and all other keys go to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            exit();
        } else {
            return super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Handles the add dialog's three buttons; each publish choice closes the dialog before
     * starting its screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.id1:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    PublishGoodsAct.startActivity(MainActivity.this);
                    break;
                case R.id.id2:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    PublishDynamicAct.startActivity(MainActivity.this);
                    break;
                case R.id.btn_cancel:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
