// Stand-in for com.flyco.tablayout.listener.CustomTabEntity of FlycoTabLayout (support-library build), which no registry serves: only what the tree calls.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
}
