/*
 * Custom preference that holds a non-negative whole number of seconds, shown in an editable field
 * between minus and plus buttons. The value lives in mValue and is stored as a string with
 * persistString. onSetInitialValue loads it from storage or from the XML default, which
 * onGetDefaultValue reads as a string. Typed text goes through setValueFromTextEdit and button
 * presses through setValue; both parse, fall back to 10 on unparsable input, raise negatives to 0,
 * persist and call notifyChanged.
 */
package com.evnolor.timeslot;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SecondsPreference extends Preference {

    private int aDefault;
    /**
     * setValue and setValueFromTextEdit keep it at 0 or above.
     */
    int mValue;
    /**
     * Null until onCreateView runs, and replaced each time a new view is built, which is why
     * setValue checks it before writing.
     */
    EditText valueEditText;

    public SecondsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondsPreference(Context context) {
        super(context);
    }

    public SecondsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated with no parent and replaces whatever super.onCreateView built;
        // that result is discarded.
        RelativeLayout  childRelative = (RelativeLayout) layoutInflater.inflate(R.layout.seconds_preference, null);

        TextView mTextViewTitle = (TextView) childRelative.findViewById(R.id.title);
        TextView mTextViewSummary = (TextView) childRelative.findViewById(R.id.summary_info);

        mTextViewTitle.setText(getTitle());
        mTextViewSummary.setText(getSummary());

        valueEditText = (EditText) childRelative.findViewById(R.id.value);
        // Set before the watcher is added, so filling the field here does not call
        // setValueFromTextEdit.
        valueEditText.setText("" + mValue);
        valueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // setValueFromTextEdit does not write back into the field, which would
                    // re-enter this watcher while the user types. Unparsable text such as ""
                    // stores 10 while the field keeps what was typed.
                    setValueFromTextEdit(s.toString());
                } catch (Exception ex) {
                }
            }
        });

        final Button btnPlus = (Button) childRelative.findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // setValue rewrites the field, which fires the watcher with the same value. At
                // Integer.MAX_VALUE, +1 wraps negative and is stored as 0.
                setValue(Integer.toString(mValue + 1));
            }
        });
        final Button btnMinus = (Button) childRelative.findViewById(R.id.btnMinus);
        btnMinus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // At 0 this asks for -1, which setValue raises back to 0, so the value never goes
                // negative.
                setValue(Integer.toString(mValue - 1));
            }
        });


        return childRelative;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);


    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);

        // restoreValue is true when a value is already stored for this key.
        if (restoreValue) {
            // Falls back to the current mValue when nothing is persisted.
            setValue(getPersistedString(Integer.toString(mValue)));
        } else {
            // A missing XML default arrives as null, which Integer.parseInt rejects, so the value
            // becomes 10.
            setValue((String) defaultValue); // Setting a default value to the preference
        }


    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Read as a string to match the string-based setValue, e.g. a default of "30" later parses
        // to 30.
        return a.getString(index);
    }

    /**
     * Examples: "45" stores 45, "-5" stores 0, and "abc" or "" stores 10.
     */
    public void setValue(String value) {
        try {
            mValue = Integer.parseInt(value);
        } catch (Exception ex) {
            mValue=10;
        }
        if(mValue<0){
            mValue = 0;
        }

        if (valueEditText != null)
            valueEditText.setText("" + mValue);

        // Stored as a string, so reading it back needs the string getter, as onSetInitialValue
        // does.
        persistString(Integer.toString(mValue));
        notifyChanged();
    }

    /**
     * Same rules as setValue but leaves the field untouched.
     */
    public void setValueFromTextEdit(String value) {
        try {
            mValue = Integer.parseInt(value);
        } catch (Exception ex) {
            mValue=10;
        }
        if(mValue<0){
            mValue = 0;
        }
        persistString(Integer.toString(mValue));
        notifyChanged();
    }
}
