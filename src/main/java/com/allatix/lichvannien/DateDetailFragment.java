/*
 * Shows one calendar day as a pager page: the date number, weekday text, month title, the date
 * from toMoonDate, "Năm/Tháng/Ngày/Giờ" titles from the Utils getCanChi helpers, the current clock
 * time, and a description. The description is event text, a football match list, or a maxim. The
 * adapter calls setPosition before the view exists. onViewCreated then restores any saved
 * position, falls back to today, and runs updateUI once to fill every view. A host that implements
 * OnFragmentInteractionListener gets button events between onAttach and onDetach.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DateDetailFragment extends Fragment {
    private OnFragmentInteractionListener listener;
    /**
     * Holds the factory; the static newInstance below only delegates to it.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Pager index of this page; it is written to and read back from the saved instance state under
     * the key "position".
     */
    private int position;
    /**
     * Day shown by updateUI; it comes from setPosition, or is set to today in onViewCreated if
     * setPosition was never called.
     */
    private Date date;
    private final String TAG = "DateDetailFragment";

    /**
     * Returns a fragment with no day set; unless setPosition is called before the view is created,
     * the page shows today.
     */
    public static final DateDetailFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Fills all views from the date field and returns without change if there is no date or no
     * context; every getView call assumes the view exists, so this runs only after onCreateView,
     * as it does from onViewCreated.
     */
    private void updateUI() {
        Date d = this.date;
        if(d != null) {
            Context context = getContext();
            if( context == null )
                return;
            String holder = d.getHolder();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // The resource named by the date's holder serves as the placeholder while either
            // background image loads.
            int placeholder = Utils.Companion.getImageRes(context, holder);

            // A remote image URL takes priority; otherwise the local background resource is
            // loaded, and if getImageRes gives 0 or less the image view is left as it was.
            if( d.hasRemoteImage() ) {
                String imgUrl = d.getImageUrl();
                GlideApp.with(this)
                        .load(imgUrl)
                        .placeholder(placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((AppCompatImageView) getView().findViewById(R.id.dateBackground));

            }
            else {
                String bgName = d.getBackground();
                int resId = Utils.Companion.getImageRes(context, bgName);
                if( resId > 0) {
                    GlideApp.with(this)
                            .load(resId)
                            .placeholder(placeholder)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((AppCompatImageView) getView().findViewById(R.id.dateBackground));
                }
            }
            OutlineTextView tvSunDate = (OutlineTextView) getView().findViewById(R.id.tvSunDate);
            Intrinsics.checkExpressionValueIsNotNull(tvSunDate, "tvSunDate");
            tvSunDate.setText( String.valueOf(d.getDate()) );

            // The colour for the big date number is chosen through the branches below, turning red
            // for a Sunday or an event, and is applied once at the end.
            String dateColor = "#5A689E";
            if( d.isSunday() )
                dateColor = "#ff0000";
            TextView tvSunDay = (TextView) getView().findViewById(R.id.tvSunDay);
            Intrinsics.checkExpressionValueIsNotNull(tvSunDay, "tvSunDay");
            tvSunDay.setText( d.getText() );
            TextView tvMonthYear = (TextView) getView().findViewById(R.id.tvMonthYear);
            Intrinsics.checkExpressionValueIsNotNull(tvMonthYear, "tvMonthYear");
            tvMonthYear.setText( d.getMonth().getFullText() );

            // The date from toMoonDate feeds the moon date fields and the year and month titles,
            // while the day title is computed from the solar date d.
            Date moonDate = d.toMoonDate();
            OutlineTextView tvMoonDate = (OutlineTextView) getView().findViewById(R.id.tvMoonDate);
            Intrinsics.checkExpressionValueIsNotNull(tvMoonDate, "tvMoonDate");
            tvMoonDate.setText( String.valueOf(moonDate.getDate()) );
            TextView tvMoonDay = (TextView) getView().findViewById(R.id.tvMoonMonth);
            Intrinsics.checkExpressionValueIsNotNull(tvMoonDay, "tvMoonMonth");
            tvMoonDay.setText( moonDate.getMonth().getText() );

            TextView tvYearTitle = (TextView) getView().findViewById(R.id.tvYearTitle);
            Intrinsics.checkExpressionValueIsNotNull(tvYearTitle, "tvYearTitle");
            // The year title takes its year from the moon date's month, not from the solar date's
            // month.
            tvYearTitle.setText( "Năm " + Utils.Companion.getCanChiOfYear(moonDate.getMonth().getYear()));

            TextView tvMonthTitle = (TextView) getView().findViewById(R.id.tvMonthTitle);
            Intrinsics.checkExpressionValueIsNotNull(tvMonthTitle, "tvMonthTitle");
            tvMonthTitle.setText( "Tháng " + Utils.Companion.getCanChiOfMonth(moonDate.getMonth()));
            TextView tvDayTitle = (TextView) getView().findViewById(R.id.tvDayTitle);
            Intrinsics.checkExpressionValueIsNotNull(tvDayTitle, "tvDayTitle");
            tvDayTitle.setText( "Ngày " + Utils.Companion.getCanChiOfDate(d));

            // The time and hour title use the device's current clock, not the shown date, so every
            // page shows the same hour with a day-specific "Giờ" title.
            Calendar cal = Calendar.getInstance();
            TextView tvTime = (TextView) getView().findViewById(R.id.tvTime);
            Intrinsics.checkExpressionValueIsNotNull(tvTime, "tvTime");
            tvTime.setText( cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE));
            TextView tvHour = (TextView) getView().findViewById(R.id.tvHourCanChi);
            Intrinsics.checkExpressionValueIsNotNull(tvHour, "tvHourCanChi");
            tvHour.setText( "Giờ " + Utils.Companion.getCanChiOfHour(d, cal.get(Calendar.HOUR_OF_DAY)));

            String desc;
            // In the event branch the description starts with the event text, then, if matches
            // exist, adds the date name and one line per match, e.g. "X\nN\nA - B 18:00\nC - D
            // 20:00" for event X, date name N and two matches; the author line is cleared.
            if(d.isEvent()) {
                dateColor = "#ff0000";

                desc = d.getEventText();
                if( d.hasFootballMatches() ) {
                    List<FootballMatch> matches = d.getFootballMatches();
                    if( matches != null && !matches.isEmpty() ) {
                        desc += "\n" + d.getDateName();
                        // add list football matches to description
                        for (FootballMatch fm : matches) {
                            desc += "\n" + fm.getText();
                        }
                    }
                }
                TextView tvDesc  = (TextView) getView().findViewById(R.id.tvDayDesc);
                Intrinsics.checkExpressionValueIsNotNull(tvDesc, "tvDayDesc");
                tvDesc.setText( desc );

                TextView tvMaximAuthor = (TextView) getView().findViewById(R.id.tvMaximAuthor);
                Intrinsics.checkExpressionValueIsNotNull(tvMaximAuthor, "tvMaximAuthor");
                tvMaximAuthor.setText( "" );
            } else {
                // With no event and no matches, the day's maxim fills the description, and the
                // author line shows its author or is cleared.
                if(!d.hasFootballMatches()) {
                    Maxim maximObj = d.getMaximObj();
                    TextView tvDesc = (TextView) getView().findViewById(R.id.tvDayDesc);
                    Intrinsics.checkExpressionValueIsNotNull(tvDesc, "tvDayDesc");
                    tvDesc.setText(maximObj.getText());
                    if (maximObj.hasAuthor()) {
                        TextView tvAuthor = (TextView) getView().findViewById(R.id.tvMaximAuthor);
                        Intrinsics.checkExpressionValueIsNotNull(tvAuthor, "tvMaximAuthor");
                        tvAuthor.setText(maximObj.getAuthor());
                    } else {
                        TextView tvMaximAuthor = (TextView) getView().findViewById(R.id.tvMaximAuthor);
                        Intrinsics.checkExpressionValueIsNotNull(tvMaximAuthor, "tvMaximAuthor");
                        tvMaximAuthor.setText("");
                    }
                } else if(d.hasFootballMatches()) {
                    List<FootballMatch> matches = d.getFootballMatches();
                    // If the match list is null or empty, neither the description nor the author
                    // view is changed on this path.
                    if( matches != null && !matches.isEmpty() ) {
                        desc = d.getDateName() ;
                        // add list football matches to description
                        for (FootballMatch fm : matches) {
                            desc += "\n" + fm.getText();
                        }
                        TextView tvDesc  = (TextView) getView().findViewById(R.id.tvDayDesc);
                        Intrinsics.checkExpressionValueIsNotNull(tvDesc, "tvDayDesc");
                        tvDesc.setText( desc );

                        TextView tvMaximAuthor = (TextView) getView().findViewById(R.id.tvMaximAuthor);
                        Intrinsics.checkExpressionValueIsNotNull(tvMaximAuthor, "tvMaximAuthor");
                        tvMaximAuthor.setText( "" );
                    }
                }
            }
            ((OutlineTextView)getView().findViewById(R.id.tvSunDate)).setTextColor(Color.parseColor(dateColor));
        }
    }

    public final int getPosition() {
        return position;
    }

    /**
     * The listener is kept only when the host context implements the interface; otherwise button
     * presses are dropped.
     */
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        if( context instanceof OnFragmentInteractionListener ) {
            this.listener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Forwards the URI to the host listener, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        OnFragmentInteractionListener listener = this.listener;
        if(listener != null) {
            listener.onFragmentInteraction(uri);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_date_detail, container, false);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated, so a recreated page shows its own day.
        outState.putInt("position", position);
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops a later onButtonPressed from reaching a detached host.
        this.listener = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");

        // The saved position is restored before the today fallback, so a recreated page keeps its
        // own day instead of jumping to today.
        if( savedInstanceState != null) setPosition(savedInstanceState.getInt("position"));
        if( date == null) date = Date.Companion.now();
        updateUI();
    }

    /**
     * Position is the pager index, and the date is derived from it at once. It only affects the
     * display if set before the view is created, because updateUI runs only from onViewCreated.
     * A recreated fragment gets it back from its saved state.
     */
    public final void setPosition(int position) {
        this.position = position;
        this.date = Date.Companion.getDate(position);
    }

    /**
     * Implemented by a host context that wants to receive interaction
     * events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public static final class Companion {

        public final DateDetailFragment newInstance() {
            return new DateDetailFragment();
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; it only lets the static field build an instance through
         * the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
