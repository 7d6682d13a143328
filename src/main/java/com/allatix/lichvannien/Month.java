/*
 * Keeps a year and a 0-based month and maps that pair to one running month index and back, with
 * Vietnamese labels for display. Companion builds instances from the current Calendar, from a year
 * and month, or from an index. The setters check nothing, so a month outside 0 to 11 goes into
 * getValue unchanged.
 */
package com.allatix.lichvannien;

import java.util.Calendar;

/**
 * A month of a year, the month 0-based as in Calendar.MONTH. getValue counts months from January
 * 1900 and is the page of the calendar pager; Companion.getMonth is its inverse.
 */
public final class Month {
    private static final int START_YEAR = 1900;

    public static final Companion Companion = new Companion();

    private int month;
    private int year;

    public final int getMonth() {
        return month;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final int getYear() {
        return year;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    /**
     * Example: February 2024 is year 2024, month 1, giving (2024 - 1900) * 12 + 1 = 1489.
     */
    public final int getValue() {
        return (year - START_YEAR) * 12 + month;
    }

    public final String getText() {
        return "Tháng " + (month + 1);
    }

    public final String getFullText() {
        return getText() + " năm " + year;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Month now() {
            Calendar calendar = Calendar.getInstance();
            return create(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        }

        public final Month create(int year, int month) {
            Month result = new Month();
            result.setYear(year);
            result.setMonth(month);
            return result;
        }

        public final Month getMonth(int value) {
            // Splits 1489 into 1900 + 124 = 2024 and remainder 1. It round-trips only when value
            // is not negative, that is, for years from 1900 on.
            return create(START_YEAR + value / 12, value % 12);
        }
    }
}
