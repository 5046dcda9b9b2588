/*
 * Forwards each AudioRecordEndCallback event to the page while it is registered. onStart registers
 * with ArkUtils so that the @IASlot method onRecordEnd receives the event, and onStop unregisters
 * it. The event object itself is handed to onChange as the page's data.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.NoProguard;
import com.duowan.auk.signal.IASlot;

public class AudioRecordEnd extends ListenerBase {

    @Override
    public void onStart() {
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

    @IASlot
    public void onRecordEnd(AudioRecordEndCallback param) {
        onChange(param);
    }

    public static class AudioRecordEndCallback implements NoProguard {
        private String audioData;
        private int status;
        private int duration;


        public AudioRecordEndCallback(int status, String audioData, int duration) {
            this.audioData = audioData;
            this.status = status;
            this.duration = duration;
        }
    }
}
