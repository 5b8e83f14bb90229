package editor.photo.video.frame.besty.setcallertune;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for Android. It launches the manifest's launcher activity,
 * answers the storage-permission request with a grant as a user would and prints what the screen
 * shows. Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Background work runs at once, as a free device thread would.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Tone: " + ((TextView) row.findViewById(R.id.header_title)).getText());
        }
    }
}
