package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.DeviceInfo;

public interface GetDeviceInfoListening {
   void OnSuccess(DeviceInfo deviceInfo);
}
