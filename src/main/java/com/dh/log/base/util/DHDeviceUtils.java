package com.dh.log.base.util;

/**
 * The log SDK's name for the device information of {@link com.dh.framework.utils.DHDeviceUtils}.
 */
public class DHDeviceUtils extends com.dh.framework.utils.DHDeviceUtils {
}
