package com.dh.m3g.mobilem3g;

/**
 * A role of the logged-in account in the mobile game, as UserManager keeps them
 * (mobileM3GUserList, moblieM3GLoginUser).
 */
public class Mm3gUser {
}
