// Replacement for net.kapati.widgets.DatePicker (not served by any registry): a text view that
// shows its date in the given format and opens a date dialog; month is 0-based, as in Calendar.
package net.kapati.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePicker extends TextView {
	private final Calendar date = Calendar.getInstance();
	private DateFormat dateFormat = DateFormat.getDateInstance();
	private String title;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDatePicker();
			}
		});
		showDate();
	}

	public int getDay() { return date.get(Calendar.DAY_OF_MONTH); }

	public int getMonth() { return date.get(Calendar.MONTH); }

	public int getYear() { return date.get(Calendar.YEAR); }

	public void setDate(int year, int month, int day) {
		date.set(year, month, day);
		showDate();
	}

	public void setDateFormat(DateFormat format) {
		dateFormat = format;
		showDate();
	}

	public void setTitle(String title) { this.title = title; }

	public void showDatePicker() {
		DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				setDate(year, month, day);
			}
		}, getYear(), getMonth(), getDay());
		dialog.setTitle(title);
		dialog.show();
	}

	private void showDate() {
		setText(dateFormat.format(date.getTime()));
	}
}
