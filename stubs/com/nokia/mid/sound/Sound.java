/*
 * Stand-in for Nokia's com.nokia.mid.sound.Sound, which no registry serves. The phone's speaker is
 * a device these machines lack, so it only keeps the tune and whether it plays.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_WAV = 5;

    private final byte[] data;
    private boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    /**
     * Nothing sounds here and loop is ignored; Nokia's plays the tune.
     */
    public void play(int loop) {
        playing = data.length > 0;
    }

    public void stop() {
        playing = false;
    }
}
