/*
 * Tests MonthFragment's grid adapter without any activity. grid builds an adapter for one
 * zero-based month, with a listener that collects tapped dates. cell inflates a position and reads
 * its solar and lunar day text. The 42 positions cover six Monday-first weeks, with leading and
 * trailing cells taken from the neighbouring months. Colours and background drawables are checked
 * per cell, and today's border only when today is neither Tết nor an event day.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The month grid: which date each of its 42 cells holds, and how the cell shows it. */
@RunWith(RobolectricTestRunner.class)
public class MonthGridTest {
    /**
     * Parent handed to getView for inflating cells; it is never attached to a window.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * grid(2024, 1, ...) is February 2024, since months are zero-based.
     */
    private static MonthFragment.MonthDateAdapter grid(int year, int month, List<Date> clicked) {
        MonthFragment.MonthDateAdapter adapter = new MonthFragment.MonthDateAdapter();
        adapter.setMonth(Month.Companion.create(year, month));
        adapter.setListener(clicked::add);
        return adapter;
    }

    /**
     * Cell text reads "solar lunar". The lunar part carries "/month" on a lunar month's first day,
     * e.g. "10 1/1".
     */
    private String cell(MonthFragment.MonthDateAdapter adapter, int position) {
        View view = adapter.getView(position, null, parent);
        return ((TextView) view.findViewById(R.id.tvDate)).getText() + " "
                + ((TextView) view.findViewById(R.id.tvMoonDate)).getText();
    }

    private int color(MonthFragment.MonthDateAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.tvDate)).getCurrentTextColor();
    }

    @Test
    public void cellsMapToDatesAtBothEnds() {
        List<Date> clicked = new ArrayList<>();
        MonthFragment.MonthDateAdapter february = grid(2024, 1, clicked);
        // February 2024 begins on a Thursday, so cells 0–2 are 29–31 January and cell 3 is 1
        // February. Cell 31 is the 29th, and cells 32–41 are 1–10 March.
        assertEquals("29 19", cell(february, 0));
        assertEquals("1 22", cell(february, 3));
        assertEquals("10 1/1", cell(february, 12));
        assertEquals("29 20", cell(february, 31));
        assertEquals("1 21", cell(february, 32));
        assertEquals("10 1/2", cell(february, 41));
        // Taps on both overflow ends report the neighbouring month's date. getFullKey gives
        // day-month-year with one-based months: "29-1-2024" and "10-3-2024".
        february.getView(0, null, parent).performClick();
        february.getView(41, null, parent).performClick();
        assertEquals("29-1-2024", clicked.get(0).getFullKey());
        assertEquals("10-3-2024", clicked.get(1).getFullKey());

        // September 2019 starts on a Sunday, April 2024 on a Monday.
        assertEquals("1 3", cell(grid(2019, 8, clicked), 6));
        assertEquals("1 23", cell(grid(2024, 3, clicked), 0));
        // February 1900 starts on a Thursday at cell 3, and 1900 is not a leap year. So 28
        // February sits at cell 30 and 1 March at cell 31.
        assertEquals("28 29", cell(grid(1900, 1, clicked), 30));
        assertEquals("1 1/2", cell(grid(1900, 1, clicked), 31));
    }

    @Test
    public void cellColoursAndBorders() {
        MonthFragment.MonthDateAdapter february = grid(2024, 1, new ArrayList<>());
        // Cell 0 is a January day in grey, cell 3 an ordinary Thursday in black, cell 6 (4
        // February, a Sunday) in red, and cell 12 (10 February, lunar 1/1) in white on tet_border.
        assertEquals(Color.parseColor("#cccccc"), color(february, 0));
        assertEquals(Color.BLACK, color(february, 3));
        assertEquals(Color.RED, color(february, 6));
        assertEquals(Color.WHITE, color(february, 12));
        assertEquals(R.drawable.tet_border, shadowOf(february.getView(12, null, parent).getBackground()).getCreatedFromResId());
        MonthFragment.MonthDateAdapter september = grid(2019, 8, new ArrayList<>());
        // Cell 7 of September 2019 is 2 September, one past the Sunday start at cell 6. It is an
        // event day, drawn in #ff2727 on event_border.
        assertEquals(Color.parseColor("#ff2727"), color(september, 7));
        assertEquals(R.drawable.event_border, shadowOf(september.getView(7, null, parent).getBackground()).getCreatedFromResId());
        Month now = Month.Companion.now();
        MonthFragment.MonthDateAdapter thisMonth = grid(now.getYear(), now.getMonth(), new ArrayList<>());
        int today = Date.Companion.now().getDate() + Utils.Companion.getBeginOfMonth(now.getYear(), now.getMonth()) - 3;
        View todayCell = thisMonth.getView(today, null, parent);
        Date date = Date.Companion.now();
        // Tết and event cells have their own backgrounds, so the today_border check is skipped
        // when today is one of them.
        if (!date.toMoonDate().isTet() && !date.isEvent()) {
            assertEquals(R.drawable.today_border, shadowOf(todayCell.getBackground()).getCreatedFromResId());
        }
    }
}
