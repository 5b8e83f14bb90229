package editor.photo.video.frame.besty.setcallertune.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import editor.photo.video.frame.besty.setcallertune.adapter.ExpandableRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of the app's tones, one row a tone with its shown name and its file name. Each method
 * closes the database when it is done.
 */
public class SongHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "songs.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SONGS = "songs";
    private static final String KEY_NAME = "name";
    private static final String KEY_FILE_NAME = "file_name";

    /** The tones in res/raw: a shown name and the file name, each raw resource named after it. */
    private static final String[][] TONES = {
            {"Morning Bell", "morning_bell.ogg"},
            {"Soft Chime", "soft_chime.ogg"},
            {"Digital Beep", "digital_beep.ogg"},
    };

    public SongHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SONGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_FILE_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGS);
        onCreate(db);
    }

    public void insertSongs() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String[] tone : TONES) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, tone[0]);
                values.put(KEY_FILE_NAME, tone[1]);
                db.insert(TABLE_SONGS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    public void deleteAllSongs() {
        getWritableDatabase().delete(TABLE_SONGS, null, null);
        close();
    }

    /** Every tone as a header row of the list, in the order inserted. */
    public List<Item> getAllSongs() {
        List<Item> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_SONGS, new String[]{KEY_NAME, KEY_FILE_NAME},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                items.add(new Item(ExpandableRecyclerView.HEADER, cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
            close();
        }
        return items;
    }
}
