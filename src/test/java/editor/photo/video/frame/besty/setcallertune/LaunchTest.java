/*
 * Tests what DefaultRingtoneActivity does on opening: the storage permission request under code 5
 * and its results, the write-settings dialog, and the toolbar back button. Permission results are
 * delivered by calling onRequestPermissionsResult directly. The shadow package manager's rationale
 * flag decides whether a denial is followed by a new request.
 */
package editor.photo.video.frame.besty.setcallertune;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ScreenTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void firstLaunchAsksForStorageAndAGrantShowsTheHotTab() {
        DefaultRingtoneActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        // No pager adapter exists until storage is granted, so the tabs are built only after the
        // grant.
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());

        shadowOf(app).grantPermissions(STORAGE);
        // The shadow grant makes later permission checks pass, and the direct callback plays back
        // the user's answer.
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);

        // The grant is remembered under "permission", the same flag launchGranted presets to skip
        // the request.
        assertTrue(prefs().getBoolean("permission", false));
        // Reaches the first tab's text view through tabLayout's first child and then its first
        // child. That tab, Hot, is the selected one and carries the dark_blue background.
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(0);
        assertEquals("Hot", tab.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.dark_blue), ((ColorDrawable) tab.getBackground()).getColor());
    }

    @Test
    public void aDenialAsksAgainUnlessTheUserSaidNotToAskAgain() {
        DefaultRingtoneActivity activity = launch();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // With rationale shown, a denial counts as a plain refusal, so the request is made again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);

        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(5, again.requestCode);
        assertFalse(prefs().getBoolean("permission", false));
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());

        // Without rationale after a denial, the user chose not to be asked again, so no new
        // request is made and the last request stays the same object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void withoutWriteSettingsTheDialogsOkOpensTheSystemScreen() {
        // Write access is removed before launch so that the dialog appears while the screen opens.
        setCanWrite(false);
        DefaultRingtoneActivity activity = launchGranted();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        // The settings screen is opened for this package only.
        assertEquals(Uri.parse("package:" + app.getPackageName()), started.getData());
    }

    @Test
    public void toolbarBackClosesTheScreen() {
        DefaultRingtoneActivity activity = launchGranted();
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
