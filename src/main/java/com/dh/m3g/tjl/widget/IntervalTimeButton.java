/*
 * A Button that enforces a 20-second cooldown between accepted clicks, using an
 * IntervalTimeWidget. A click while the widget is idle or finished starts the countdown and then
 * calls onTimeClickListener. A click during the countdown calls onTimeListening.OnRunning with the
 * remaining seconds instead. The default onTimeListening shows a toast built from two string
 * resources around that number. Replacing it through setOnTimeListening drops the toast.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

public class IntervalTimeButton extends Button {
	private IntervalTimeWidget intervalTimeWidget;
	private CsView.OnTimeListening onTimeListening;//中间过程事件监听
	private CsView.OnTimeClickListener onTimeClickListener;//开始事件监听
	private int millisInFuture = 20000;//持续时间
	private int countDownInterval = 1000;//间隔
	/**
	 * Starts as millisInFuture; after that, each tick overwrites it with whole seconds left.
	 */
	private int millisUntilFinished = millisInFuture;//中间剩余时间

	public IntervalTimeButton(Context context) {
		super(context);
		initView();
	}

	public IntervalTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView runs after the field initializers, so the widget gets the 20000 ms and 1000 ms
		// values.
		initView();
	}

	public IntervalTimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		initIntervalTimeWidget();
		this.setOnTimeListening(new onClickTimeListener());
	}

	public void setOnTimeClickListener(CsView.OnTimeClickListener timeClickListener) {
		this.onTimeClickListener = timeClickListener;
		// Click handling is installed only here, so without this call clicks do not touch the
		// countdown.
		this.setOnClickListener(mOnClickListener);
	}


	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View arg0) {
			if (intervalTimeWidget != null && intervalTimeWidget.isValid())
				if (intervalTimeWidget.isOver()) {
					// The countdown starts before the listener runs, so the listener already sees
					// a running timer.
					initIntervalTimeWidget().Start();
					if (onTimeClickListener != null) {
						onTimeClickListener.onClick(IntervalTimeButton.this);
					}
				} else {
					if (onTimeListening != null) {
						onTimeListening.OnRunning(IntervalTimeButton.this, millisUntilFinished);
					}
				}
		}
	};

	public IntervalTimeWidget initIntervalTimeWidget() {
		if (intervalTimeWidget == null) {
			// Created once and reused; changing millisInFuture or countDownInterval later has no
			// effect on it.
			intervalTimeWidget = new IntervalTimeWidget(millisInFuture,
					countDownInterval);
			intervalTimeWidget.setValid(true);
			intervalTimeWidget.setListening(new IntervalTimeListening());
		}
		return intervalTimeWidget;
	}

	public CsView.OnTimeListening getOnTimeListening() {
		return onTimeListening;
	}

	public void setOnTimeListening(CsView.OnTimeListening onTimeListening) {
		this.onTimeListening = onTimeListening;
	}

	private class IntervalTimeListening implements
			IntervalTimeWidget.OnIntervalTimeWidgetListening {
		@Override
		public void OnTick(long millisUntilFinishedLong) {
			// For example, 12500 ms left becomes 12.
			millisUntilFinished = (int) (millisUntilFinishedLong / 1000);//换算成秒级别
			if (onTimeListening != null) {
				onTimeListening.OnTick(IntervalTimeButton.this, millisUntilFinishedLong);
			}
		}

		@Override
		public void OnFinish() {
			if (onTimeListening != null) {
				onTimeListening.OnFinish(IntervalTimeButton.this);
			}
		}

	}

	private class onClickTimeListener implements CsView.OnTimeListening {

		@Override
		public void OnTick(View View, long millisUntilFinishedLong) {
		}

		@Override
		public void OnRunning(View View, int MillisUntilFinishedLong) {
			UIHelper.ShowToast(IntervalTimeButton.this.getContext(), IntervalTimeButton.this.getResources().getString(R.string._pro_busyness_1) + MillisUntilFinishedLong + IntervalTimeButton.this.getResources().getString(R.string._pro_busyness_2));
		}

		@Override
		public void OnFinish(View View) {
		}
	}

}
