/*
 * Shows a dialog for picking an hour and a minute and hands the choice to a DateDialogListener.
 * The constructor builds the whole view, sets up both pickers and wires the confirm and shutdown
 * buttons. Each button calls its listener method and then closes the dialog. During getDate the
 * listener reads the picked time through getSettingHour and getSettingMinute.
 */
package com.dh.m3g.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.dh.mengsanguoolex.R;

/**
 * Dialog for the daily sign-in reminder: picks an hour and a minute, or turns the reminder off.
 */
public class ClockSettingDialog extends Dialog {

	public interface DateDialogListener {
		/** The chosen time is confirmed: read it with getSettingHour/getSettingMinute. */
		void getDate();

		/** The reminder is turned off. */
		void shutdown();
	}

	private View customView;
	private NumberPicker hourPicker, minutePicker;
	private DateDialogListener listener;

	public ClockSettingDialog(Context context, int hour, int minute) {
		super(context);
		// The view is built here, not in onCreate, so the pickers and getters work even before the
		// dialog is first shown.
		customView = LayoutInflater.from(context).inflate(R.layout.clock_setting_dialog, null);
		hourPicker = (NumberPicker) customView.findViewById(R.id.clock_setting_hour);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setValue(hour);
		minutePicker = (NumberPicker) customView.findViewById(R.id.clock_setting_minute);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(minute);
		customView.findViewById(R.id.clock_setting_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No listener is required; without one, either button just closes the dialog.
				if (listener != null) {
					listener.getDate();
				}
				dismiss();
			}
		});
		customView.findViewById(R.id.clock_setting_shutdown).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.shutdown();
				}
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This only attaches the view that the constructor already built and wired.
		setContentView(customView);
	}

	public int getSettingHour() {
		return hourPicker.getValue();
	}

	public int getSettingMinute() {
		return minutePicker.getValue();
	}

	public void setOnDateDialogListener(DateDialogListener listener) {
		this.listener = listener;
	}
}
