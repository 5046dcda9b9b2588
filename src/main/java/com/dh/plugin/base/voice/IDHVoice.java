/*
 * Voice plugin contract: calls that enter a mode or room take an IDHSDKCallback, while mic,
 * speaker, recording and playback controls return an int instead.
 */
package com.dh.plugin.base.voice;

import android.app.Activity;
import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.IDHPlugin;
import java.util.HashMap;

/**
 * Voice plugin: what the SDK asks of it besides init and exit.
 */
public interface IDHVoice extends IDHPlugin {
    void loadConfig(HashMap<String, String> config);

    void enterModeMessage(IDHSDKCallback callback);

    void enterModeTranslation(IDHSDKCallback callback);

    void enterModeTeamRoom(String roomId, IDHSDKCallback callback);

    /**
     * Only the national room takes a password besides its id.
     */
    void enterModeNationalRoom(String roomId, String password, IDHSDKCallback callback);

    void quitRoom(String roomId);

    int openMic();

    int closeMic();

    int openSpeaker();

    int closeSpeaker();

    int startRecording(String filePath);

    int stopRecording();

    /**
     * uploadRecording, downloadRecordedFile, playRecordedFile and speechToText return void and
     * take no callback of their own.
     */
    void uploadRecording(String filePath);

    void downloadRecordedFile(String filePath, String roomUUID);

    void playRecordedFile(String filePath);

    int stopPlayFile();

    void speechToText(String filePath, String translateTo);
}
