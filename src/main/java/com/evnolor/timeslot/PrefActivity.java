/*
 * Builds the settings screen from R.xml.pref and keeps each dependent preference enabled only
 * while the checkbox controlling it is checked. onCreate looks each preference up by its
 * string-resource key and sets the starting enabled state for the lock option, the TTS language
 * and the interval-training items. It then attaches click listeners that repeat the same sync on
 * every toggle. The interval-training checkbox controls both the timer-beep checkbox and the whole
 * TTS category through the shared pfITClickListener.
 */
package com.evnolor.timeslot;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

public class PrefActivity extends PreferenceFragment{

    CheckBoxPreference pfLock;
    CheckBoxPreference pfIT;
    CheckBoxPreference pfHwButton;
    CheckBoxPreference pfTimerBeep;
    EditTextPreference pfTimerBeepSec;
    CheckBoxPreference pfDelayStart;
    EditTextPreference pfDelayStartSec;
    PreferenceCategory pfTTSITCategory;
    CheckBoxPreference pfTTSenable;
    ListPreference pfTTSLang;

    /**
     * Declared as a field but attached only at the end of onCreate, so it runs after pfIT,
     * pfTimerBeep and pfTTSITCategory have all been looked up.
     */
    Preference.OnPreferenceClickListener pfITClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            pfTimerBeep.setEnabled(pfIT.isChecked());
            pfTTSITCategory.setEnabled(pfIT.isChecked());
            // Returning false does not consume the click, so the fragment's normal tree-click
            // handling still runs after the listener.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);

        pfHwButton = (CheckBoxPreference) findPreference(getString(R.string.pref_key_hw_button));
        pfLock = (CheckBoxPreference) findPreference(getString(R.string.pref_key_lock_activity));
        // By the time a click listener runs, the checkbox has already toggled, so isChecked()
        // gives the new state; here at creation it gives the stored one.
        pfLock.setEnabled(pfHwButton.isChecked());
        pfHwButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pfLock.setEnabled(pfHwButton.isChecked());
                return false;
            }
        });

        pfTTSenable = (CheckBoxPreference) findPreference(getString(R.string.pref_key_tts_enable));
        pfTTSLang = (ListPreference) findPreference(getString(R.string.pref_key_tts_language));
        pfTTSLang.setEnabled(pfTTSenable.isChecked());
        pfTTSenable.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pfTTSLang.setEnabled(pfTTSenable.isChecked());
                return false;
            }
        });

        pfIT = (CheckBoxPreference) findPreference(getString(R.string.pref_key_interval_training));
        pfTimerBeep = (CheckBoxPreference) findPreference(getString(R.string.pref_key_timer_beep));
        pfTimerBeepSec = (EditTextPreference) findPreference(getString(R.string.pref_key_timer_beep_sec));
        // Only clicks change whether the two seconds fields are enabled; onCreate sets no starting
        // enabled state for pfTimerBeepSec or pfDelayStartSec.
        pfTimerBeep.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pfTimerBeepSec.setEnabled(pfTimerBeep.isChecked());
                return false;
            }
        });

        pfDelayStart = (CheckBoxPreference) findPreference(getString(R.string.pref_key_delay_start));
        pfDelayStartSec = (EditTextPreference) findPreference(getString(R.string.pref_key_delay_start_sec));
        pfDelayStart.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pfDelayStartSec.setEnabled(pfDelayStart.isChecked());
                return false;
            }
        });

        // Looked up before pfITClickListener is attached, because it dereferences pfTTSITCategory and
        // pfTimerBeep.
        pfTTSITCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_tts_it_category));
        pfTimerBeep.setEnabled(pfIT.isChecked());
        pfTTSITCategory.setEnabled(pfIT.isChecked());
        pfIT.setOnPreferenceClickListener(pfITClickListener);
    }


}
