package com.drarinia.peng.dialogView.dateTime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog with a date picker and a time picker, starting at the current time. The title follows the
 * chosen value; OK hands it to the OnDateTimeSetListener as a Date, Cancel closes the dialog.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/** Receives the chosen date and time when OK is pressed. */
	public interface OnDateTimeSetListener {
		void onDateTimeSet(Date d);
	}

	/**
	 * Receives each change of the pickers: monthOfYear runs from 1 (January) to 12.
	 */
	public interface DateTimeListener {
		void onDateSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
	}

	/**
	 * Holds the value handed on by OK; it starts at the time the dialog is built.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private final OnDateTimeSetListener listener;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	/** Both pickers report their changes here; it keeps the chosen value and the title. */
	private final DateTimeListener pickerListener = new DateTimeListener() {
		@Override
		public void onDateSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
			// Calendar months start at 0, so the 1-based month is shifted back. Seconds and
			// milliseconds keep the zero set in the constructor.
			calendar.set(year, monthOfYear - 1, dayOfMonth, hourOfDay, minute);
			updateTitle();
		}
	};

	public DateTimePickerDialog(Context context, OnDateTimeSetListener listener) {
		super(context);
		this.listener = listener;
		// Zeroed once so the returned Date falls on a whole minute; the later set calls leave
		// these fields alone.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months start at 0, and adding 1 fits the 1-12 range of
						// DateTimeListener. Example: March arrives as 2 and is passed on as 3.
						pickerListener.onDateSet(year, monthOfYear + 1, dayOfMonth, timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
					}
				});
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				pickerListener.onDateSet(datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth(), hourOfDay, minute);
			}
		});
		layout.addView(datePicker);
		layout.addView(timePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		// Sets the first title, because neither picker reports a change until the user moves it.
		updateTitle();
	}

	private void updateTitle() {
		setTitle(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && listener != null) {
			listener.onDateTimeSet(calendar.getTime());
		}
		// Both buttons close the dialog; only OK reports the value.
		dismiss();
	}
}
