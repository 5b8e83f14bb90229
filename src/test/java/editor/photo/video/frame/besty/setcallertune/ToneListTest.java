/*
 * These Robolectric tests drive the ringtone list screen and check what it shows and plays. The
 * first test checks that a launch builds the tone catalogue into the song database, behind a
 * loading dialog, and records version 3 under "lastVersion" in preferences, which later launches
 * read to skip the build. The other tests click a row's play button and check the static player in
 * DefaultRingtoneActivity together with that row's equalizer and icon, across stopping, the tone's
 * end and a pager page change.
 */
package editor.photo.video.frame.besty.setcallertune;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;
import editor.photo.video.frame.besty.setcallertune.sqLite.SongHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToneListTest extends ScreenTestBase {
    /**
     * Listed in the order the rows are expected to appear; the length, 3, is the expected
     * catalogue size.
     */
    private static final String[] NAMES = {"Morning Bell", "Soft Chime", "Digital Beep"};

    @Test
    public void firstLaunchBuildsTheCatalogueBehindTheLoadingDialogAndOnlyOnce() {
        launchGranted();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the loading dialog, and it must already be dismissed once the build
        // has finished.
        assertFalse(loading.isShowing());
        assertEquals(3, prefs().getInt("lastVersion", 0));
        assertEquals(NAMES.length, new SongHelper(app).getAllSongs().size());

        // A rebuild replaces the rows, and a stored version 3 stops the next launch from rebuilding.
        prefs().edit().putInt("lastVersion", 0).commit();
        launch();
        assertEquals(NAMES.length, new SongHelper(app).getAllSongs().size());
        // Emptying the table first means a launch that skips the rebuild leaves the table empty,
        // which is what the next assertion checks.
        new SongHelper(app).deleteAllSongs();
        launch();
        assertTrue(new SongHelper(app).getAllSongs().isEmpty());
    }

    @Test
    public void theListShowsOneRowPerToneWithItsName() {
        DefaultRingtoneActivity activity = launchGranted();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(NAMES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], ((TextView) row(activity, i).findViewById(R.id.header_title)).getText().toString());
        }
    }

    @Test
    public void playPlaysTheRowsToneAndMarksItAndPlayAgainStops() {
        DefaultRingtoneActivity activity = launchGranted();
        row(activity, 1).findViewById(R.id.btn_play).performClick();
        idle(100);

        // The player is a static field, so the test reads it straight from the class rather than
        // from the activity instance.
        assertTrue(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        // Row 1 is "Soft Chime", so the player's source must be the raw soft_chime resource,
        // addressed by package name and resource id.
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.soft_chime),
                shadowOf(DefaultRingtoneActivity.mediaPlayer).getDataSource());
        assertPlaying(activity, 1, true);
        assertPlaying(activity, 0, false);

        row(activity, 1).findViewById(R.id.btn_play).performClick();
        idle(100);
        assertFalse(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        assertPlaying(activity, 1, false);
    }

    @Test
    public void theEndOfTheToneReturnsTheRowToPlay() {
        DefaultRingtoneActivity activity = launchGranted();
        row(activity, 0).findViewById(R.id.btn_play).performClick();
        idle(100);
        assertPlaying(activity, 0, true);

        // This longer idle lets the tone end, so the row can only return to play through the
        // player's completion handling.
        idle(1000);
        assertFalse(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        assertPlaying(activity, 0, false);
    }

    @Test
    public void aPageChangeStopsThePlayer() throws Exception {
        DefaultRingtoneActivity activity = launchGranted();
        row(activity, 0).findViewById(R.id.btn_play).performClick();
        idle(100);

        ViewPager pager = activity.findViewById(R.id.pager);
        // ViewPager holds its page-change listeners in a private list; reflection reaches that
        // list so every registered listener gets the page change without a swipe.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(pager)) {
            ((ViewPager.OnPageChangeListener) listener).onPageSelected(0);
        }
        idle(100);

        assertFalse(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        assertPlaying(activity, 0, false);
    }

    /**
     * A playing row shows the equalizer and a pause icon, and an idle row hides the equalizer and
     * shows the play icon. The icon is identified by the resource it was created from.
     */
    private void assertPlaying(DefaultRingtoneActivity activity, int position, boolean playing) {
        View row = row(activity, position);
        assertEquals(playing ? View.VISIBLE : View.GONE, row.findViewById(R.id.equalizer_view).getVisibility());
        ImageView play = row.findViewById(R.id.btn_play);
        assertEquals(playing ? R.drawable.ic_pause : R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
