/*
 * Tests the caller-tune path past the tone list: the row dialog's option that opens SelectedSim,
 * then SelectedSim and ResultActivity on their own. Each screen is checked against the main
 * looper's clock through idle, so the timed overlays can be seen just before and just after their
 * delays.
 */
package editor.photo.video.frame.besty.setcallertune;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;
import editor.photo.video.frame.besty.setcallertune.activity.ResultActivity;
import editor.photo.video.frame.besty.setcallertune.activity.SelectedSim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallerTuneTest extends ScreenTestBase {

    @Test
    public void theRowDialogsCallerTuneOptionOpensSelectedSim() {
        DefaultRingtoneActivity activity = launchGranted();
        // ring_info_contactr1 is the option that leads to the SIM choice, unlike
        // ring_info_contactr, which goes to the contact picker.
        Dialog dialog = chooseInRowDialog(activity, R.id.ring_info_contactr1);

        assertEquals(SelectedSim.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectedSimHidesTheAdOverlay2sAfterTheAdFailsAndASimTapLeadsToTheResult() {
        SelectedSim sim = Robolectric.buildActivity(SelectedSim.class).setup().get();
        View adOverlay = sim.findViewById(R.id.ll_Ad_Progress);
        // Waiting 1900 ms and then 200 ms more brackets a 2-second delay: the overlay is still up
        // at 1900 and gone by 2100.
        idle(1900);
        assertEquals(View.VISIBLE, adOverlay.getVisibility());
        idle(200);
        assertEquals(View.GONE, adOverlay.getVisibility());

        sim.findViewById(R.id.sim3).performClick();
        View progress = sim.findViewById(R.id.rl_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Waiting 2900 ms and then 200 ms more brackets a 3-second delay before the progress hides
        // and ResultActivity starts.
        idle(2900);
        assertNull(shadowOf(sim).getNextStartedActivity());
        idle(200);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(ResultActivity.class.getName(), shadowOf(sim).getNextStartedActivity().getComponent().getClassName());

        sim.findViewById(R.id.tvBack).performClick();
        assertTrue(sim.isFinishing());
    }

    @Test
    public void resultActivityHidesTheOverlayAndTheUnfilledNativeAdAndBackCloses() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_Ad_Progress).getVisibility());
        // No ad fills in the test host, so after 2100 ms both the overlay and the native ad
        // container are hidden.
        idle(2100);
        assertEquals(View.GONE, result.findViewById(R.id.ll_Ad_Progress).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.native_ad_container).getVisibility());

        result.findViewById(R.id.tvBack).performClick();
        assertTrue(result.isFinishing());
    }
}
