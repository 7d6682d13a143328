/*
 * Shows a month calendar as a ViewPager of MonthFragment pages and, when Date.Companion allows it,
 * adds a banner ad at the bottom of the root layout. onViewCreated attaches the adapter and opens
 * it at Month.Companion.now().getValue(). It also wires the today button to the hosting
 * MainActivity and builds the ad container in code, pinned with ConstraintSet. doAction lets
 * outside code jump to the current month without animation. The interaction listener is set only
 * when the attached context implements it, and it is cleared on detach.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class CalendarFragment extends FragmentBase {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Page indexes are the same numbers as Month.getValue(), which picks the start page.
     * FragmentStatePagerAdapter drops off-screen page fragments and keeps only their saved state.
     */
    public static final class CalendarPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public CalendarPagerAdapter(FragmentManager fm) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
        }

        @Override
        public final int getCount() {
            // Fixed page count. ViewPager clamps a larger requested index to the last page.
            return 2400;
        }

        @Override
        public final androidx.fragment.app.Fragment getItem(int i) {
            Log.i("MonthFragment", "CalendarPagerAdapter getItem > newInstance " + i);
            // Builds a fresh page each time the pager asks. The adapter restores saved state onto
            // it.
            return MonthFragment.Companion.newInstance(i);
        }
    }

    public static final Companion Companion;
    public static final String TAG = "CalendarFragment";
    private OnFragmentInteractionListener listener;
    public AdView mAdView;

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the activity reference so a detached fragment does not hold it; onButtonPressed
        // then does nothing.
        listener = null;
    }

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // A context that does not implement the interface leaves listener null, and button presses
        // are then ignored.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        // Pages are child fragments, so their lifecycle follows this fragment rather than the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "fragmentManager");
        CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(fragmentManager);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.calendarView);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "calendarView");
        viewPager.setAdapter(calendarPagerAdapter);
        Month now = Month.Companion.now();
        viewPager.setCurrentItem(now.getValue());
        Log.i(TAG, "onViewCreated new CalendarPagerAdapter current: " + now.getValue());
        ((ImageView) getView().findViewById(R.id.btnGoToday)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CalendarFragment.this.goToday();
            }
        });
        if (Date.Companion.allowShowBannerAd()) {
            Context context = getContext();
            RelativeLayout localRelativeLayout = new RelativeLayout(context);
            // A width of 0 leaves sizing to the ConstraintLayout parent.
            localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ConstraintSet connects views by id, so the container needs one. View.generateViewId
            // exists from API 17 and ViewCompat covers older versions.
            localRelativeLayout.setId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : ViewCompat.generateViewId());
            AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            // The ad unit id comes from Date.Companion, not from this fragment.
            adView.setAdUnitId(Date.Companion.getBannerAdId());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad sits bottom-centre in its container.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            localRelativeLayout.addView(adView, layoutParams);

            ((ConstraintLayout) getView().findViewById(R.id.rootCalendar)).addView(localRelativeLayout);

            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the root's current constraints, so applyTo keeps the existing
            // children in place while adding the new ones.
            constraintSet.clone((ConstraintLayout) getView().findViewById(R.id.rootCalendar));

            // ConstraintSet margins are in pixels, so this is 16 px on the left and on the right.
            constraintSet.connect(localRelativeLayout.getId(), ConstraintSet.LEFT, ((ConstraintLayout) getView().findViewById(R.id.rootCalendar)).getId(), ConstraintSet.LEFT, 16);
            constraintSet.connect(localRelativeLayout.getId(), ConstraintSet.RIGHT, ((ConstraintLayout) getView().findViewById(R.id.rootCalendar)).getId(), ConstraintSet.RIGHT, 16);
            // The bottom margin equals the navigation bar height when MainActivity reports a bar,
            // so the banner sits above it; otherwise it is 0.
            constraintSet.connect(localRelativeLayout.getId(), ConstraintSet.BOTTOM, ((ConstraintLayout) getView().findViewById(R.id.rootCalendar)).getId(), ConstraintSet.BOTTOM, MainActivity.Companion.getHAS_NAVIGATION_BAR() ? MainActivity.Companion.getNAVIGATION_BAR_HEIGHT() : 0);

            constraintSet.applyTo((ConstraintLayout) getView().findViewById(R.id.rootCalendar));

            // The ad is requested only after the view is in the hierarchy and constrained.
            adView.loadAd(new AdRequest.Builder().build());

            Log.i(TAG, "Append ad banner success");
        }
        else {
            Log.i(TAG, "Not allow show banner ad");
        }
    }

    public final void onButtonPressed(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    private final void goToday() {
        Context context = getContext();
        // getContext is null once the fragment is detached. Only a MainActivity host handles the
        // jump to today.
        if (context == null) return;
        if (context instanceof MainActivity) {
            ((MainActivity) context).goToday();
        }
    }

    static {
        Companion = new Companion(null);
    }

    @Override
    public final void doAction(String action) {
        Intrinsics.checkParameterIsNotNull(action, "action");

        Log.i(TAG, "doAction: " + action);
        // Only this action is handled. Any other action is just logged.
        if (Intrinsics.areEqual(action, "SELECT_CURRENT_MONTH")) {
            Log.i(TAG, "doAction set current month");
            Month current = Month.Companion.now();
            {
                ViewPager viewPager = getView() != null ? (ViewPager) getView().findViewById(R.id.calendarView) : null;
                if (viewPager != null) {
                    // false jumps without smooth scrolling. The null check skips a fragment without
                    // its view yet and layouts where the pager is absent.
                    viewPager.setCurrentItem(current.getValue(), false);
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final CalendarFragment newInstance() {
            return new CalendarFragment();
        }
    }

    public static final CalendarFragment newInstance() {
        return Companion.newInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Log.i(TAG, "onCreateView");
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_calendar, viewGroup, false);
    }

    public final void setMAdView(AdView adView) {
        Intrinsics.checkParameterIsNotNull(adView, "<set-?>");
        this.mAdView = adView;
    }

    /**
     * Throws UninitializedPropertyAccessException until setMAdView has stored a view.
     */
    public final AdView getMAdView() {
        AdView adView = this.mAdView;
        if (adView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdView");
        }
        return adView;
    }
}
