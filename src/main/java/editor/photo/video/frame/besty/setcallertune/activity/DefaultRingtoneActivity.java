/*
 * Lists ringtones on a single-tab pager, keeps one shared MediaPlayer for previews, and applies a
 * chosen tone to the device or to a contact. onCreate reads the default preferences and rebuilds
 * the stored song list in the background when the saved list version is below 3. It then resets
 * the shared player and builds the tabs through init, either at once or, on Android M and later
 * before the "permission" flag is saved, after a grant under code 5 posts message 0 to handler.
 * Contact permission results and activity results hand the tone in Const to SetTone or write it
 * into a contact's ringtone column.
 */
package editor.photo.video.frame.besty.setcallertune.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;

import editor.photo.video.frame.besty.setcallertune.R;
import editor.photo.video.frame.besty.setcallertune.adapter.TabsPagerAdapter;
import editor.photo.video.frame.besty.setcallertune.sqLite.SongHelper;
import editor.photo.video.frame.besty.setcallertune.utils.CDialog;
import editor.photo.video.frame.besty.setcallertune.utils.Const;
import editor.photo.video.frame.besty.setcallertune.utils.SetTone;

import google.googlecode.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultRingtoneActivity extends AppCompatActivity {
    /**
     * Default shared preferences of the app; the keys read here are "permission" (a runtime grant
     * was seen), "lastVersion" (version of the stored song list) and "url".
     */
    SharedPreferences prefs;

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    SongHelper songHelper;
    Fragment fragment;

    /**
     * Static so the page listener and later instances reach the same player; onCreate releases any
     * earlier one before making a new one, and onPageSelected stops it on every tab change.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Static adapter for the pager, built anew on each init call; onPageSelected asks it for the
     * fragment at the chosen position.
     */
    public static TabsPagerAdapter mAdapter;
    private InterstitialAd interstitialAd;
    private ImageView toolbar_back;
    private TextView toolbar_title;
    private Button toolbar_done;

    /**
     * Bound to the thread that created the activity, the main thread. Message 0 is sent by the
     * code 5 permission result after it saves the flag, so init runs only once that grant is
     * stored. Returning false lets the message also reach the Handler's own handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (prefs.getBoolean("permission", false)) {
                    init();
                }
            }
            return false;
        }
    });

    /**
     * On Android M and later it first checks whether the app may change system settings and, if
     * not, shows the dialog leading to that settings screen; the tabs are built either way. The
     * adapter gets one title, so the pager holds a single page.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(DefaultRingtoneActivity.this)) {
                openAndroidPermissionsMenu();
            }
        }
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setDistributeEvenly(true);
        viewPager = findViewById(R.id.pager);
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), new CharSequence[]{getResources().getString(R.string.hot)});
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The indicator colour is the same for every position.
                return ContextCompat.getColor(getApplicationContext(), R.color.dark_blue);
            }
        });
        tabLayout.setCustomTabView(R.layout.custom_tab, 0);
        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Called after setAdapter so the tab strip can read the adapter's titles when it fills
        // itself.
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any preview still playing from the previous page before the new page is
                // shown.
                mediaPlayer.stop();
                // A null fragment is skipped; otherwise its onResume is called directly so the
                // newly shown page refreshes.
                fragment = mAdapter.getFragment(position);
                if (fragment != null)
                    fragment.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds the song table once per list version. Example: on first launch "lastVersion" is
     * absent and reads as 0, 3 > 0 is true, so insertTone runs; once it finishes it stores 3, and
     * later launches see 3 > 3 false and skip it.
     */
    private void insertSongData() {
        int lastVersion = prefs.getInt("lastVersion", 0);
        if (3 > lastVersion) {
            new insertTone(this).execute("");
        }
    }

    /**
     * Raw AsyncTask: shows a loading dialog, replaces all stored songs off the main thread, then
     * hides the dialog and records list version 3. The version is written only in onPostExecute,
     * so a run that never finishes is repeated on the next launch.
     */
    class insertTone extends AsyncTask {

        Context context;
        SongHelper songHelper;

        public insertTone(Context c) {
            this.context = c;
            // Uses its own SongHelper for the given context, apart from the activity's songHelper
            // field.
            songHelper = new SongHelper(context);
        }

        private String updateSongs(String... params) {
            // Deletion comes first so rows from an earlier run are gone before the new set is
            // inserted.
            songHelper.deleteAllSongs();
            songHelper.insertSongs();
            return null;
        }

        private void finishUpdate(String result) {
            CDialog.hideLoading();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("lastVersion", 3);
            editor.apply();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes params as Object[]; Arrays.copyOf with String[].class turns
            // them into the String[] that updateSongs takes. The one caller passes a single empty
            // string, which updateSongs does not read.
            return updateSongs(Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object s) {
            // Runs on the main thread after the background step, so the dialog can be hidden and
            // the version saved here.
            finishUpdate((String) s);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the loading dialog is up for the
            // whole rebuild.
            CDialog.showLoading(context);
        }
    }

    /**
     * OK opens the system screen for write access to system settings, scoped to this app by the
     * "package:" URI; Cancel only closes the dialog, and the tabs stay without that access.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openAndroidPermissionsMenu() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sys_permission));
        builder.setMessage(getString(R.string.permission_msg));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.parse("package:" + getPackageName()));
                startActivity(i);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    /**
     * True only when both READ_CONTACTS and WRITE_CONTACTS are granted; one missing grant gives
     * false.
     */
    public boolean checkContactPermission() {
        int per1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int per2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        return per1 == PackageManager.PERMISSION_GRANTED && per2 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the framework rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_defaultringtone);
        toolbar_back = findViewById(R.id.toolbar_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_done = findViewById(R.id.toolbar_done);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must be set before insertSongData and the permission branch below, both of which read
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        insertSongData();
        // A player left by an earlier instance of this screen is released before it is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Replaced on every onCreate, so the static field points at the player of the newest
        // instance.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.stop();
        //=========permission=========
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !prefs.getBoolean("permission", false)) {
            // With no saved grant on Android M and later, building the tabs is left to
            // getPermissionToRead or to the permission result through handler.
            getPermissionToRead();
        } else {
            // Before Android M, or once "permission" is saved, the tabs are built at once.
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 answers requestContactPermission and code 5 answers getPermissionToRead; any
        // other code goes to the superclass.
        switch (requestCode) {
            case 1: {
                // An empty result array, as when the request is cancelled, does nothing.
                if (grantResults.length > 0) {
                    // Index 0 is READ_CONTACTS and index 1 is WRITE_CONTACTS, the order
                    // requestContactPermission uses.
                    boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readGranted && writeGranted) {
                        // With both granted, SetTone applies the tone in Const with TYPE_CONTACT,
                        // passing the "url" saved in prefs or null when none is stored.
                        new SetTone(Const.selFile, Const.selTone, prefs.getString("url", null), SetTone.TYPE_CONTACT, DefaultRingtoneActivity.this).execute("");
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[readGranted ? 1 : 0])) {
                        // Asks again unless the user chose not to be asked again.
                        requestContactPermission();
                    }
                }
                break;
            }
            case 5: {
                // Each granted entry saves the flag and queues message 0. Each denied entry runs
                // the request again through getPermissionToRead, unless the user chose not to be
                // asked again.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("permission", true);
                        ed.apply();
                        handler.sendEmptyMessage(0);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        getPermissionToRead();
                    }
                }
                break;
            } default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Asks for both contact permissions in one request under code 1; keep the order read then
     * write, since the result handler reads them by index.
     */
    public void requestContactPermission() {
        String p1 = Manifest.permission.READ_CONTACTS;
        String p2 = Manifest.permission.WRITE_CONTACTS;
        ActivityCompat.requestPermissions(this, new String[]{p1, p2}, 1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissionToRead() {
        int per = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (per != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The list stays empty when the check passes, and then no request is sent.
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 5);
        }
        if (prefs.getBoolean("permission", false)) {
            init();
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only RESULT_OK is handled; a cancelled pick leaves every contact unchanged.
                if (resultCode == RESULT_OK) {
                    try {
                        // A failure in this block, such as null data or an empty cursor where
                        // moveToFirst returned false, throws and is caught below, where its
                        // message is shown in a toast.
                        Uri contactData = data.getData();
                        Cursor c = getContentResolver()
                                .query(contactData, new String[]{
                                        ContactsContract.Contacts._ID,
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null,
                                        null);
                        c.moveToFirst();
                        int idColumn = c
                                .getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                        int nameColumn = c
                                .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String contactId = c.getString(idColumn);
                        String contactDisplayName = c.getString(nameColumn);

                        // Closed before the update, since both values have already been read.
                        c.close();
                        ContentValues values = new ContentValues();
                        values.put(
                                ContactsContract.Contacts.CUSTOM_RINGTONE,
                                Const.selUrl);

                        // Sets CUSTOM_RINGTONE to Const.selUrl on the Contacts row whose _ID
                        // matches the picked contact, with the id bound as a selection argument.
                        getContentResolver()
                                .update(ContactsContract.Contacts.CONTENT_URI,
                                        values,
                                        ContactsContract.Contacts._ID
                                                + " = ?", new String[]{contactId});
                        Toast.makeText(this, Const.selTone + " " + getString(R.string.success_contact_ring) + " " + contactDisplayName, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 3:
                // If write access is still missing on return, no tone is applied.
                if (Settings.System.canWrite(DefaultRingtoneActivity.this)) {
                    // Passes null for the url and uses the type stored in Const.selType.
                    new SetTone(Const.selFile, Const.selTone, null, Const.selType, DefaultRingtoneActivity.this).execute("");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
