/*
 * Screen that lists saved session files from the app's private storage, newest first, and lets the
 * user pick one to load. onCreate binds an adapter to the items list, and makeListFiles then
 * parses each .xml file and adds those with at least one lap. Because the adapter sorts the same
 * list it was given, row positions and items indices stay aligned. Tapping a row re-reads that
 * file, hands it to MainActivity.setDataFromXML and returns RESULT_OK; the confirm menu action
 * also returns RESULT_OK but loads nothing.
 */
package com.evnolor.timeslot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Comparator;

public class ActivityListResults extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate, and the window flags are set once the layout
        // is in place.
        if (!MainActivity.pfThemeDark) {
            setTheme(R.style.AppTheme_White);
        }

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        setContentView(R.layout.activity_list_results);
        if (MainActivity.pfFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mList = (ListView) findViewById(R.id.listFiles);
        items = new ArrayList<>();

        // The adapter is backed by items itself, so add and sort in the adapter change this list
        // directly.
        adapter = new FAdapter(this, items);
        mList.setAdapter(adapter);

        // Filling the list after setAdapter lets each add notify the ListView.
        makeListFiles();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XMLFileItem xmlItem = items.get(position);
                // The row's entry was built with false; a fresh entry is read from the same file
                // with true before it is passed on.
                MainActivity.setDataFromXML(new XMLFileItem(xmlItem.getFile(), true));

                // The caller sees RESULT_OK on both exit paths, but only this path has set new
                // data.
                setResult(RESULT_OK);
                finish();
            }
        });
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
            t1.setText(TSLib.getStringTime(xmlItem.total) + "." + TSLib.getStringFragSec(xmlItem.total));
            return v;
        }

        @Override
        public void add(@Nullable XMLFileItem object) {
            super.add(object);
            sort(mComp);
        }

        // newest first
        protected Comparator mComp = new Comparator<XMLFileItem>() {

            @Override
            public int compare(XMLFileItem o1, XMLFileItem o2) {
                // The arguments are swapped, so a later date compares as smaller and comes first;
                // equal dates give 0.
                return o2.date.compareTo(o1.date);
            }
        };
    }

    FAdapter adapter;
    ListView mList;
    ArrayList<XMLFileItem> items;
    File[] file;
    private void makeListFiles() {
        // Only names ending in .xml, in any letter case, are listed; listFiles returns null if the
        // directory can't be read, and the null check below covers that.
        file = getApplicationContext().getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".xml");
            }
        });
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                XMLFileItem xmlItem = new XMLFileItem(file[i], false);
                // Entries with zero laps are left out of the list.
                if (xmlItem.laps > 0) {
                    adapter.add(xmlItem);
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pref_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.confirm:
                // confirm closes the screen with an empty Intent; any other item goes to the
                // superclass, and only handled items reach return true.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    protected void onPause() {
        // The exit animation is set here so it plays whenever the screen leaves, mirroring the
        // entry animation set in onCreate.
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
        super.onPause();
    }

}
