package com.dh.loginsdk.entities;

/**
 * The device facts that DHLoginSDKHelper.getDeviceinfo gathers.
 */
public class DeviceInfo {
   private String deviceMode;
   private String deviceNetWorkType;
   private String deviceSIM;
   private String deviceDPI;
   private String deviceOSName;
   private String deviceOSVersion;
   private String deviceUniqueCode;

   public String getDeviceMode() {
      return deviceMode;
   }

   public void setDeviceMode(String deviceMode) {
      this.deviceMode = deviceMode;
   }

   public String getDeviceNetWorkType() {
      return deviceNetWorkType;
   }

   public void setDeviceNetWorkType(String deviceNetWorkType) {
      this.deviceNetWorkType = deviceNetWorkType;
   }

   public String getDeviceSIM() {
      return deviceSIM;
   }

   public void setDeviceSIM(String deviceSIM) {
      this.deviceSIM = deviceSIM;
   }

   public String getDeviceDPI() {
      return deviceDPI;
   }

   public void setDeviceDPI(String deviceDPI) {
      this.deviceDPI = deviceDPI;
   }

   public String getDeviceOSName() {
      return deviceOSName;
   }

   public void setDeviceOSName(String deviceOSName) {
      this.deviceOSName = deviceOSName;
   }

   public String getDeviceOSVersion() {
      return deviceOSVersion;
   }

   public void setDeviceOSVersion(String deviceOSVersion) {
      this.deviceOSVersion = deviceOSVersion;
   }

   public String getDeviceUniqueCode() {
      return deviceUniqueCode;
   }

   public void setDeviceUniqueCode(String deviceUniqueCode) {
      this.deviceUniqueCode = deviceUniqueCode;
   }
}
