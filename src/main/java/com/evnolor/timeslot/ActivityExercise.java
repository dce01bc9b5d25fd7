/*
 * Styled screen that applies MainActivity's theme and full-screen preferences when it is created.
 * It also defines an adapter that renders result entries as rows of date, lap count and total
 * time, and keeps them sorted newest first.
 */
package com.evnolor.timeslot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;

public class ActivityExercise extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, because the views
        // inflated after that take their styles from it; when pfThemeDark is set, the manifest
        // theme stays.
        if (!MainActivity.pfThemeDark) {
            setTheme(R.style.AppTheme_White);
        }

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        setContentView(R.layout.activity_exercise);
        // Each branch sets one full-screen flag and clears the opposite one, so the window never
        // carries both.
        if (MainActivity.pfFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Список файлов с результатами
     */
    private class FAdapter extends ArrayAdapter<XMLFileItem> {
        public FAdapter(Context context, ArrayList<XMLFileItem> files) {
            super(context, R.layout.list_save_files, files);

        }



        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View v = convertView;

            // Rows are recycled, so a view is inflated only when the list has none to reuse.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_save_files, null);
            }

            XMLFileItem xmlItem = getItem(position);
            TextView t1 = (TextView) v.findViewById(R.id.npp);
            t1.setText(TSLib.Date2Str(xmlItem.date));

            t1 = (TextView) v.findViewById(R.id.sess);
            t1.setText(Long.toString(xmlItem.laps));

            t1 = (TextView) v.findViewById(R.id.total);
            // The total is shown as the formatted time, a dot, and then the fractional seconds
            // taken from the same value.
            t1.setText(TSLib.getStringTime(xmlItem.total) + "." + TSLib.getStringFragSec(xmlItem.total));
            return v;
        }


        @Override
        public void add(@Nullable XMLFileItem object) {
            // Sorting after every insertion keeps the list newest first, at the cost of a full
            // sort for each add.
            super.add(object);
            sort(mComp);
        }

        // newest first
        protected Comparator mComp = new Comparator<XMLFileItem>() {

            @Override
            public int compare(XMLFileItem o1, XMLFileItem o2) {
                // The larger timestamp returns -1, so the newer entry is ordered ahead of the
                // older one.
                return (o1.date.getTime() > o2.date.getTime() ? -1 : 1);
            }
        };
    }

}
