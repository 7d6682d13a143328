/*
 * Hosts the swipeable list of days: a ViewPager whose adapter builds one DateDetailFragment per
 * index. Date.getValue maps a day to its index, and Date.create maps an index back to a day. The
 * view opens on today's index. Each page change updates currentDate and shows the go-today button
 * only when away from today. A SELECT_DATE action from outside jumps the pager straight to a given
 * date. The today and calendar buttons reach MainActivity when it is the host. A static counter
 * gives each created view a number used in log output.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DatesFragment extends FragmentBase {
    /**
     * Day of the page last selected; null until the view is created or getCurrentDate fills it in.
     */
    private Date currentDate;
    /**
     * Shared by all instances and bumped once per created view; the Companion reads and writes it.
     */
    private static int FRAGMENT_ID = 1;
    private int fid;
    private OnFragmentInteractionListener listener;
    private final String TAG = "DatesFragment";

    public static final DatesFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Rebuilds currentDate from the pager index and hides the go-today button when that day is
     * today; it needs the view, so it is called only from the page listener.
     */
    private final void onDateChanged(int position) {
        currentDate = Date.Companion.create(position);
        if( currentDate.isToday() ) {
            ImageView btnToday = (ImageView) getView().findViewById(R.id.btnGoToday);
            Intrinsics.checkExpressionValueIsNotNull(btnToday, "btnGoToday");
            btnToday.setVisibility(View.GONE);
        } else {
            ImageView btnToday = (ImageView) getView().findViewById(R.id.btnGoToday);
            Intrinsics.checkExpressionValueIsNotNull(btnToday, "btnGoToday");
            btnToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only SELECT_DATE with a Date argument does anything: the pager jumps to that date's index
     * without animation, and other actions are ignored.
     */
    public void doAction(String action, Object obj) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        Log.i(TAG,"doAction: " + action + ", id: " + fid);
        if( action.equals("SELECT_DATE") && obj instanceof Date) {

            // The view can already be gone when the host sends an action, so a missing view is
            // logged instead of used.
            ViewPager listDates = getView() != null ? (ViewPager) getView().findViewById(R.id.listDates) : null;
            if(listDates != null) {
                listDates.setCurrentItem(((Date)obj).getValue(), false);
            }
            else {
                Log.i(TAG, "doAction view is null");
            }
        }
    }

    /**
     * Falls back to today and caches it when no page has been selected yet, so the result is never
     * null.
     */
    public final Date getCurrentDate() {
        Date date = currentDate;
        if(currentDate == null) {
            date = Date.Companion.now();
            currentDate = date;
        }

        return date;
    }

    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        if( context instanceof DatesFragment.OnFragmentInteractionListener ) {
            this.listener = (DatesFragment.OnFragmentInteractionListener) context;
        }
    }

    public final void onButtonPressed(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        DatesFragment.OnFragmentInteractionListener listener = this.listener;
        if(listener != null) {
            listener.onFragmentInteraction(uri);
        }

    }

    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_dates, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // The child manager ties the page fragments to this fragment's lifecycle rather than to
        // the activity.
        FragmentManager fm = getChildFragmentManager();
        if( fm != null) {
            Intrinsics.checkExpressionValueIsNotNull(fm, "fragmentManager");
            DatesFragment.DatesAdapter adapter = new DatesFragment.DatesAdapter(fm);
            ViewPager listDates = (ViewPager) getView().findViewById(R.id.listDates);
            Intrinsics.checkExpressionValueIsNotNull(listDates, "listDates");
            listDates.setAdapter(adapter);
            // The initial setCurrentItem runs before the page listener is added, so onDateChanged
            // does not fire for it; that is why the button is hidden by hand just below.
            currentDate = Date.Companion.now();
            int position = currentDate.getValue();
            listDates = (ViewPager) getView().findViewById(R.id.listDates);
            if (listDates != null) listDates.setCurrentItem(position);
            ImageView btnToday = (ImageView) getView().findViewById(R.id.btnGoToday);
            Intrinsics.checkExpressionValueIsNotNull(btnToday, "btnGoToday");
            btnToday.setVisibility(View.GONE);

            ((ImageView) getView().findViewById(R.id.btnGoToday))
                    .setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            DatesFragment.this.goToday();
                        }
                    });
            ((ViewPager) getView().findViewById(R.id.listDates)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int position) {
                    DatesFragment.this.onDateChanged(position);
                }
            });
            // each created view gets its own running id, used in log output
            this.fid = FRAGMENT_ID;
            FRAGMENT_ID = FRAGMENT_ID + 1;

            ((ImageView) getView().findViewById(R.id.btnGoCalendar))
                    .setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View it) {
                            goCalendar();
                        }
                    });
            Log.i(TAG, "onViewCreated : " + this.fid);
        }
    }


    /**
     * Scrolls with animation to today's index, which fires onPageSelected and hides the button
     * when the page changes, then tells MainActivity about "goToday".
     */
    private void goToday() {
        Date today = Date.Companion.now();
        ViewPager listDates = (ViewPager) getView().findViewById(R.id.listDates);
        if (listDates != null) listDates.setCurrentItem( today.getValue() , true);
        Context context = getContext();
        if( context == null)
            return;
        if( context instanceof MainActivity ) {
            ((MainActivity)context).doAction("goToday");
        }
    }

    /**
     * Opens the calendar through MainActivity; does nothing when there is no context or the host
     * is another activity.
     */
    private void goCalendar() {
        Context context = getContext();
        if( context == null)
            return;
        if( context instanceof MainActivity ) {
            ((MainActivity)context).goCalendar();
        }
    }


    /**
     * Supplies one page per index up to Utils.getTotalDates; as a state pager adapter it may
     * destroy pages and rebuild them from saved state, which DateDetailFragment covers by saving
     * its position.
     */
    public static final class DatesAdapter extends FragmentStatePagerAdapter {

        public int getCount() {
            return Utils.Companion.getTotalDates();
        }

        /**
         * Each page learns its day only through setPosition, which must run before the page's view
         * is created.
         */
        public Fragment getItem(int position) {
            DateDetailFragment fragment = DateDetailFragment.Companion.newInstance();
            fragment.setPosition(position);
            return fragment;
        }

        public DatesAdapter(FragmentManager fm) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads and writes the shared log counter.
         */
        public final int getFRAGMENT_ID() {
            return DatesFragment.FRAGMENT_ID;
        }

        public final DatesFragment newInstance() {
            return new DatesFragment();
        }

        public final void setFRAGMENT_ID(int fragmentId) {
            DatesFragment.FRAGMENT_ID = fragmentId;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction( Uri uri );
    }

    public static final Companion Companion = new Companion(null);
}
