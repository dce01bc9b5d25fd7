package com.evnolor.timeslot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Whole weeks of one month, a cell a day. Cells of the weeks' days outside the month show their
 * day too, with no date. The cells share the given height between the weeks.
 */
public abstract class MonthAdapter extends BaseAdapter {

    private Context mContext;
    private int mMonth, mYear;
    private int mCellHeight;
    /**
     * Calendar of the first cell, the first day of the week holding the 1st.
     */
    private Calendar mFirstCell;
    private int mCount;

    public MonthAdapter(Context context, int month, int year, DisplayMetrics metrics, int height) {
        mContext = context;
        mMonth = month;
        mYear = year;

        mFirstCell = Calendar.getInstance();
        mFirstCell.clear();
        mFirstCell.set(year, month, 1);
        int lead = (mFirstCell.get(Calendar.DAY_OF_WEEK) - mFirstCell.getFirstDayOfWeek() + 7) % 7;
        int days = mFirstCell.getActualMaximum(Calendar.DAY_OF_MONTH);
        mFirstCell.add(Calendar.DAY_OF_MONTH, -lead);

        // Example: a 31-day month starting on the week's sixth day needs 36 cells, so 6 weeks.
        int weeks = (lead + days + 6) / 7;
        mCount = weeks * 7;
        mCellHeight = height / weeks;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Day, month (0-based) and year of the cell.
     */
    private int[] getDate(int position) {
        Calendar c = (Calendar) mFirstCell.clone();
        c.add(Calendar.DAY_OF_MONTH, position);
        return new int[]{c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR)};
    }

    @Override
    public Object getItem(int position) {
        return Integer.toString(getDate(position)[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell each time, so no shade is left from another day.
        TextView cell = new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellHeight));
        int[] date = getDate(position);
        boolean inMonth = date[1] == mMonth && date[2] == mYear;
        cell.setText(Integer.toString(date[0]));
        cell.setAlpha(inMonth ? 1f : 0.4f);
        onDate(inMonth ? date : null, date[0], cell);
        // A shaded day's number is black on a light shade and white on a dark one.
        if (cell.getBackground() instanceof ColorDrawable) {
            cell.setTextColor(Color.green(((ColorDrawable) cell.getBackground()).getColor()) > 160 ? Color.BLACK : Color.WHITE);
        }
        return cell;
    }

    /**
     * Called for each cell's view; date is null for a day outside the month.
     */
    protected abstract void onDate(int[] date, int day, View v);
}
