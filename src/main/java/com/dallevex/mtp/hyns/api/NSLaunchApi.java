package com.dallevex.mtp.hyns.api;

/**
 * The network service's launch: the address that the web pages' WUP requests go to.
 */
public interface NSLaunchApi {
    String getClientIp();
}
