/*
 * Calendar page that shades each day of the shown month on which a saved session exists. The month
 * arrows move mCalendar, and buildCalendar then reloads that month's session files and recomputes
 * each entry's colour intensity from its total. It then installs a new month grid whose onDate
 * hook looks up the entry for each cell by date. filesList and the min and max session fields are
 * shared state rebuilt on each call, so they describe the month currently held in mCalendar.
 */
package com.evnolor.timeslot;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentCalendar extends Fragment {
	private static final String TAG = FragmentCalendar.class.getSimpleName();
	View layout;
	Calendar mCalendar;
	TextView calendText;
	GridView mGridView;
	private GestureDetectorCompat mDetector;

	ArrayList<XMLFileItem> filesList;
	/**
	 * Bounds of the session totals for the shown month; initItemData resets them before each scan.
	 */
	long maxSession = Long.MIN_VALUE;
	long minSession = Long.MAX_VALUE;
	double maxInt = Double.MIN_VALUE;
	double minInt = Double.MAX_VALUE;

	/**
	 * Day, zero-based month and year of the shown date; the adapter receives only the month and
	 * year.
	 */
	int[] mShownDate = new int[] { 0, 0, 0 };

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_calendar, container, false);
		this.calendText = (TextView) this.layout.findViewById(R.id.calendText);
		this.mCalendar = Calendar.getInstance();
		this.mShownDate[0] = mCalendar.get(Calendar.DAY_OF_MONTH);
		this.mShownDate[1] = mCalendar.get(Calendar.MONTH);
		this.mShownDate[2] = mCalendar.get(Calendar.YEAR);

		ImageButton button_up = (ImageButton) layout.findViewById(R.id.month_up);
		button_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrows move mCalendar. mShownDate is copied from it so the adapter receives the
				// new month and year.
				mCalendar.add(Calendar.MONTH, -1);
				mShownDate[0] = mCalendar.get(Calendar.DAY_OF_MONTH);
				mShownDate[1] = mCalendar.get(Calendar.MONTH);
				mShownDate[2] = mCalendar.get(Calendar.YEAR);
				buildCalendar();

			}
		});
		ImageButton button_down = (ImageButton) layout.findViewById(R.id.month_down);
		button_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add rolls the year, so December plus one month gives January of the
				// next year.
				mCalendar.add(Calendar.MONTH, 1);
				mShownDate[0] = mCalendar.get(Calendar.DAY_OF_MONTH);
				mShownDate[1] = mCalendar.get(Calendar.MONTH);
				mShownDate[2] = mCalendar.get(Calendar.YEAR);
				buildCalendar();

			}
		});

		mGridView = (GridView) layout.findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MyMonthAdapter adapter = (MyMonthAdapter) mGridView.getAdapter();
				String item = (String) adapter.getItem(position);
			}
		});

		this.buildCalendar();
        return this.layout;
    }

	private void buildCalendar() {
		// Order matters: the file list must be rebuilt for the new month before the intensities
		// are computed and before the adapter's onDate lookups run.
		makeListFiles();
		initItemData();

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(metrics);

		// The grid height is a third of the screen height; for example, 1920 pixels times 0.33 is
		// 633.6, which rounds to 634.
		mGridView.setAdapter(new MyMonthAdapter(
				getContext(),
				this.mShownDate[1],
				this.mShownDate[2],
				metrics,
				(int) Math.round(metrics.heightPixels * 0.33)
		));
		calendText.setText(TSLib.getMonthNameVertical(mCalendar.getTime()));
	}

	private class MyMonthAdapter extends MonthAdapter {

		public MyMonthAdapter(Context context, int month, int year, DisplayMetrics metrics, int height) {
			super(context, month, year, metrics, height);
		}

		// days with a saved session get a green shade by session length
		@Override
		protected void onDate(int[] date, int day, View v) {
			XMLFileItem xmlItem;
			if (date != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(0);

				// date holds day, month and year. Clearing the time first zeroes the milliseconds,
				// which set does not touch, so the result can equal a midnight dateOnly exactly.
				c.set(date[2], date[1],  date[0], 0, 0, 0);
				xmlItem = getXMLFileItem(c.getTime());

				if (xmlItem != null) {
					// Green runs from 90 for the month's shortest session to 240 for its longest;
					// a colorI of 0.5 gives 165.
					v.setBackgroundColor(Color.rgb(0, (int) Math.round(90. + 150. * xmlItem.colorI), 0));
				}
			}

		}
	}

	private void makeListFiles() {
		filesList = new ArrayList<XMLFileItem>();
		File[] file = getActivity().getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				boolean r;
				// A name passes only if it ends in .xml and the date parsed from it falls in
				// mCalendar's year and month.
				r = name.toLowerCase().endsWith(".xml");
				if (r) {
					Calendar c = Calendar.getInstance();
					c.setTime(TSLib.getDateFromFileName(name));
					r = r &
							(c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) &
							(c.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH));
				}
				return r;
			}
		});
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				XMLFileItem xmlItem = new XMLFileItem(file[i], false);
				// Files with no laps are skipped.
				if (xmlItem.laps > 0) {
					filesList.add(xmlItem);
				}
			}
		}
	}

	private void initItemData() {
		// Totals are normalised into colorI between the month's shortest and longest session. For
		// example, totals of 100, 200 and 300 give 0, 0.5 and 1; a month of one total gives 0.
		maxSession = Long.MIN_VALUE;
		minSession = Long.MAX_VALUE;
		// Two passes are needed because each intensity depends on the final minimum and maximum,
		// which are known only after the first pass.
		for (XMLFileItem xmlItem : filesList) {
			maxSession = Math.max(xmlItem.total, maxSession);
			minSession = Math.min(xmlItem.total, minSession);
			double avrInt = (double) xmlItem.total / xmlItem.laps;
			maxInt = Math.max(maxInt, avrInt);
			minInt = Math.min(minInt, avrInt);
		}
		for (XMLFileItem xmlItem : filesList) {
			xmlItem.colorI = (double) (xmlItem.total - minSession) / Math.max(1, maxSession - minSession);
		}
	}

	XMLFileItem getXMLFileItem(Date date) {
		// Linear scan that returns the first entry in filesList whose dateOnly equals the given
		// date, or null when none does.
		for (XMLFileItem xmlItem : filesList) {
			if (xmlItem.dateOnly.equals(date)) {
				return xmlItem;
			}
		}
		return null;
	}

	/**
	 * Слушатель смахивания
	 */
	class MySwipeListener extends OnSwipeListener {
		@Override
		public boolean onSwipe(Direction direction) {
			// Logs the direction, then lets the base class decide the result.
			Log.d(TAG, direction.toString());
			return super.onSwipe(direction);
		}
	}

}
