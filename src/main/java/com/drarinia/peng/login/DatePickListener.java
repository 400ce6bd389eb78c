/*
 * Fills ProfileActivity's age field with the date picked in the dialog, written as year-month-day
 * without zero padding, so 2001, 5 and 3 become "2001-5-3"; hour and minute are ignored.
 */
package com.drarinia.peng.login;

import com.drarinia.peng.dialogView.dateTime.DateTimePickerDialog;

/**
 * 年龄监听
 */
class DatePickListener implements DateTimePickerDialog.DateTimeListener {

    final ProfileActivity activity;

    DatePickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth,
            int hourOfDay, int minute) {
        activity.ageText.setText(new StringBuilder().append(year).append("-")
                .append(monthOfYear).append("-").append(dayOfMonth).toString());
    }

}
