/*
 * Connects an activity to TCP command dispatch. onCreate builds a ClientDisposeMethod, sets this
 * activity as its callback and registers it with the application, and onDestroy unregisters it.
 * Command numbers gathered by registerCMD are handed to the dispose method on resume, and its
 * command list is emptied on pause. Subclasses override CallBackTcpLinstener to handle incoming
 * data.
 */
package com.dh.m3g.tjl.widget;

import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ICallBackTcpListener;
import com.dh.m3g.tjl.net.tcp.mina.ClientDisposeMethod;
import com.dh.mengsanguoolex.KDApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TCPBaseActivity extends BaseActivity implements
        ICallBackTcpListener {

    /**
     * 发放cmd数据
     */
    private ClientDisposeMethod disposeMethod;
    /**
     * 需要返回的命令号
     */
    private List<Integer> cmdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposeMethod = new ClientDisposeMethod();
        disposeMethod.setCallBackTcpLinstener(this);

        KDApplication.getInstance().addTcpDisposeMethod(disposeMethod);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes getTcpCmdList returns a non-null list, or this throws.
        disposeMethod.getTcpCmdList().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while nothing is registered, so registerCMD must run before onResume, for
        // example in a subclass onCreate, for the first resume to apply it.
        if (cmdList.size() > 0) {
            disposeMethod.setTcpCmdList(cmdList);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the application stops holding this dispose method.
        KDApplication.getInstance().removeTcpDisposeMethod(disposeMethod);
        super.onDestroy();
    }

    /**
     * 获取参数
     */
    public HashMap<String, Object> getParamMap() {
        return disposeMethod.getParamMap();
    }

    /**
     * 注册命令号
     */
    public void registerCMD(Integer pValue) {
        // Duplicates are not filtered, so registering the same number twice adds it twice.
        cmdList.add(pValue);
    }

    @Override
    public boolean CallBackTcpLinstener(HashMap<String, Object> pData,
                                        byte[] bytes) {
        Log.d("TCP call back");
        // This default only logs and returns false. Subclasses override it to act on the data.
        return false;
    }

}
