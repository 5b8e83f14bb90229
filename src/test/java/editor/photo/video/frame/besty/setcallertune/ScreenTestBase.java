package editor.photo.video.frame.besty.setcallertune;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part (background work, one-second tones, write access) and the tone screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Frames wait for the test's clock, so the equalizer's endless animation does not run time on.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected void setCanWrite(boolean allowed) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected DefaultRingtoneActivity launch() {
        DefaultRingtoneActivity activity = Robolectric.buildActivity(DefaultRingtoneActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** The tone screen as it opens once storage permission was granted before. */
    protected DefaultRingtoneActivity launchGranted() {
        prefs().edit().putBoolean("permission", true).commit();
        return launch();
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the first row's dialog (Morning Bell), taps one of its options and returns the dialog. */
    protected Dialog chooseInRowDialog(DefaultRingtoneActivity activity, int option) {
        row(activity, 0).findViewById(R.id.relativeFull).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        idle(100);
        return dialog;
    }

    protected View row(DefaultRingtoneActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
