/*
 * Base activity that receives TCP results while it is in the foreground. onCreate adds a
 * ClientDisposeMethod2 to the push session with this activity as callback, and onDestroy removes
 * it. Command ids registered through registerCMD are added to its accepted set on resume, and that
 * set is cleared on pause.
 */
package com.dh.pushsdk.widget;

import android.app.Activity;
import android.os.Bundle;

import com.dh.pushsdk.Listening.ICallBackTcpListener;
import com.dh.pushsdk.net.tcp.dispose.ClientDisposeMethod2;
import com.dh.pushsdk.storage.PushSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TCPBaseActivity extends Activity implements ICallBackTcpListener {
    private static final String logTag = "DH_TCPBaseActivity";

    private ClientDisposeMethod2 tcpParams;

    /**
     * Command ids kept across pauses, so each resume adds them again after onPause cleared them.
     */
    private List registeredCmds = new ArrayList();

    public HashMap getParamMap() {
        return this.tcpParams.getResultMap();
    }

    @Override
    public boolean CallBackTcpLinstener(HashMap resultMap, int disposeCode, Object entity) {
        // Default handles nothing and returns false; subclasses override it to react to results.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tcpParams = new ClientDisposeMethod2();
        tcpParams.setCallBackListener(this);
        PushSession.getInstance().addListener(tcpParams);
    }

    protected void onDestroy() {
        PushSession.getInstance().removeListener(tcpParams);
        super.onDestroy();
    }


    public void onPause() {
        super.onPause();
        // Clearing on pause makes this activity accept no commands while in the background.
        tcpParams.getAcceptedCommands().clear();
    }

    public void onResume() {
        super.onResume();
        // With nothing registered, the accepted set stays empty after resume.
        if (registeredCmds.size() > 0)
            tcpParams.addAcceptedCommands(registeredCmds);
    }

    public void registerCMD(Integer cmdID) {
        // Duplicates are kept, so registering the same id twice stores it twice.
        registeredCmds.add(cmdID);
    }


}
