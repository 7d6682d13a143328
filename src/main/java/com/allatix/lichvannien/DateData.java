/*
 * Holds one dated entry from the calendar reply: day, month, optional year, event name, image,
 * maxim and football matches. Gson fills it from keys matching the field names. getKey turns the
 * date parts into a lookup string.
 */
package com.allatix.lichvannien;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DateData {
    private int date;
    private String event_name = "";
    private String image = "";
    private List<FootballMatch> matches;
    private Maxim maxim;
    private int month;
    private int year;

    public final int getDate() {
        return date;
    }

    public final String getEvent_name() {
        return event_name;
    }

    public final String getImage() {
        return image;
    }

    /**
     * A year of 0 or less counts as absent, giving a year-independent key. For example, date 5,
     * month 9, year 0 gives "5-9", while a positive year y gives "5-9-y".
     */
    public final String getKey() {
        if (year > 0) {
            return date + "-" + month + "-" + year;
        }
        return date + "-" + month;
    }

    public final List<FootballMatch> getMatches() {
        return matches;
    }

    public final Maxim getMaxim() {
        return maxim;
    }

    public final int getMonth() {
        return month;
    }

    public final int getYear() {
        return year;
    }

    /**
     * A null list and an empty list both count as having no matches.
     */
    public final boolean hasFootballMatches() {
        List<FootballMatch> footballMatches = matches;
        if (footballMatches == null || footballMatches.isEmpty()) {
            return false;
        }
        return true;
    }

    public final void setDate(int date) {
        this.date = date;
    }

    public final void setEvent_name(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        event_name = str;
    }

    public final void setImage(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        image = str;
    }

    public final void setMatches(List<FootballMatch> list) {
        matches = list;
    }

    public final void setMaxim(Maxim maxim) {
        this.maxim = maxim;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setYear(int year) {
        this.year = year;
    }
}
