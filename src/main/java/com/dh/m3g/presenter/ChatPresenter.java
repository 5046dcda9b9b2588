package com.dh.m3g.presenter;

/**
 * The older chat screen's presenter. The screen makes one with its top bar and calls nothing on
 * it: the screen itself sends, stores and shows its messages.
 */
public class ChatPresenter {
}
