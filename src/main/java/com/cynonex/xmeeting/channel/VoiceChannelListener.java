package com.cynonex.xmeeting.channel;

/**
 * Told when the audio route (speaker, earpiece, headset, Bluetooth) may have changed.
 */
public interface VoiceChannelListener {
    /**
     * Carries no route. Listeners read the current route themselves and may be called when nothing
     * changed.
     */
    void onVoiceChannelChanged();
}
