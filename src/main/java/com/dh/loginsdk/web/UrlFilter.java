package com.dh.loginsdk.web;

/**
 * Lets the owner of a web dialog take over a URL the page loads; true means it was handled.
 */
public interface UrlFilter {
   boolean shouldOverrideUrl(String url);
}
