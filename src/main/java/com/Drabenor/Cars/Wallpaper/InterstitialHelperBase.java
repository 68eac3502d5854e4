/*
 * Defines the shared flow for running an action around an interstitial ad. showThen stores the
 * action, and the subclass's HelperState value from getAdState decides whether it runs at once,
 * when the ad fails or when the ad is dismissed. Subclasses call onAdFailed or onAdDismissed from
 * their ad callbacks. Each stored action runs at most once, and each path then tells AdBanner the
 * interstitial is done. Static fields hold audio bookkeeping shared by all helpers.
 */
package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;

    private Runnable pendingAction;
    static Context appContext;

    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioItem pausedAudioItem = null;
    static boolean resumeAudioPending = false;
    static AudioServiceReceiver audioReceiver;

    protected abstract boolean isLoaded();
    protected abstract boolean isAvailable();
    protected abstract int getAdState();

    protected abstract boolean canLoad();
    protected abstract boolean canShowAd(Activity activity);

    protected abstract void loadAd();

    /**
     * Clearing the slot after the run means a later callback for the same ad finds nothing to
     * repeat.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdFailed() {
        int state = getAdState();

        if (state == HelperState.RUN_ON_CLOSE) {
            runPendingAction();
        }

        AdBanner.onInterstitialDone();
    }

    protected final void onAdDismissed() {
        int state = getAdState();

        if (state == HelperState.RUN_ON_DISMISS || state == HelperState.RUN_ON_CLOSE) {
            runPendingAction();
        }

        AdBanner.onInterstitialDone();      
    }

    /**
     * The action runs at once under RUN_BEFORE_CHECK, when no ad is available, or under
     * RUN_IMMEDIATELY; otherwise it waits for a callback. The state is read again after
     * isAvailable. The return value reports availability even when the action has already run.
     */
    public final boolean showThen(Runnable action) {
        pendingAction = action;

        int state = getAdState();

        if (state == HelperState.RUN_BEFORE_CHECK) {
            runPendingAction();
            AdBanner.onInterstitialDone();
        }

        boolean available = isAvailable();

        if (!available || getAdState() == HelperState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdBanner.onInterstitialDone();
        }

        return available;
    }

    public String getHelperTag() {
        return "developer_forgot_about_this_one";
    }

    /**
     * When the matching playback broadcast reports Paused while a resume is pending, this records
     * the item from the intent and clears the pending flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                String playbackState = "";

                if (playbackState.equals(action)) {
                    playbackState = intent.getStringExtra("");
                    AudioPlayback.PlaybackState playerState = AudioPlayback.PlaybackState.valueOf(playbackState);

                    switch (playerState) {
                        case Paused:                            
                            if (resumeAudioPending) {
                                pausedAudioItem = intent.getParcelableExtra("");
                                resumeAudioPending = false;
                            }

                            break;
                    }
                }
            }
        }
    }
}
