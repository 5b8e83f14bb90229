/*
 * Tests each use of SetTone from the tone screen: setting the three system defaults, the
 * write-settings detour under request 3, handing a tone to a contact through the picker under
 * request 1 along with its contacts permission loop, a picker result without data, and sharing
 * from a child row. Background work runs at once through the base's executor, so the outcome of
 * each tap can be checked after a short idle.
 */
package editor.photo.video.frame.besty.setcallertune;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;
import editor.photo.video.frame.besty.setcallertune.adapter.ExpandableRecyclerView;
import editor.photo.video.frame.besty.setcallertune.sqLite.Item;
import editor.photo.video.frame.besty.setcallertune.utils.Const;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetToneTest extends ScreenTestBase {
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /** The phone's contacts: one contact, Ann, with id 7; it keeps the last update. */
    public static class FakeContacts extends ContentProvider {
        /**
         * These hold the values and selection arguments of the last update call, which the contact
         * test reads back.
         */
        ContentValues updated;
        String[] updatedIds;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The selection is ignored, so every query sees only Ann with id 7.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"7", "Ann"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            updated = values;
            updatedIds = selectionArgs;
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void ringtoneNotificationAndAlarmEachBecomeTheSystemDefaultOfTheirType() {
        DefaultRingtoneActivity activity = launchGranted();
        // Pairs each dialog option with the RingtoneManager type it should set.
        int[][] choices = {
                {R.id.ring_info_phone, RingtoneManager.TYPE_RINGTONE},
                {R.id.ring_info_notifill, RingtoneManager.TYPE_NOTIFICATION},
                {R.id.ring_info_alerm, RingtoneManager.TYPE_ALARM}};
        for (int[] choice : choices) {
            // Each choice inserts a fresh media-store row for the first row's tone, Morning Bell.
            chooseInRowDialog(activity, choice[0]);
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(app, choice[1]);
            // The tone Uri lives under the media store's authority whichever Android path inserted
            // it.
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getAuthority(), tone.getAuthority());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Morning Bell "));
        }
        // Three choices made three inserts, and index 2 is the row from the alarm choice.
        assertEquals(3, shadowOf(app.getContentResolver()).getInsertStatements().size());
        ContentValues alarm = shadowOf(app.getContentResolver()).getInsertStatements().get(2).getContentValues();
        assertEquals("Morning Bell", alarm.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(alarm.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
    }

    @Test
    public void withoutWriteSettingsOkAsksWithRequest3AndTheReturnAppliesTheChoiceOnlyWithAccess() {
        DefaultRingtoneActivity activity = launchGranted();
        // Write access is taken away only after launch, so the launch shows no write dialog and
        // the latest dialog is the one the choice raises.
        setCanWrite(false);
        chooseInRowDialog(activity, R.id.ring_info_notifill);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        // The pending type is parked in Const.selType while the settings screen is open.
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, Const.selType);

        // A canceled return without access sets no default. The same return once access is granted
        // applies the pending notification choice.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));

        setCanWrite(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle(100);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void aPickedContactGetsTheToneAndTheToast() {
        // Registers the fake under the contacts authority so the app's contact query and update
        // reach it.
        FakeContacts contacts = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(CONTACTS);
        DefaultRingtoneActivity activity = launchGranted();
        // ring_info_contactr leads to the contact picker rather than the SIM screen.
        chooseInRowDialog(activity, R.id.ring_info_contactr);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // The contact's custom ringtone is the media-store Uri that SetTone stored in
        // Const.selUrl, written for id 7.
        assertEquals(Const.selUrl, contacts.updated.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertTrue(Const.selUrl.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals("7", contacts.updatedIds[0]);
        // The toast joins the tone name with the contact's display name from the fake query.
        assertEquals("Morning Bell is set as the ringtone of Ann", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutContactPermissionsTheyAreAskedForUntilTheUserSaysNotToAndAGrantGoesOnToThePicker() {
        DefaultRingtoneActivity activity = launchGranted();
        chooseInRowDialog(activity, R.id.ring_info_contactr);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        // With rationale for WRITE_CONTACTS, its denial, even with READ_CONTACTS granted, leads to
        // a new request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[1], true);
        activity.onRequestPermissionsResult(1, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[1], false);
        // With no rationale left, the same partial denial makes no request.
        activity.onRequestPermissionsResult(1, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertSame(again, shadowOf(activity).getLastRequestedPermission());

        // Once both are granted, the flow goes straight on to the picker under request 1.
        activity.onRequestPermissionsResult(1, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(100);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
    }

    @Test
    public void aPickerResultWithoutDataShowsTheErrorAsAToast() {
        shadowOf(app).grantPermissions(CONTACTS);
        DefaultRingtoneActivity activity = launchGranted();
        chooseInRowDialog(activity, R.id.ring_info_contactr);
        // RESULT_OK with a null data Intent still ends in a toast rather than a crash.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChildRowShowsItsToneAndItsShareOpensAChooserWithTheToneAsItsStream() {
        DefaultRingtoneActivity activity = launchGranted();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).setAdapter(new ExpandableRecyclerView(activity,
                Collections.singletonList(new Item(ExpandableRecyclerView.CHILD, "Soft Chime", "soft_chime.ogg"))));
        idle(100);
        assertEquals("Soft Chime", ((TextView) row(activity, 0).findViewById(R.id.child)).getText().toString());
        row(activity, 0).findViewById(R.id.relViewShare).performClick();
        idle(100);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose stream is the new media-store Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
        // The title of the insert is the child's display text.
        assertEquals("Soft Chime", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
    }
}
