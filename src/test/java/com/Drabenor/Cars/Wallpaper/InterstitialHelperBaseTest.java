/*
 * Checks showThen on InterstitialHelperBase through a subclass whose ad state and availability are
 * fixed in its constructor, counting how often the pending action runs. Without an ad, showThen
 * returns false and runs the action once, straight away. With an ad it returns true, and the
 * HelperState constant decides whether the action runs at once or waits for onAdFailed or
 * onAdDismissed. The last test checks the static audio-resume flag against the broadcasts the
 * receiver gets.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An interstitial whose state and availability the test sets. */
    static final class Helper extends InterstitialHelperBase {
        final int state;
        final boolean available;

        Helper(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        @Override
        protected boolean isLoaded() {
            return available;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean canLoad() {
            return false;
        }

        @Override
        protected boolean canShowAd(Activity activity) {
            return available;
        }

        /**
         * loadAd is empty, so any load the base class starts does nothing in these tests.
         */
        @Override
        protected void loadAd() {
        }
    }

    /** Counts its runs. */
    static final class Action implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void withoutAnAdTheActionRunsAtOnceAndOnce() {
        // RUN_IMMEDIATELY is left out of this loop; the next test covers it with an ad present.
        for (int state : new int[]{HelperState.RUN_BEFORE_CHECK, HelperState.RUN_ON_CLOSE, HelperState.RUN_ON_DISMISS}) {
            Action action = new Action();
            assertFalse(new Helper(state, false).showThen(action));
            assertEquals(1, action.runs);
        }
    }

    @Test
    public void withAnAdTheStateSaysWhenTheActionRuns() {
        Action before = new Action();
        assertTrue(new Helper(HelperState.RUN_BEFORE_CHECK, true).showThen(before));
        assertEquals(1, before.runs);

        Action immediately = new Action();
        assertTrue(new Helper(HelperState.RUN_IMMEDIATELY, true).showThen(immediately));
        assertEquals(1, immediately.runs);

        Helper onClose = new Helper(HelperState.RUN_ON_CLOSE, true);
        Action closed = new Action();
        onClose.showThen(closed);
        assertEquals(0, closed.runs);
        // In RUN_ON_CLOSE mode the failure already runs the action, and the dismissal that follows
        // must not run it again, so the count stays at 1.
        onClose.onAdFailed();
        onClose.onAdDismissed();
        assertEquals(1, closed.runs);

        Helper onDismiss = new Helper(HelperState.RUN_ON_DISMISS, true);
        Action dismissed = new Action();
        onDismiss.showThen(dismissed);
        // In RUN_ON_DISMISS mode a failure does not count; only the first dismissal runs the
        // action, and a repeated dismissal is ignored.
        onDismiss.onAdFailed();
        assertEquals(0, dismissed.runs);
        onDismiss.onAdDismissed();
        onDismiss.onAdDismissed();
        assertEquals(1, dismissed.runs);
    }

    @Test
    public void aPausedBroadcastEndsThePendingAudioResume() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // resumeAudioPending is static, so the test sets it directly, with no helper instance
        // involved.
        InterstitialHelperBase.resumeAudioPending = true;
        // A broadcast without the expected extra leaves the flag set.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertTrue(InterstitialHelperBase.resumeAudioPending);
        // A broadcast whose extra names PlaybackState.Paused clears the pending resume.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.resumeAudioPending);
    }
}
