/*
 * Carries the parameters of one authorisation request. check requires a client and non-blank
 * appid, scope, state, pkg and md5Signature, and makeSig hashes them with an op name.
 */
package com.dh.m3g.auth;

import com.dh.m3g.md5.MD5EncodeUtil;

public class AuthRequest
{
  public IAuthClient client;
  public String appid;
  public String scope;
  public String state;
  public String pkg;
  public String md5Signature;
  public int timeout;
  
  public boolean check()
  {
    if ((appid == null) || (appid.trim().length() <= 0)) {
      return false;
    }
    if ((scope == null) || (scope.trim().length() <= 0)) {
      return false;
    }
    if ((state == null) || (state.trim().length() <= 0)) {
      return false;
    }
    if ((pkg == null) || (pkg.trim().length() <= 0)) {
      return false;
    }
    if ((client == null) || (md5Signature == null) || (md5Signature.trim().length() <= 0)) {
      return false;
    }
    return true;
  }
  
  /**
   * Joins the values with no separators in a fixed order. Any null field is appended as the text
   * "null".
   */
  public String makeSig(String op, String access_token_old, String uid_old)
  {
    return MD5EncodeUtil.MD5(op + appid + access_token_old + uid_old + scope + state + pkg + "andr" + md5Signature);
  }
}
