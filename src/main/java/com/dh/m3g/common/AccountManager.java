package com.dh.m3g.common;

/**
 * The signed-in account as the game detail pages read it ({@code AccountManager.instance}): the
 * same session that {@link AccountHolder} holds.
 */
public class AccountManager extends AccountHolder {
}
