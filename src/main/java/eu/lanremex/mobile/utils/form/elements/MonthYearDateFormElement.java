/*
 * Replaces the day picker of DateFormElement with a month-and-year picker. The chosen month is
 * written into the shared calendar on day 1 and shown in MM/yyyy by default. Each click builds a
 * new MonthPickerDialog.Builder and keeps it so showPicker can reopen the dialog. Years are
 * limited to minYear..maxYear, or 1900..2200 when unset. A choice below minMonth in minYear or
 * above maxMonth in maxYear is rejected with a toast, and the picker is shown again. getValue and
 * setValue still come from DateFormElement and use its output format.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import eu.lanremex.mobile.R;
import eu.lanremex.monthpicker.MonthPickerDialog;

import java.util.Calendar;

public class MonthYearDateFormElement extends DateFormElement {
    /**
     * Hides the parent field. The overridden getter and setter make the parent's calendarToString
     * and setValue use this MM/yyyy format.
     */
    protected String editTextFormat;
    protected MonthPickerDialog.Builder builder;
    protected Integer minYear;
    protected Integer maxYear;
    protected Integer minMonth;
    protected Integer maxMonth;

    public Integer getMinYear() {
        return minYear;
    }

    public void setMinYear(final Integer minYear) {
        this.minYear = minYear;
    }

    public Integer getMaxYear() {
        return maxYear;
    }

    public void setMaxYear(final Integer maxYear) {
        this.maxYear = maxYear;
    }

    public Integer getMinMonth() {
        return minMonth;
    }

    public void setMinMonth(final Integer minMonth) {
        this.minMonth = minMonth;
    }

    public Integer getMaxMonth() {
        return maxMonth;
    }

    public void setMaxMonth(final Integer maxMonth) {
        this.maxMonth = maxMonth;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    protected String title;

    public MonthYearDateFormElement(EditText e, Context context) {
        super(context, e);
        editTextFormat = "MM/yyyy";
        // During super(), the overridden getOnClickListener ran before this class's fields were
        // initialised and returned null, so the listener is attached again here.
        e.setOnClickListener(getOnClickListener());
        this.disableKeyboard(e);
        this.setHideKeyboardOnFocus(true);

    }

    @Override
    public String getEditTextFormat() {
        return editTextFormat;
    }

    @Override
    public void setEditTextFormat(final String editTextFormat) {
        this.editTextFormat = editTextFormat;
    }

    public MonthPickerDialog.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(final MonthPickerDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Calendar cal = calendar;
            if (cal == null) {
                cal = Calendar.getInstance();
            }
            // Effectively final copy for the lambda. When a calendar already exists this is the
            // same object, so a pick updates it in place.
            Calendar finalCal = cal;
            builder = new MonthPickerDialog.Builder(getContext(),

                    (selectedMonth, selectedYear) -> {
                        // Month limits apply only in the boundary years. With minMonth 3, month 1
                        // of minYear is rejected and month 3 is accepted; months in all other
                        // years pass.
                        if ((maxYear != null && selectedYear == maxYear) || (minYear != null && selectedYear == minYear)) {
                            if ((maxYear != null && selectedYear == maxYear && maxMonth != null && selectedMonth > maxMonth)
                                    || (minYear != null && selectedYear == minYear && minMonth != null && selectedMonth < minMonth)) {
                                // Month outside the allowed range: reopen the picker and warn
                                showPicker(selectedMonth, selectedYear);
                                final Toast toast = Toast.makeText(v.getContext(),
                                        v.getContext().getResources().getString(R.string.incorrect_date), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                // The day is fixed to 1, and the month index is zero-based like
                                // Calendar's.
                                finalCal.set(selectedYear, selectedMonth, 1);
                                setCalendar(finalCal);
                                element.setText(calendarToString(finalCal, editTextFormat));
                                focus();
                            }
                        } else {
                            finalCal.set(selectedYear, selectedMonth, 1);
                            setCalendar(finalCal);
                            element.setText(calendarToString(finalCal, editTextFormat));
                            focus();
                        }
                    },
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

            if (title != null) {
                builder.setTitle(getTitle());
            }
            ((MonthPickerDialog.Builder) builder).setMonthAndYearRange(0, 11,
                    minYear != null ? minYear : 1900,
                    maxYear != null ? maxYear : 2200);
            // The dialog itself allows every month from 0 to 11 within the year range, so
            // per-month limits are checked only in the callback. It opens on the stored month and
            // year, or on the current ones when none are stored.
            try {
                setBuilder(builder);
                if (getCalendar() != null) {
                    showPicker(getCalendar().get(Calendar.MONTH), getCalendar().get(Calendar.YEAR));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    showPicker(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException while building or showing the dialog is only logged,
                // and no picker appears.
                Log.d("xxx", "Illegal argument exception");
            }
        }
    };

    /**
     * Uses the builder stored by the click listener. A null argument keeps the builder's current
     * month or year.
     */
    protected void showPicker(Integer selectedMonth, Integer selectedYear) {
        if (selectedMonth != null)
            getBuilder().setActivatedMonth(selectedMonth);
        if (selectedYear != null)
            getBuilder().setActivatedYear(selectedYear);
        getBuilder().build()
                .show();
    }
}
