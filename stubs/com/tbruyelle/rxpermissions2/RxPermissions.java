// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions of RxPermissions for RxJava 2, which no registry serves: only what the tree calls.
package com.tbruyelle.rxpermissions2;

public class RxPermissions {
}
