/*
 * Picks which cancel path AppDownUndoListener takes: the running transfer or the queued download.
 */
package com.dh.m3g.tjl.down;

public enum AppDownUndoType {
	UndoRunning, UndoWaitting;
}
