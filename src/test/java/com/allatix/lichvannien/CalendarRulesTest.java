/*
 * Checks the conversions the pages rest on. These are VietCalendar's solar-to-lunar results on
 * known dates, Julian day numbers and their round trip across 1900 to 2100, Utils' mapping between
 * pager positions and dates, Month's index round trip, and the can-chi names of year, month, day
 * and hour.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lunar calendar, positions and can-chi that the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {
    /**
     * Uses the same time zone the app passes, since a new moon near midnight can shift a month's
     * first day.
     */
    private static int[] lunar(int d, int m, int y) {
        return VietCalendar.convertSolar2Lunar(d, m, y, Date.TIME_ZONE);
    }

    @Test
    public void solarToLunarOnKnownDates() {
        // 10 February 2024 opens lunar year 2024. The day before is still day 30 of month 12 of
        // 2023.
        assertArrayEquals(new int[]{1, 1, 2024, 0}, lunar(10, 2, 2024));
        assertArrayEquals(new int[]{30, 12, 2023, 0}, lunar(9, 2, 2024));
        assertArrayEquals(new int[]{4, 8, 2019, 0}, lunar(2, 9, 2019));
        assertArrayEquals(new int[]{1, 2, 2023, 0}, lunar(20, 2, 2023));
        assertArrayEquals(new int[]{30, 2, 2023, 0}, lunar(21, 3, 2023));
        // 22 March 2023 opens the leap month after month 2, so the last field is 1.
        assertArrayEquals(new int[]{1, 2, 2023, 1}, lunar(22, 3, 2023));
        // 1 January 2024 falls in lunar month 11, with fewer than 4 months since month 11 began,
        // so its lunar year is 2023.
        assertArrayEquals(new int[]{20, 11, 2023, 0}, lunar(1, 1, 2024));
        assertArrayEquals(new int[]{1, 12, 2024, 0}, lunar(31, 12, 2024));
        assertArrayEquals(new int[]{1, 12, 1899, 0}, lunar(1, 1, 1900));
        assertArrayEquals(new int[]{1, 12, 2100, 0}, lunar(31, 12, 2100));
    }

    @Test
    public void julianDayNumbersRoundTrip() {
        assertEquals(2451545, VietCalendar.jdFromDate(1, 1, 2000));
        // 15 October 1582 is the first Gregorian day, the Julian day number where jdFromDate
        // switches formulas.
        assertEquals(2299161, VietCalendar.jdFromDate(15, 10, 1582));
        for (int jd = VietCalendar.jdFromDate(1, 1, 1900); jd <= VietCalendar.jdFromDate(31, 12, 2100); jd += 97) {
            int[] date = VietCalendar.jdToDate(jd);
            assertEquals(jd, VietCalendar.jdFromDate(date[0], date[1], date[2]));
        }
    }

    @Test
    public void positionToDateAndBack() {
        Utils.Companion utils = Utils.Companion;
        // Positions start at 1 January 1900 (month 0) as 0.
        assertEquals(0, Date.Companion.create(1, 0, 1900).getValue());
        // 201 years from 1900 to 2100 give 201 * 365 = 73365 days, plus 49 leap days (1904 to
        // 2096, counting 2000 but not 1900 or 2100), for 73414.
        assertEquals(73414, utils.getTotalDates());
        Date last = utils.getDateFromPosition(utils.getTotalDates() - 1);
        assertEquals("31-12-2100", last.getFullKey());
        // Month 1 is February, while getFullKey writes the month 1-based.
        Date leapDay = Date.Companion.create(29, 1, 2024);
        assertEquals("29-2-2024", utils.getDateFromPosition(leapDay.getValue()).getFullKey());
        // 1900 is not a leap year, so the day after 28 February is 1 March.
        assertEquals("1-3-1900", utils.getDateFromPosition(Date.Companion.create(28, 1, 1900).getValue() + 1).getFullKey());
        assertEquals(28, utils.getNumsDayOfMonth(1900, 1));
        assertEquals(29, utils.getNumsDayOfMonth(2000, 1));
        assertEquals(28, utils.getNumsDayOfMonth(2100, 1));
        Month month = Month.Companion.create(2024, 1);
        assertEquals("Tháng 2 năm 2024", Month.Companion.getMonth(month.getValue()).getFullText());
    }

    @Test
    public void canChiOfYearMonthDayAndHour() {
        Utils.Companion utils = Utils.Companion;
        // Month 8 is September: 2 September 2019, lunar 4/8/2019.
        Date day = Date.Companion.create(2, 8, 2019);
        Date moon = day.toMoonDate();
        assertEquals("Kỷ Hợi", utils.getCanChiOfYear(moon.getMonth().getYear()));
        assertEquals("Giáp Thìn", utils.getCanChiOfYear(2024));
        assertEquals("Quý Dậu", utils.getCanChiOfMonth(moon.getMonth()));
        assertEquals("Nhâm Dần", utils.getCanChiOfDate(day));
        // Hours 23 and 0 fall in the same Tý period, and hours 21 and 22 share Hợi. Each period
        // spans two hours starting at an odd hour.
        assertEquals("Canh Tý", utils.getCanChiOfHour(day, 0));
        assertEquals("Tân Sửu", utils.getCanChiOfHour(day, 1));
        assertEquals("Đinh Mùi", utils.getCanChiOfHour(day, 13));
        assertEquals("Tân Hợi", utils.getCanChiOfHour(day, 21));
        assertEquals("Tân Hợi", utils.getCanChiOfHour(day, 22));
        assertEquals("Canh Tý", utils.getCanChiOfHour(day, 23));
    }
}
