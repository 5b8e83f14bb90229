/*
 * Holds at most one non-cancelable progress dialog in a static field. showLoading dismisses any
 * earlier one before showing a new one, and hideLoading clears the field even when nothing is
 * showing.
 */
package editor.photo.video.frame.besty.setcallertune.utils;

import android.app.ProgressDialog;
import android.content.Context;

import editor.photo.video.frame.besty.setcallertune.R;

/**
 * One modal loading dialog at a time.
 */
public class CDialog {
    private static ProgressDialog loading;

    public static void showLoading(Context context) {
        hideLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(context.getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
