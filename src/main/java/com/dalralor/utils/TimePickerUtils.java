/*
 * Builds AlertDialogs holding date or date-and-time pickers from the dialog_date and
 * dialog_datetime layouts. Each method inflates through the Activity's layout inflater, so the
 * Context passed in must be an Activity or the cast throws. Cancel only dismisses, and tapping
 * outside also dismisses. On OK the picked values are either formatted into a string, passed
 * through DateTimeUtils.getDateTimeString and written to the given TextView, or left to a caller's
 * listener. Dialogs are returned without being shown.
 */
package com.dalralor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalralor.R;
import com.sw.core.utils.DateTimeUtils;

public class TimePickerUtils {

	/**
	 * Inflates a fresh dialog_datetime layout and returns its DatePicker; the picker belongs to no
	 * dialog or window.
	 */
	public static DatePicker getDatePicker(Context context) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		return (DatePicker) view.findViewById(R.id.dialog_datetime_dp);
	}

	/**
	 * 选择日期和时间的控件.
	 */
	public static Dialog createDateTimeDialog(Context context, final TextView textview) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("时间");
		builder.setView(view);
		builder.setNegativeButton(R.string.cancel, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dialog_datetime_dp);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.dialog_datetime_tp);
		// Shows hours 0–23, the same range getCurrentHour returns.
		timePicker.setIs24HourView(true);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuilder dateTime = new StringBuilder();
				// DatePicker months are zero-based, hence the +1. No field is zero-padded, so
				// month index 2, day 7, hour 9 and minute 5 give year-3-7 9:5:00.
				dateTime.append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1).append("-")
						.append(datePicker.getDayOfMonth()).append(" ").append(timePicker.getCurrentHour())
						.append(":").append(timePicker.getCurrentMinute()).append(":00");
				textview.setText(DateTimeUtils.getDateTimeString(dateTime.toString()));
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 选择日期.
	 * 
	 * @param listener 确定按钮的监听
	 */
	public static Dialog createDateDialog(Context context, DialogInterface.OnClickListener listener) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_date, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("日期");
		builder.setView(view);
		builder.setNegativeButton(R.string.cancel, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.dialog_datetime_dp);
		builder.setPositiveButton(R.string.ok, listener);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 选择日期.
	 */
	public static Dialog createDateDialog(Context context, final TextView textview) {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_date, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("日期");
		builder.setView(view);
		builder.setNegativeButton(R.string.cancel, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dialog_datetime_dp);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuilder dateTime = new StringBuilder();
				dateTime.append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1).append("-")
						.append(datePicker.getDayOfMonth());
				textview.setText(DateTimeUtils.getDateTimeString(dateTime.toString()));
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

}
