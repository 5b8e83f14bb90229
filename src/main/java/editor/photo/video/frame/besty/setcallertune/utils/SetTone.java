/*
 * Runs the whole tone action as an AsyncTask. doInBackground resolves a Uri, either by parsing the
 * given url or by copying the raw resource into the media store, and onPostExecute on the main
 * thread applies that Uri by type. A null Uri, which any exception in the background step
 * produces, ends in a failure toast instead.
 */
package editor.photo.video.frame.besty.setcallertune.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import editor.photo.video.frame.besty.setcallertune.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a tone (the raw resource named after fileName without its extension) into the media store
 * under toneName, then uses the Uri that comes back by type: a RingtoneManager type makes it the
 * system default of that type, 100 hands it to a contact through the contact picker (request 1)
 * and 101 shares it. A url that is not null is used instead of the media store.
 */
public class SetTone extends AsyncTask<String, Void, Uri> {
    public static final int TYPE_CONTACT = 100;
    public static final int TYPE_SHARE = 101;

    private final String fileName;
    private final String toneName;
    private final String url;
    private final int type;
    private final Context context;

    public SetTone(String fileName, String toneName, String url, int type, Context context) {
        this.fileName = fileName;
        this.toneName = toneName;
        this.url = url;
        this.type = type;
        this.context = context;
    }

    @Override
    protected Uri doInBackground(String... params) {
        try {
            // Any failure, such as a raw resource that is not found or a storage error, becomes
            // null, which onPostExecute turns into the failure toast.
            return url != null ? Uri.parse(url) : insertTone();
        } catch (Exception e) {
            return null;
        }
    }

    private Uri insertTone() throws IOException {
        // The resource name drops the extension, so "soft_chime.ogg" gives "soft_chime". A name
        // without a dot makes lastIndexOf return -1 and substring throw, which doInBackground
        // catches.
        int resId = context.getResources().getIdentifier(fileName.substring(0, fileName.lastIndexOf('.')), "raw", context.getPackageName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, toneName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        // A contact tone is flagged as a ringtone too, since it plays for that contact's calls.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE || type == TYPE_CONTACT);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Android 10 the media store indexes a file that the app writes itself.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            dir.mkdirs();
            File file = new File(dir, fileName);
            copy(resId, new FileOutputStream(file));
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // The insert target is derived from the written file's path, and the DATA column
            // points the index at that file.
            return resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        // From Android 10 on, the row is inserted first and its content Uri is then opened for
        // writing, so the tone data goes through the resolver rather than through a file path.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        copy(resId, resolver.openOutputStream(uri));
        return uri;
    }

    private void copy(int resId, OutputStream out) throws IOException {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (uri == null) {
            Toast.makeText(context, context.getString(R.string.tone_failed), Toast.LENGTH_LONG).show();
            return;
        }
        switch (type) {
            case TYPE_CONTACT:
                // Keeps the Uri in shared static state, because the picked contact only comes back
                // later as the activity's result for request 1.
                Const.selUrl = uri.toString();
                ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                break;
            case TYPE_SHARE:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the media-store Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_tone)));
                break;
            default:
                // Any type other than 100 and 101 is passed to RingtoneManager as a default type.
                RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
                // Picks the toast text. TYPE_ALARM gives alarm_set, and any type that is neither
                // notification nor alarm falls back to ringtone_set.
                int message = type == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_set
                        : type == RingtoneManager.TYPE_ALARM ? R.string.alarm_set : R.string.ringtone_set;
                Toast.makeText(context, toneName + " " + context.getString(message), Toast.LENGTH_LONG).show();
        }
    }
}
