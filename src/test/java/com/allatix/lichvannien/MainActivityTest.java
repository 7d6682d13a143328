/*
 * Robolectric tests of MainActivity's day pager. Each test starts a local calendar server,
 * launches the activity and reads the day page's text views to learn which day is shown. The
 * recreation and detach tests wait through Launch.idleUntil until the pager reaches the expected
 * position before they read any text. The server starts before each test and stops after it, so
 * every launch sees the same minimal data.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced in every test; its JSON body carries only a version field.
     */
    private CalendarServer server;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer("{\"version\": \"1\"}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchShowsTodaysPage() {
        MainActivity activity = Launch.mainActivity();
        // The page must show the device calendar's day of month, e.g. "17" on the 17th.
        TextView sunDate = Launch.currentDayPage(activity).getView().findViewById(R.id.tvSunDate);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), sunDate.getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void barHeightIsKeptInPixelsOnADenseScreen() {
        MainActivity activity = Launch.mainActivity();
        // At xhdpi a pixel is half a dp, so the platform's status_bar_height has a pixel size that
        // differs from its dp value. Comparing against the pixel size checks that
        // NAVIGATION_BAR_HEIGHT is held in pixels.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id), MainActivity.Companion.getNAVIGATION_BAR_HEIGHT());
    }

    /**
     * Waits until a current day page exists at the given pager position. It then joins that page's
     * day number and month-year text with a space, e.g. "2 Tháng 9 năm 2019".
     */
    private static String shownDay(MainActivity activity, int position) {
        Launch.idleUntil(() -> Launch.currentDayPage(activity) != null
                && Launch.currentDayPage(activity).getPosition() == position);
        View page = Launch.currentDayPage(activity).getView();
        return ((TextView) page.findViewById(R.id.tvSunDate)).getText() + " "
                + ((TextView) page.findViewById(R.id.tvMonthYear)).getText();
    }

    @Test
    public void recreatedActivityKeepsItsDayAndStillMoves() {
        Launch.freshProcess();
        // Built directly through Robolectric so the controller can recreate the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Months are zero-based: create(2, 8, 2019) is shown as "2 Tháng 9", and getValue gives
        // that day's pager position.
        int september = Date.Companion.create(2, 8, 2019).getValue();
        controller.get().goDate(Date.Companion.create(2, 8, 2019));
        assertEquals("2 Tháng 9 năm 2019", shownDay(controller.get(), september));

        // recreate tears the activity down and rebuilds it as on a configuration change. The new
        // pager must keep the September position and still move on a later goDate.
        MainActivity recreated = controller.recreate().get();
        Launch.idleUntil(() -> recreated.findViewById(R.id.listDates) != null);
        assertEquals(september, ((ViewPager) recreated.findViewById(R.id.listDates)).getCurrentItem());
        assertEquals("2 Tháng 9 năm 2019", shownDay(recreated, september));
        // create(1, 0, 2024) is 1 January, shown as "1 Tháng 1 năm 2024".
        recreated.goDate(Date.Companion.create(1, 0, 2024));
        assertEquals("1 Tháng 1 năm 2024", shownDay(recreated, Date.Companion.create(1, 0, 2024).getValue()));
    }

    @Test
    public void datesPagerRebuiltAfterItsViewIsDestroyed() {
        Launch.freshProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.idleUntil(() -> activity.findViewById(R.id.listDates) != null);
        // Finds the main pager's fragment at position 0 through the "android:switcher:<pager
        // id>:<position>" tag format.
        Fragment dates = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":0");
        activity.goDate(Date.Companion.create(2, 8, 2019));
        // Detach then attach with commitNow destroys the fragment's view and builds a new one at
        // once. The rebuilt day pager must still reach the date chosen before the detach.
        activity.getSupportFragmentManager().beginTransaction().detach(dates).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(dates).commitNow();
        ViewPager pager = activity.findViewById(R.id.listDates);
        List<String> shown = new ArrayList<>();
        // Rereads every day page the pager holds until there are three. Three is the current page
        // plus one neighbour on each side, which ViewPager's default offscreen limit of one keeps.
        Launch.idleUntil(() -> {
            shown.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.tvSunDate)).getText() + " "
                        + ((TextView) pager.getChildAt(i).findViewById(R.id.tvMonthYear)).getText());
            }
            return shown.size() == 3;
        });
        assertTrue(shown.contains("2 Tháng 9 năm 2019"));
    }
}
