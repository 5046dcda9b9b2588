package com.dh.loginsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The login SDK's short messages to the user.
 */
public class UIHelper {
   public static void ShowToast(Context context, String message) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
   }
}
