package com.dh.loginsdk.listener;

import com.dh.loginsdk.entities.LoginReturn;

/**
 * The login result; subclasses override what they handle (the base does nothing).
 */
public abstract class LoginListening {
   public void OnSuccess(LoginReturn lr) {
   }

   public void OnFailure(int code, String msg) {
   }
}
