/*
 * Shows one month as a 42-cell date grid with a title; each cell gives the solar day, its lunar
 * day, and marks for today, Tet, events and football matches. The fragment holds a position index,
 * and setPosition turns that index into a Month. onViewCreated hands that Month to a
 * MonthDateAdapter and wires the adapter's listener back to onHandleDateSelected, which passes the
 * tapped Date to the hosting MainActivity. The position is saved under "month_value" and read back
 * when the fragment is recreated, so the Month can be rebuilt. The Companion factory sets the
 * position before the fragment is shown.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * A simple fragment subclass.
 * Use the {@link #newInstance} factory method to
 * create an instance of this fragment.
 */
public final class MonthFragment extends Fragment {

    /**
     * Counter shared by every instance and changed only by Companion.generateFragmentId, so its
     * first call returns 1.
     */
    private static int CURRENT_FRAGMENT_ID;
    private static final String TAG = "MonthFragment";
    public static final Companion Companion = new Companion();

    /**
     * Set in onAttach when the host implements the interface, and cleared in onDetach.
     */
    private OnFragmentInteractionListener listener;
    private Month month;
    /**
     * Index passed to Month.Companion.getMonth; it is kept so it can survive recreation through
     * onSaveInstanceState.
     */
    private int position;

    /**
     * The system uses this no-argument constructor when it recreates the fragment; month stays
     * null until the saved position is restored in onViewCreated.
     */
    public MonthFragment() {
        Log.i(TAG, "constructor");
    }

    public static final MonthFragment newInstance(int position) {
        return Companion.newInstance(position);
    }

    public final Month getMonth() {
        return month;
    }

    public final void setMonth(Month month) {
        this.month = month;
    }

    public final int getPosition() {
        return position;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_month, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Without an attached context the method returns early, so no adapter is set and the grid
        // stays empty.
        if (getContext() == null)
            return;

        MonthDateAdapter adapter = new MonthDateAdapter();
        if (savedInstanceState != null) {
            Log.i(TAG, "has savedInstanceState");
            // A recreated fragment has no month, so the position stored by onSaveInstanceState is
            // read back and setPosition rebuilds the Month from it; if the key is absent, the
            // default 0 is used.
            int position = savedInstanceState.getInt("month_value", 0);
            Log.i(TAG, "get month_value : " + position);
            if (position >= 0)
                setPosition(position);
        }

        Month month = this.month;
        // A null month is still passed on: the adapter then returns blank cells and the title gets
        // null text.
        if (month == null) {
            Log.i(TAG, "onViewCreated month is null");
        }
        adapter.setMonth(month);

        // Cell taps from the adapter go through onHandleDateSelected, not through the listener
        // field set in onAttach.
        adapter.setListener(new OnFragmentInteractionListener() {
            @Override
            public void onDateSelected(Date date) {
                onHandleDateSelected(date);
            }
        });

        GridView monthView = (GridView) view.findViewById(R.id.monthView);
        monthView.setAdapter(adapter);

        TextView tvMonthTitle = (TextView) getView().findViewById(R.id.tvMonthTitle);
        tvMonthTitle.setText(month != null ? month.getFullText() : null);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Paired with the "month_value" read in onViewCreated; only the index is saved, never the
        // Month object.
        outState.putInt("month_value", position);
    }

    /**
     * Navigation happens only when the host context is a MainActivity; with any other host the tap
     * has no effect.
     */
    public final void onHandleDateSelected(Date date) {
        Context cx = getContext();
        if (cx == null)
            return;
        if (cx instanceof MainActivity) {
            ((MainActivity) cx).goDate(date);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Receives the dates selected in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onDateSelected(Date date);
    }

    /**
     * Keeps position and month consistent, because every change of index rebuilds the Month; a
     * restored position n gives Month.Companion.getMonth(n).
     */
    public final void setPosition(int position) {
        this.position = position;
        Log.i(TAG, "MonthFragment set position: " + position);
        month = Month.Companion.getMonth(position);
    }

    /**
     * Feeds a GridView with a fixed grid of date cells for one Month and fills the leading and
     * trailing cells with days of the neighbouring months; month must be set before the grid is
     * drawn, or the cells stay blank.
     */
    public static final class MonthDateAdapter extends BaseAdapter {

        private Month month;
        private OnFragmentInteractionListener listener;

        public final Month getMonth() {
            return month;
        }

        public final void setMonth(Month month) {
            this.month = month;
        }

        public final OnFragmentInteractionListener getListener() {
            return listener;
        }

        public final void setListener(OnFragmentInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public final int getCount() {
            // Six rows of seven columns, so every month is shown in the same number of cells.
            return 42;
        }

        @Override
        public final Object getItem(int position) {
            // Items carry nothing but their index; getView and itemClick compute each date from
            // the position.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {

            View layout = convertView;
            // Recycled views are reused, so the texts, click listener, background and text color
            // below are set again for each cell.
            if (layout == null) {
                layout = LayoutInflater.from(parent != null ? parent.getContext() : null)
                        .inflate(R.layout.date_item, parent, false);
            }

            Month month = this.month;
            if (month == null) {
                Log.i("MonthFragment", "MonthDateAdapter: month is null");
                return layout;
            }
            // column in the week row
            int count = position % 7;

            // begin of month
            int begin = Utils.Companion.getBeginOfMonth(month.getYear(), month.getMonth()) - 3;
            // num of month
            int numOfMonth = Utils.Companion.getNumsDayOfMonth(month);
            // last month
            Month lastMonth = Utils.Companion.getLastMonth(month);
            // num of last month
            int numOfLastMonth = Utils.Companion.getNumsDayOfMonth(lastMonth);

            // Cells in column index 6, the last of each row, get red text; the out-of-month, Tet
            // and event rules below can override it.
            String color = "#000000";
            if (count == 6) {
                color = "#ff0000";
            }

            // Turns the grid index into a day of the month, using begin as the offset. If begin
            // were 2, position 3 gives day 1. Position 0 gives xDay -2, which falls into the
            // previous month and becomes numOfLastMonth - 2, so 28 for a 30-day month. Values past
            // numOfMonth move into the next month: xDay 33 in a 31-day month becomes day 2.
            int xDay = position - begin;
            Month aMonth = month;
            if (xDay > numOfMonth) {
                aMonth = Utils.Companion.getNextMonth(month);
                color = "#cccccc";
                xDay -= numOfMonth;
            } else if (xDay <= 0) {
                aMonth = lastMonth;
                color = "#cccccc";
                xDay += numOfLastMonth;
            }

            // The lunar date comes from the resolved solar date, so cells from adjacent months
            // show their own lunar days.
            Date date = Date.Companion.create(aMonth, xDay);
            Date moonDate = date.toMoonDate();
            String moonDateText;

            // A lunar day not above 1 is shown as day/month, with one added to the stored month
            // value, which labels the start of each lunar month.
            if (moonDate.getDate() > 1)
                moonDateText = String.valueOf(moonDate.getDate());
            else
                moonDateText = moonDate.getDate() + "/" + (moonDate.getMonth().getMonth() + 1);

            ((TextView) layout.findViewById(R.id.tvMoonDate)).setText(moonDateText);

            TextView tvDate = (TextView) layout.findViewById(R.id.tvDate);
            tvDate.setText(String.valueOf(xDay));

            // Each bind replaces the click listener, so a recycled view reports the position it
            // currently shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(position);
                }
            });

            // Today's border is set first so that a Tet or event border below takes precedence on
            // the same cell.
            if (date.isToday())
                layout.setBackgroundResource(R.drawable.today_border);
            else
                layout.setBackgroundColor(Color.TRANSPARENT);

            if (moonDate.isTet()) {
                layout.setBackgroundResource(R.drawable.tet_border);
                color = "#ffffff";
            } else if (date.isEvent()) {
                layout.setBackgroundResource(R.drawable.event_border);
                color = "#ff2727";
            }
            // Final text color after all overrides: white for Tet, red for an event, otherwise
            // gray, red or black from the earlier steps.
            tvDate.setTextColor(Color.parseColor(color));

            ImageView imgBall = (ImageView) layout.findViewById(R.id.imgBall);
            // The ball icon is made visible only when the date reports matches and the list is
            // non-empty; dates without matches hide it.
            if (date.hasFootballMatches()) {
                List<FootballMatch> footballMatches = date.getFootballMatches();
                if (footballMatches != null && !footballMatches.isEmpty()) {
                    imgBall.setVisibility(View.VISIBLE);
                }
            } else {
                imgBall.setVisibility(View.GONE);
            }

            return layout;
        }

        /**
         * Repeats getView's position-to-date arithmetic, so the two must change together, or a tap
         * would select a different date from the one displayed.
         */
        private final void itemClick(int position) {
            Month month = this.month;
            if (month == null)
                return;

            // begin of month
            int begin = Utils.Companion.getBeginOfMonth(month.getYear(), month.getMonth()) - 3;
            // num of month
            int numOfMonth = Utils.Companion.getNumsDayOfMonth(month);
            // last month
            Month lastMonth = Utils.Companion.getLastMonth(month);
            // num of last month
            int numOfLastMonth = Utils.Companion.getNumsDayOfMonth(lastMonth);

            int xDay = position - begin;
            Month aMonth = month;

            if (xDay > numOfMonth) {
                xDay -= numOfMonth;
                aMonth = Utils.Companion.getNextMonth(aMonth);
            } else if (xDay <= 0) {
                xDay += numOfLastMonth;
                aMonth = Utils.Companion.getLastMonth(aMonth);
            }

            Log.i("MonthDateAdapter", position + ", date: " + xDay);

            Date date = Date.Companion.create(aMonth, xDay);

            // Copied to a local before the null check; without a listener the tap is ignored.
            OnFragmentInteractionListener listener = this.listener;
            if (listener != null) {
                listener.onDateSelected(date);
            }
        }
    }

    /**
     * Static holder for the factory method and the shared id counter.
     */
    public static final class Companion {

        private Companion() {
        }

        public final int generateFragmentId() {
            CURRENT_FRAGMENT_ID += 1;
            return CURRENT_FRAGMENT_ID;
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MonthFragment.
         */
        public final MonthFragment newInstance(int position) {
            MonthFragment fragment = new MonthFragment();
            // Setting the position here builds the Month before the view is created, so
            // onViewCreated has it even without saved state.
            fragment.setPosition(position);
            return fragment;
        }
    }
}
