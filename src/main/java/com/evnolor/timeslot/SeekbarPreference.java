package com.evnolor.timeslot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Integer preference shown as a SeekBar with the number beside it. Stored values always lie within
 * 0..max.
 */
public class SeekbarPreference extends Preference
        implements SeekBar.OnSeekBarChangeListener {
    private TextView valueTextView;
    private int currentValue;
    private int max;

    public SeekbarPreference(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.preferenceStyle);
        // Custom attributes from the app namespace, defaulting to 99 and 39. Only this constructor
        // reads them. With the one-argument constructor max stays 0, and setProgress clamps every
        // value to 0.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.evnolor.timeslot", "max", 99);
        currentValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.evnolor.timeslot", "currentValue", 39);
    }

    public SeekbarPreference(Context context) {
        super(context);
    }

    public SeekbarPreference(Context context, AttributeSet attributeSet, int preferenceStyle) {
        super(context, attributeSet, preferenceStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        // Inflate the custom layout (with its own title and summary):
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.seekbar_preference, null);
        // Then retrieve the title and summary views and initialise them with the proper values:
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView summary = (TextView) layout.findViewById(R.id.summary);
        title.setText(getTitle());
        summary.setText(getSummary());

        // And setup the SeekBar from the custom layout:
        SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekBar);
        // Max is set before progress, so the progress is not clamped against the SeekBar's
        // previous max.
        seekBar.setMax(max);
        seekBar.setProgress(currentValue);
        seekBar.setOnSeekBarChangeListener(this);
        // At the end, we can initialise the value that will be displayed on the right side of the SeekBar:
        valueTextView = (TextView) layout.findViewById(R.id.value);
        valueTextView.setText("" + currentValue);


        // Finally return the inflated View with both the Title/Summary and the SeekBar:
        return layout ;
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Link the SeekBar and configure it to match the characteristics of the preference
        // item (for example, the max value), and then finally set the current value:
        SeekBar skbar = (SeekBar)view.findViewById(R.id.seekBar);
        // Re-applied on every bind so the bar matches the stored value and the enabled state, for
        // example when a dependency disables it.
        skbar.setOnSeekBarChangeListener(this);
        skbar.setMax(max);
        skbar.setProgress(currentValue);
        skbar.setEnabled(isEnabled());
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // With restoreValue false, defaultValue must be a non-null Integer, because it is unboxed.
        // The persisted fallback is the attribute value, 39 unless set.
        super.onSetInitialValue(restoreValue, defaultValue);

        // Set the value to the persisted data, if there is some available, or else from
        // the passed value (coming from the XML definition - 'android:defaultValue'):
        setProgress(restoreValue ? getPersistedInt(currentValue) : (Integer) defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // This preference type's value type is Integer, so we read the default
        // value from the attributes as an Integer, giving the "0" default value
        // if the value couldn't be read:

        return a.getInt(index, 0);
    }


    /**
     * The public setter always notifies listeners on a change.
     */
    public void setProgress(int currentValue) {
        setProgress(currentValue, true);
    }

    /**
     * Use this method to set the displayed progress of the SeekBar and to persist the
     * value if it is different from the current value, notifying listeners if specified:
     */


    private void setProgress(int progress, boolean notifyChanged) {

        // Check (and fix if needed) the boundaries:

        if (progress > max) {

            // Example with max 99: 120 becomes 99, and -3 becomes 0.
            progress = max;

        }

        if (progress < 0) {

            progress = 0;

        }

        // Make sure we have something to change and then change it:

        if (progress != currentValue) {

            // Writes only on a real change, so setting the same value again persists nothing.
            currentValue = progress;
            persistInt(progress);

            if (notifyChanged)

                notifyChanged();

        }

    }


    public int getProgress() {
        return currentValue ;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While dragging only the label follows. The value is stored on release in
        // onStopTrackingTouch.
        valueTextView.setText(""+progress);
        valueTextView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Skips setProgress. The SeekBar already bounds the progress to 0..max, and the value is
        // stored even if unchanged.
        currentValue = seekBar.getProgress();

        // The user has just done modifications and we want to update the stored
        // preference:
        updatePreference(currentValue);
        notifyChanged();
    }
    private void updatePreference(int newValue) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), newValue);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

}
