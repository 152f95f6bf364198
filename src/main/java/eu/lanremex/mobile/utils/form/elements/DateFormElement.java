/*
 * Turns an EditText into a date field that opens a DatePickerDialog on click instead of the soft
 * keyboard. The chosen date is held in a Calendar. The EditText shows it in editTextFormat
 * (dd/MM/yyyy by default), while getValue and setValue exchange it in outputFormat (yyyy-MM-dd by
 * default). The dialog is built on the first click and reused after that. After a pick, the
 * field's error is cleared and focus moves to the element given to setNextFocus, if one was set.
 */
package eu.lanremex.mobile.utils.form.elements;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import eu.lanremex.mobile.utils.form.AbstractElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormElement extends AbstractElement {
    protected EditText element;
    protected Context context;
    protected String editTextFormat;
    protected String outputFormat;
    protected View nextFocusElement;
    protected Date minDate;
    protected Date maxDate;
    public boolean yearAsStartView;
    /**
     * Created on the first click and then reused. Min and max dates are applied only when it is
     * created, so changing them later has no effect on an existing dialog.
     */
    DatePickerDialog dpd;
    /**
     * Holds the selected date. It stays null until a date is picked or set, and while it is null
     * getValue returns an empty string.
     */
    Calendar calendar;

    public void setElement(final EditText element) {
        this.element = element;
    }

    public Context getContext() {
        return context;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(final Calendar calendar) {
        this.calendar = calendar;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(final Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(final Date maxDate) {
        this.maxDate = maxDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public String getEditTextFormat() {
        return editTextFormat;
    }

    public void setEditTextFormat(final String editTextFormat) {
        this.editTextFormat = editTextFormat;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(final String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public boolean isYearAsStartView() {
        return yearAsStartView;
    }

    public void setYearAsStartView(final boolean yearAsStartView) {
        this.yearAsStartView = yearAsStartView;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Creates a new date form element
     *
     * @param context
     * @param element Should be an EditText element!
     */
    public DateFormElement(Context context, EditText element) {
        this.editTextFormat = "dd/MM/yyyy";
        this.outputFormat = "yyyy-MM-dd";
        this.nextFocusElement = null;
        this.yearAsStartView = false;
        this.context = context;
        this.element = element;
        // Field initializers run before this constructor body, so here the getter returns the
        // listener. A subclass that overrides getOnClickListener gets null at this point and must
        // attach its own listener again.
        this.element.setOnClickListener(getOnClickListener());
        this.disableKeyboard(element);
        this.setHideKeyboardOnFocus(true);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // The dialog opens on the stored date, or on the current date when none has been
            // chosen.
            Calendar cal = calendar;
            if (cal == null) {
                cal = Calendar.getInstance();
            }
            if (dpd == null) {
                dpd = new DatePickerDialog(context,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            if (calendar == null) {
                                calendar = Calendar.getInstance();
                            }
                            // DatePicker months are zero-based like Calendar months, so they go
                            // into calendar.set without adjustment.
                            calendar.set(year, monthOfYear, dayOfMonth);
                            element.setText(calendarToString(calendar, editTextFormat));
                            element.setError(null);
                            focus();
                        }
                        , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                if (maxDate != null) {
                    dpd.getDatePicker().setMaxDate(maxDate.getTime());
                }
                if (minDate != null) {
                    dpd.getDatePicker().setMinDate(minDate.getTime());
                }
            }
            if (!dpd.isShowing()) {
                try {
                    // When yearAsStartView is set, this simulates a click on the picker's first
                    // touchable view. Any exception, such as an empty touchable list, is ignored
                    // and the dialog still shows.
                    if (isYearAsStartView()) {
                        dpd.getDatePicker().getTouchables().get(0).performClick();
                    }

                } catch (Exception e) {

                }
                dpd.show();
            }

        }
    };

    @Override
    public View getElement() {
        return element;
    }

    /**
     * By default it will gives the date in format @see setOutputFormat
     */
    @Override
    public String getValue() {
        if (getCalendar() == null) {
            return "";
        }
        // The value uses outputFormat, so with the defaults it is yyyy-MM-dd whatever the EditText
        // displays.
        String dateAsStr = calendarToString(getCalendar(), getOutputFormat());

        return dateAsStr;
    }

    @Override
    public void setValue(String value) {
        // A null format makes stringToCalendar parse with getOutputFormat(), so input must match
        // the output format. Null or unparsable input leaves the field unchanged.
        Calendar cal = stringToCalendar(value, null);
        if (cal != null) {
            setCalendar(cal);
            // The date is shown again in the edit text format, so input in yyyy-MM-dd appears as
            // dd/MM/yyyy with the defaults.
            element.setText(calendarToString(getCalendar(), getEditTextFormat()));
        }

    }

    @Override
    public void setError(String errMessage) {
        element.setError(errMessage);
    }


    /**
     * Formats with the default locale; a null format falls back to getEditTextFormat().
     */
    protected String calendarToString(Calendar calendar, String format) {
        if (format == null) {
            format = getEditTextFormat();
        }
        Date date = calendar.getTime();
        DateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    protected Calendar stringToCalendar(String str, String format) {
        if (str == null)
            return null;
        if (format == null) {
            format = getOutputFormat();
        }
        // Parsing uses Locale.US, while calendarToString formats with the default locale.
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        try {
            //Setting the date to the given date
            dateFormat.parse(str);
            // parse() fills the format's own Calendar, and that Calendar is returned instead of
            // the parsed Date.
            return dateFormat.getCalendar();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void setNextFocus(View nextFocusElement, boolean nextFocusFocusableInTouchMode) {
        this.setNextFocusFocusableInTouchMode(nextFocusFocusableInTouchMode);
        this.nextFocusElement = nextFocusElement;
    }

    /**
     * Makes the next element focusable in touch mode as well, so requestFocus can succeed on a
     * touch screen.
     */
    protected void focus() {
        if (nextFocusElement != null) {
            nextFocusElement.setFocusable(true);
            nextFocusElement.setFocusableInTouchMode(true);
            nextFocusElement.requestFocus();
        }
    }

    public void disableKeyboard(EditText el) {
        // Acts on getElement() cast to EditText, not on el. Focusing the field then no longer
        // brings up the soft keyboard.
        EditText editText = ((EditText) getElement());
        editText.setShowSoftInputOnFocus(false);
    }
}
