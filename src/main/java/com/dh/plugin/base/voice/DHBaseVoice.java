/*
 * Abstract voice base that supplies do-nothing defaults. Room, translation and file methods ignore
 * their input and never call back, while the mic, speaker, playback and recording methods return
 * -1.
 */
package com.dh.plugin.base.voice;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.BasePlugin;

import java.util.HashMap;

public abstract class DHBaseVoice extends BasePlugin implements IDHVoice
{
    @Override
    public void enterModeMessage(IDHSDKCallback callback)
    {

    }

    /**
     * The room id and password are discarded and the callback is never invoked, so a caller
     * waiting on it gets no reply.
     */
    @Override
    public void enterModeNationalRoom(String roomId, String password, IDHSDKCallback callback)
    {

    }

    @Override
    public void enterModeTeamRoom(String roomId, IDHSDKCallback callback)
    {

    }

    @Override
    public void enterModeTranslation(IDHSDKCallback callback)
    {

    }

    @Override
    public void quitRoom(String roomId)
    {

    }

    @Override
    public void speechToText(String filePath, String translateTo)
    {

    }

    @Override
    public void uploadRecording(String filePath)
    {

    }

    @Override
    public void downloadRecordedFile(String filePath, String roomUUID)
    {

    }

    @Override
    public void playRecordedFile(String filePath)
    {

    }

    @Override
    public int stopPlayFile()
    {
        // Every int-returning method here returns -1 without doing any audio work, so a caller
        // sees -1 from all of them until a subclass overrides them.
        return -1;
    }

    @Override
    public int openMic()
    {
        return -1;
    }

    @Override
    public int closeMic()
    {
        return -1;
    }

    @Override
    public int openSpeaker()
    {
        return -1;
    }

    @Override
    public int closeSpeaker()
    {
        return -1;
    }

    @Override
    public int startRecording(String filePath)
    {
        return -1;
    }

    @Override
    public int stopRecording()
    {
        return -1;
    }

    @Override
    public void loadConfig(HashMap<String, String> config)
    {

    }
}
