/*
 * Groups two listener interfaces for timer views: one for clicks, and one for tick, finish and
 * running callbacks.
 */
package com.dh.m3g.tjl.widget;

import android.view.View;

public class CsView {
	public interface OnTimeClickListener {
		public void onClick(View timerView);
	}

	public interface OnTimeListening {
		public void OnTick(View timerView, long millisUntilFinished);

		public void OnFinish(View timerView);

		public void OnRunning(View timerView, int tag);
	}
}
