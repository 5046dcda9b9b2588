/*
 * Wraps CountDownTimer in a small state machine: Start moves to runningState, the timer's finish
 * moves to overState, and cancel returns to normalState. Nothing starts unless setValid(true) has
 * been called. isOver reports whether a new Start is allowed. Tick and finish events are forwarded
 * to the listening callback when one is set.
 */
package com.dh.m3g.tjl.widget;

import android.os.CountDownTimer;

public class IntervalTimeWidget {
	private widgetCountDownTimer mwidgetCountDownTimer;
	private IntervalTimeState state;
	private boolean isValid;
	private OnIntervalTimeWidgetListening listening;

	public IntervalTimeWidget(long millisInFuture, long countDownInterval) {
		isValid = false;
		state = IntervalTimeState.normalState;
		mwidgetCountDownTimer = new widgetCountDownTimer(millisInFuture,
				countDownInterval);

	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean isOver() {
		// False while invalid or running; true before the first start and after a finish.
		return isValid
				&& (state == IntervalTimeState.normalState || state == IntervalTimeState.overState);
	}

	public OnIntervalTimeWidgetListening getListening() {
		return listening;
	}

	public void setListening(OnIntervalTimeWidgetListening listening) {
		this.listening = listening;
	}

	public void Start() {

		if (null != mwidgetCountDownTimer && isValid) {
			state = IntervalTimeState.runningState;
			mwidgetCountDownTimer.start();
		}
	}

	public void cancel() {
		// Does nothing while running, so only cancel(true) stops an active countdown.
		if (mwidgetCountDownTimer != null && state != IntervalTimeState.runningState) {
			state = IntervalTimeState.normalState;
			mwidgetCountDownTimer.cancel();
		}
	}

	public void cancel(boolean force) {
		if (force == true) {
			if (mwidgetCountDownTimer != null) {
				state = IntervalTimeState.normalState;
				mwidgetCountDownTimer.cancel();
			}
		} else {
			this.cancel();
		}
	}

	public enum IntervalTimeState {
		normalState("normal waitting running"), 
		runningState("running in time"), 
		overState("is over running,waitting running");

		private String desString;

		IntervalTimeState(String desString) {
			this.desString = desString;
		}

		protected String getDesString() {
			return this.desString;
		}
	}

	private class widgetCountDownTimer extends CountDownTimer {

		public widgetCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Set before the callback, so the listener already sees isOver return true.
			IntervalTimeWidget.this.state = IntervalTimeState.overState;
			if (listening != null) {
				listening.OnFinish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (listening != null) {
				listening.OnTick(millisUntilFinished);
			}
		}

	}

	public interface OnIntervalTimeWidgetListening {

		public void OnFinish();

		public void OnTick(long millisUntilFinished);
	}
}
