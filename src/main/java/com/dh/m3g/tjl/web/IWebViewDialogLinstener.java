/*
 * Declares one callback that takes a URL string and returns a boolean answer.
 */
package com.dh.m3g.tjl.web;

public interface IWebViewDialogLinstener {
	boolean onWebResponse(String url);
}
