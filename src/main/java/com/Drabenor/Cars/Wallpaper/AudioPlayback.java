package com.Drabenor.Cars.Wallpaper;

public final class AudioPlayback {
    private AudioPlayback() {
    }

    /**
     * The playback states that an audio broadcast names.
     */
    public enum PlaybackState {
        Paused
    }
}
