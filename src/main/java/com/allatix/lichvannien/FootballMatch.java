/*
 * Holds one football match on a date: the team names, a time string, and flag drawables looked up
 * by country name. getFootballMatchesFromString builds the list from a packed string, and getText
 * gives the line that DateDetailFragment adds to a day's description.
 */
package com.allatix.lichvannien;

import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FootballMatch {
    private String time = "";
    private String leftTeam = "";
    private String rightTeam = "";
    /**
     * Country name to flag drawable, shared by all matches and filled on first lookup by
     * initFlags.
     */
    private static final HashMap<String, Integer> FLAG_MATCHES = new HashMap<>();
    public Date date;

    /**
     * Throws UninitializedPropertyAccessException if setDate was never called.
     */
    public final Date getDate() {
        Date date = this.date;
        if(date == null) {
            Intrinsics.throwUninitializedPropertyAccessException("date");
        }

        return date;
    }

    public final void setDate(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "<set-?>");
        this.date = date;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        Intrinsics.checkParameterIsNotNull(time, "<set-?>");
        this.time = time;
    }

    /**
     * Returns 0 when the team name is not in the flag map.
     */
    public final int getLeftFlag() {
        return Companion.getFlag(leftTeam);
    }

    public final String getLeftTeam() {
        return this.leftTeam;
    }

    public final void setLeftTeam(String leftTeam) {
        Intrinsics.checkParameterIsNotNull(leftTeam, "<set-?>");
        this.leftTeam = leftTeam;
    }

    public final int getRightFlag() {
        return Companion.getFlag(rightTeam);
    }

    public final String getRightTeam() {
        return this.rightTeam;
    }

    public final void setRightTeam(String rightTeam) {
        Intrinsics.checkParameterIsNotNull(rightTeam, "<set-?>");
        this.rightTeam = rightTeam;
    }

    /**
     * For teams "Vietnam" and "Laos" at "19:00" this gives "Vietnam - Laos 19:00".
     */
    public final String getText() {
        return leftTeam + " - " + rightTeam + " " + time;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private void initFlags() {
            // The emptiness check makes the fill run only on the first lookup.
            if( FootballMatch.FLAG_MATCHES.isEmpty() ) {
                FootballMatch.FLAG_MATCHES.put("Vietnam", R.drawable.flag_vietnam);
                FootballMatch.FLAG_MATCHES.put("Laos", R.drawable.laos);
                FootballMatch.FLAG_MATCHES.put("Cambodia", R.drawable.flag_cambodia);
                FootballMatch.FLAG_MATCHES.put("Thailand", R.drawable.flag_thailad);
                FootballMatch.FLAG_MATCHES.put("Singapore", R.drawable.flag_singapore);
                FootballMatch.FLAG_MATCHES.put("Malaysia", R.drawable.malaysia);
                FootballMatch.FLAG_MATCHES.put("Indonesia", R.drawable.flag_indonesia);
                FootballMatch.FLAG_MATCHES.put("Timor Leste", R.drawable.flag_timorleste);
                FootballMatch.FLAG_MATCHES.put("Myanmar", R.drawable.myanmar);
                FootballMatch.FLAG_MATCHES.put("Philippines", R.drawable.flag_philippines);

            }
        }

        /**
         * Names must match exactly, including case and spaces; an unknown country gives 0.
         */
        public final int getFlag(String country) {
            Intrinsics.checkParameterIsNotNull(country, "country");
            this.initFlags();
            if( FootballMatch.FLAG_MATCHES.containsKey(country) ) {
                final Integer flag = FootballMatch.FLAG_MATCHES.get(country);
                if( flag != null)
                    return flag;
            }
            return 0;
        }

        private Companion() {
        }

        /**
         * "Vietnam-Laos,19:00;Thailand-Myanmar,21:30" gives two matches with times "19:00" and
         * "21:30"; an empty string gives null. Each entry needs a comma and a dash, or the get
         * calls throw IndexOutOfBoundsException. Fields past the second are ignored, and names are
         * not trimmed.
         */
        public final List<FootballMatch> getFootballMatchesFromString(Date date, String str) {
            Intrinsics.checkParameterIsNotNull(date, "date");
            Intrinsics.checkParameterIsNotNull(str, "str");
            if( TextUtils.isEmpty(str) )
                return null;
            // matches are separated by ';', each one as "LeftTeam-RightTeam,time"
            List<String> matchStrings = StringsKt.split(str, new String[]{";"}, false, 0);

            List<FootballMatch> list = new ArrayList<>();

            for (String matchString : matchStrings) {
                List<String> fields = StringsKt.split(matchString, new String[]{","}, false, 0);
                FootballMatch match = new FootballMatch();
                // Every parsed match shares the same Date instance passed in.
                match.setDate(date);
                match.setTime(fields.get(1));
                List<String> teams = StringsKt.split(fields.get(0), new String[]{"-"}, false, 0);
                match.setLeftTeam(teams.get(0));
                match.setRightTeam(teams.get(1));
                list.add(match);
            }

            // Callers get null rather than an empty list when there are no matches.
            if( list.size() > 0 )
                return list;
            return null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
