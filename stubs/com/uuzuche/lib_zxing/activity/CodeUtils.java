// Stand-in for com.uuzuche.lib_zxing.activity.CodeUtils of lib_zxing (QR scanning with the camera), which no registry serves: only what the tree calls.
package com.uuzuche.lib_zxing.activity;

public class CodeUtils {
}
