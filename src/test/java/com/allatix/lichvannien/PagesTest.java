/*
 * Drives a launched MainActivity backed by a local server whose single detail entry is a match on
 * 15 December 2018. showDay calls goDate, then waits until the current day page sits at that
 * date's pager position before its views are read. monthPage likewise waits until a month fragment
 * at the given position has a view. Text is compared to exact Vietnamese strings and colours to
 * exact values.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allatix.server.CalendarServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The day page, browsing days, the month calendar and picking a day, as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The JSON month is one-based ("month": 12). Date.create takes zero-based months, so this
     * entry is reached by showDay(15, 11, 2018).
     */
    private static final String DATA = "{\"version\": \"pages\", \"details\": [{\"date\": 15, \"month\": 12,"
            + " \"year\": 2018, \"matches\": [{\"leftTeam\": \"Vietnam\", \"rightTeam\": \"Malaysia\", \"time\": \"19:30\"}]}]}";
    private CalendarServer server;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        server = Launch.startServer(DATA);
        activity = Launch.mainActivity();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * goDate alone does not change the visible page. The page is read only after idleUntil finds
     * the current DateDetailFragment at the date's position.
     */
    private View showDay(int date, int month, int year) {
        activity.goDate(Date.Companion.create(date, month, year));
        int position = Date.Companion.create(date, month, year).getValue();
        Launch.idleUntil(() -> {
            DateDetailFragment page = Launch.currentDayPage(activity);
            return page != null && page.getPosition() == position;
        });
        return Launch.currentDayPage(activity).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int sunColor(View page) {
        return ((TextView) page.findViewById(R.id.tvSunDate)).getCurrentTextColor();
    }

    @Test
    public void dayPageShowsLunarDateCanChiAndEvent() {
        // 2 September 2019 is a Monday, yet its number is red as on a Sunday, alongside the
        // national-day description.
        View page = showDay(2, 8, 2019);
        assertEquals("2", text(page, R.id.tvSunDate));
        assertEquals("Thứ Hai", text(page, R.id.tvSunDay));
        assertEquals("Tháng 9 năm 2019", text(page, R.id.tvMonthYear));
        assertEquals("4", text(page, R.id.tvMoonDate));
        assertEquals("Tháng 8", text(page, R.id.tvMoonMonth));
        assertEquals("Năm Kỷ Hợi", text(page, R.id.tvYearTitle));
        assertEquals("Tháng Quý Dậu", text(page, R.id.tvMonthTitle));
        assertEquals("Ngày Nhâm Dần", text(page, R.id.tvDayTitle));
        assertTrue(text(page, R.id.tvHourCanChi).startsWith("Giờ "));
        assertEquals("Ngày Quốc Khánh Việt Nam", text(page, R.id.tvDayDesc));
        assertEquals(Color.RED, sunColor(page));
    }

    @Test
    public void dayPageColoursAndDescriptions() {
        // A Sunday is red, an ordinary weekday #5A689E, and the weekday still gets some
        // description text.
        View sunday = showDay(1, 8, 2019);
        assertEquals(Color.RED, sunColor(sunday));
        View weekday = showDay(3, 8, 2019);
        assertEquals(Color.parseColor("#5A689E"), sunColor(weekday));
        assertTrue(text(weekday, R.id.tvDayDesc).length() > 0);
        View matchDay = showDay(15, 11, 2018);
        // Match text starts with a newline and reads "left - right time". That day's maxim author
        // is empty.
        assertEquals("\nVietnam - Malaysia 19:30", text(matchDay, R.id.tvDayDesc));
        assertEquals("", text(matchDay, R.id.tvMaximAuthor));
    }

    @Test
    public void browsingDaysAndBackToToday() {
        ViewPager days = activity.findViewById(R.id.listDates);
        View today = activity.findViewById(R.id.btnGoToday);
        int todayPosition = Date.Companion.now().getValue();
        // The today button is hidden while the pager shows today and appears once it moves one day
        // ahead.
        assertEquals(View.GONE, today.getVisibility());
        days.setCurrentItem(todayPosition + 1, true);
        Launch.idleUntil(() -> Launch.currentDayPage(activity) != null
                && Launch.currentDayPage(activity).getPosition() == todayPosition + 1);
        assertEquals(View.VISIBLE, today.getVisibility());
        today.performClick();
        Launch.idleUntil(() -> days.getCurrentItem() == todayPosition);
        assertEquals(View.GONE, today.getVisibility());
    }

    private MonthFragment monthPage(int value) {
        Launch.idleUntil(() -> findMonth(value) != null);
        return findMonth(value);
    }

    /**
     * Looks through the child fragments of every top-level fragment, because month pages sit in a
     * nested pager. A fragment counts only with a live view, so one whose view was destroyed is
     * passed over.
     */
    private MonthFragment findMonth(int value) {
        for (Fragment calendar : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : calendar.getChildFragmentManager().getFragments()) {
                if (fragment instanceof MonthFragment && fragment.getView() != null
                        && ((MonthFragment) fragment).getPosition() == value) {
                    return (MonthFragment) fragment;
                }
            }
        }
        return null;
    }

    @Test
    public void calendarOpensOnThisMonthMovesAndGoesBack() {
        // Opening the calendar moves the main pager to position 1 and the month pager to the
        // current month's value. There the grid has 42 cells.
        activity.findViewById(R.id.btnGoCalendar).performClick();
        ViewPager main = activity.findViewById(R.id.mainViewPager);
        assertEquals(1, main.getCurrentItem());
        Month now = Month.Companion.now();
        ViewPager months = activity.findViewById(R.id.calendarView);
        assertEquals(now.getValue(), months.getCurrentItem());
        View page = monthPage(now.getValue()).getView();
        assertEquals(now.getFullText(), text(page, R.id.tvMonthTitle));
        assertEquals(42, ((GridView) page.findViewById(R.id.monthView)).getAdapter().getCount());

        months.setCurrentItem(now.getValue() + 1, true);
        monthPage(now.getValue() + 1);
        View calendar = activity.findViewById(R.id.rootCalendar);
        ((View) calendar.findViewById(R.id.btnGoToday)).performClick();
        Launch.idleUntil(() -> main.getCurrentItem() == 0);
        assertEquals(Date.Companion.now().getValue(), ((ViewPager) activity.findViewById(R.id.listDates)).getCurrentItem());

        // goCalendar resets the month pager to the current month even after moving ahead. Back
        // then returns to the day pager with the toolbar visible.
        activity.goCalendar();
        assertEquals(now.getValue(), months.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, main.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void tappingANeighbouringMonthsCellOpensThatDay() {
        activity.goCalendar();
        // Cell 2 of February 2024 is 31 January, since the month begins at cell 3. Tapping it
        // switches the main pager to days and opens that January date.
        int february = Month.Companion.create(2024, 1).getValue();
        ((ViewPager) activity.findViewById(R.id.calendarView)).setCurrentItem(february, false);
        GridView grid = monthPage(february).getView().findViewById(R.id.monthView);
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("31", text(cell, R.id.tvDate));
        cell.performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.mainViewPager)).getCurrentItem());
        int position = Date.Companion.create(31, 0, 2024).getValue();
        Launch.idleUntil(() -> Launch.currentDayPage(activity) != null
                && Launch.currentDayPage(activity).getPosition() == position);
        assertEquals("Tháng 1 năm 2024", text(Launch.currentDayPage(activity).getView(), R.id.tvMonthYear));
    }

    @Test
    public void actionsReachingPagesWithoutTheirViewAreSkipped() {
        // Fragments from newInstance that were never attached have no view. The test passes as
        // long as doAction on them returns without throwing.
        DatesFragment.newInstance().doAction("SELECT_DATE", Date.Companion.now());
        CalendarFragment.newInstance().doAction("SELECT_CURRENT_MONTH");
    }

    @Test
    public void dateActivityOpensWithItsLayout() {
        DateActivity dateActivity = Robolectric.buildActivity(DateActivity.class).setup().get();
        // The content frame of DateActivity must hold exactly one child after setup.
        assertEquals(1, ((android.view.ViewGroup) dateActivity.findViewById(android.R.id.content)).getChildCount());
    }
}
