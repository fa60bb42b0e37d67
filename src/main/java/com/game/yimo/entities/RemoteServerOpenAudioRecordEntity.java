package com.game.yimo.entities;

/**
 * The cloud microphone command (game info 6085), parsed from JSON: enable turns capture on or
 * off; sampleRate, channel (1 mono, 2 stereo) and format (an AudioFormat encoding) describe the
 * PCM the game wants.
 */
public class RemoteServerOpenAudioRecordEntity {
    private boolean enable;
    private int sampleRate;
    private int channel;
    private int format;

    public boolean isEnable() {
        return enable;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "RemoteServerOpenAudioRecordEntity{" +
                "enable=" + enable +
                ", sampleRate=" + sampleRate +
                ", channel=" + channel +
                ", format=" + format +
                '}';
    }
}
