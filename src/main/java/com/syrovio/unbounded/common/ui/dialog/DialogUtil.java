/*
 * Wraps Toast, ProgressDialog and AlertDialog so that each instance keeps at most one dialog of
 * each kind. Every show call first dismisses that kind's previous dialog, then stores the new one
 * for the matching dismiss call. Toasts and confirm dialogs requested off the main thread are
 * re-posted to it through a handler on the main looper; waiting, list and view dialogs are built
 * on the caller's thread. Confirm, list and view dialogs share one builder step for title and
 * buttons and one show step for cancel behaviour. All dismissals go through a helper that
 * tolerates null or hidden dialogs.
 */
package com.syrovio.unbounded.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.syrovio.unbounded.base.BaseApplication;

import java.util.List;

/**
 * Toasts and the app's dialogs: waiting, confirm (left and right buttons), list and view dialogs.
 * Each kind is kept so that the caller can dismiss it later.
 */
public class DialogUtil {

    /**
     * Left is wired to the AlertDialog's negative button and right to its positive button.
     */
    public interface ButtonClickListener {
        void OnLeftButtonClick();

        void OnRightButtonClick();
    }

    /**
     * Receives the tapped row's index in the list passed to showListDialog.
     */
    public interface ListItemClickListener {
        void onItemClick(int position);
    }

    /** Dialogs and toasts asked for off the main thread (a network answer) are shown from it. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * One slot per dialog kind; null after that kind's dismiss method has run.
     */
    private ProgressDialog waitingDialog;
    private Dialog dialog;
    private Dialog listDialog;
    private Dialog viewDialog;

    public void showToast(String text) {
        showToast(text, false);
    }

    /** @param longTime true for a long toast */
    public void showToast(final String text, final boolean longTime) {
        // Null or empty text, or no application object, makes this a no-op. The toast uses the
        // application context, so no activity is needed.
        if (TextUtils.isEmpty(text) || BaseApplication.getApplication() == null) {
            return;
        }
        // Off the main thread, the call re-runs itself there with the same arguments and returns
        // at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showToast(text, longTime);
                }
            });
            return;
        }
        Toast.makeText(BaseApplication.getApplication(), text,
                longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(resId, false);
    }

    public void showToast(int resId, boolean longTime) {
        // Resolves the resource through the application object, then takes the string path,
        // including its thread hop.
        showToast(BaseApplication.getApplication().getString(resId), longTime);
    }

    public void showWaitingDialog(Context context, String message) {
        showWaitingDialog(context, message, true);
    }

    public void showWaitingDialog(Context context, String message, boolean cancelable) {
        // Any waiting dialog already shown through this instance is closed first, so only one
        // remains.
        dismissWaitingDialog();
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setMessage(message);
        waitingDialog.setCancelable(cancelable);
        // A touch outside never closes it; the back key can, but only when cancelable is true.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    public void dismissWaitingDialog() {
        dismiss(waitingDialog);
        // The slot is cleared even when the dialog was not showing.
        waitingDialog = null;
    }

    public void showDialog(Context context, String leftText, String rightText, ButtonClickListener listener,
                           String content) {
        // Passes a null title, so the dialog has none.
        showDialog(context, null, leftText, rightText, listener, content);
    }

    public void showDialog(Context context, String title, String leftText, String rightText,
                           ButtonClickListener listener, String content) {
        // Back key and outside touch may both cancel, and there is no cancel listener.
        showDialog(context, title, leftText, rightText, listener, content, true, true, null);
    }

    public void showDialog(final Context context, final String title, final String leftText, final String rightText,
                           final ButtonClickListener listener, final String content, final boolean cancelable,
                           final boolean canceledOnTouchOutside, final DialogInterface.OnCancelListener onCancelListener) {
        // The thread hop comes before dismissDialog, so the old dialog is also handled only on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(context, title, leftText, rightText, listener, content, cancelable,
                            canceledOnTouchOutside, onCancelListener);
                }
            });
            return;
        }
        dismissDialog();
        AlertDialog.Builder builder = builder(context, title, leftText, rightText, listener);
        builder.setMessage(content);
        dialog = show(builder, cancelable, canceledOnTouchOutside, onCancelListener);
    }

    public void dismissDialog() {
        dismiss(dialog);
        dialog = null;
    }

    public void showListDialog(Context context, String title, String leftText, String rightText, List<String> items,
                               ListItemClickListener itemClickListener) {
        // No button listener and no cancel listener, so any buttons given text only close the
        // dialog.
        showListDialog(context, title, leftText, rightText, null, items, itemClickListener, null);
    }

    public void showListDialog(Context context, String title, String leftText, String rightText,
                               ButtonClickListener listener, List<String> items,
                               final ListItemClickListener itemClickListener,
                               DialogInterface.OnCancelListener onCancelListener) {
        dismissListDialog();
        AlertDialog.Builder builder = builder(context, title, leftText, rightText, listener);
        // items must not be null. The index passed on is the row's position in items, and a tap on
        // a row also closes the dialog.
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(which);
                }
            }
        });
        // List dialogs can always be cancelled by the back key and by touching outside.
        listDialog = show(builder, true, true, onCancelListener);
    }

    public void dismissListDialog() {
        dismiss(listDialog);
        listDialog = null;
    }

    public void showViewDialog(Context context, String title, String leftText, String rightText,
                               ButtonClickListener listener, View view, boolean cancelable,
                               boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener) {
        // -1 and false keep the window's default gravity and width.
        showViewDialog(context, title, leftText, rightText, listener, view, cancelable, canceledOnTouchOutside,
                onCancelListener, -1, false);
    }

    /**
     * @param gravity     where the window sits (a Gravity value), -1 for the default
     * @param matchParent true to stretch the window to the screen's width
     */
    public void showViewDialog(Context context, String title, String leftText, String rightText,
                               ButtonClickListener listener, View view, boolean cancelable,
                               boolean canceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener,
                               int gravity, boolean matchParent) {
        dismissViewDialog();
        // A view can have only one parent, so a view reused from an earlier dialog or layout is
        // detached before setView; adding it while attached would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AlertDialog.Builder builder = builder(context, title, leftText, rightText, listener);
        builder.setView(view);
        viewDialog = show(builder, cancelable, canceledOnTouchOutside, onCancelListener);
        // Window changes are made after show(), on the dialog's live window.
        Window window = viewDialog.getWindow();
        if (window != null) {
            if (gravity != -1) {
                window.setGravity(gravity);
            }
            if (matchParent) {
                // Full screen width, with the height still fitting the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void dismissViewDialog() {
        dismiss(viewDialog);
        viewDialog = null;
    }

    private AlertDialog.Builder builder(Context context, String title, String leftText, String rightText,
                                        final ButtonClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title or button text leaves that part out. A null listener still keeps the
        // buttons, which then only close the dialog.
        if (title != null) {
            builder.setTitle(title);
        }
        if (leftText != null) {
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.OnLeftButtonClick();
                    }
                }
            });
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.OnRightButtonClick();
                    }
                }
            });
        }
        return builder;
    }

    private static Dialog show(AlertDialog.Builder builder, boolean cancelable, boolean canceledOnTouchOutside,
                               DialogInterface.OnCancelListener onCancelListener) {
        // Touch-outside cancelling is set on the created dialog, since AlertDialog.Builder has no
        // setter for it.
        builder.setCancelable(cancelable);
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        AlertDialog d = builder.create();
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        d.show();
        return d;
    }

    private static void dismiss(Dialog d) {
        // Null or already hidden dialogs are skipped, so every dismiss method can be called at any
        // time.
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException e) {
                // The window that showed it is gone already.
            }
        }
    }
}
