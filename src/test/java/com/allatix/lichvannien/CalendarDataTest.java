/*
 * Drives the calendar data path end to end. The app fetches a JSON answer from a local calendar
 * server. processDateData compares its version with CALENDAR_VERSION and saves new data under
 * CALENDAR_DATA, and loadDateData reads the saved settings back. The day page then shows the event
 * text and the background image. Each launch clears Date's and Utils' static state first, so a
 * later launch in the same test must get its data from the server or from settings.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allatix.server.CalendarServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;

/** Calendar data from the stand-in server: fetched, saved, loaded back, and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarDataTest {
    /**
     * The colour expected at the centre of the day background once the served image has replaced
     * the placeholder.
     */
    private static final int SEA = Color.rgb(0x4f, 0xa3, 0xe0);
    /**
     * The same application context the app uses, so settings written by the app are visible here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one details entry for today. Calendar.MONTH is 0-based, so it adds 1: a 0-based month
     * 4 is sent as "month": 5. The arguments are pasted in unescaped, so they must not contain
     * quotes.
     */
    private static String data(String version, String event) {
        Calendar today = Calendar.getInstance();
        return "{\"version\": \"" + version + "\", \"details\": [{\"date\": " + today.get(Calendar.DATE)
                + ", \"month\": " + (today.get(Calendar.MONTH) + 1) + ", \"year\": " + today.get(Calendar.YEAR)
                + ", \"event_name\": \"" + event + "\", \"image\": \"/images/sea.png\"}]}";
    }

    /**
     * Each call relaunches through Launch.mainActivity, which clears the static caches first.
     */
    private static View todayPage() {
        MainActivity activity = Launch.mainActivity();
        return Launch.currentDayPage(activity).getView();
    }

    /**
     * The event name for the day appears in tvDayDesc.
     */
    private static String desc(View page) {
        return ((TextView) page.findViewById(R.id.tvDayDesc)).getText().toString();
    }

    @Test
    public void launchFetchesSavesAndShowsThenReloadsWhatIsSaved() throws Exception {
        CalendarServer server = Launch.startServer(data("v1", "Hội chợ"));
        View page = todayPage();
        assertEquals("v1", Utils.Companion.getStringSetting(context, "CALENDAR_VERSION"));
        assertTrue(Utils.Companion.getStringSetting(context, "CALENDAR_DATA").contains("Hội chợ"));
        assertEquals("Hội chợ", desc(page));
        assertEquals(Color.RED, ((TextView) page.findViewById(R.id.tvSunDate)).getCurrentTextColor());
        View background = page.findViewById(R.id.dateBackground);
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        // Each poll runs 50 ms of looper time and redraws, because Glide delivers and fades the
        // image over looper time. idleUntil fails the test after ten seconds.
        Launch.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            background.draw(new Canvas(bitmap));
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == SEA;
        });
        server.stop();

        // Same version with other data: the answer changes nothing.
        String saved = Utils.Companion.getStringSetting(context, "CALENDAR_DATA");
        // Same version "v1" as the saved data, but a different event.
        server = Launch.startServer(data("v1", "Khác"));
        assertEquals("Hội chợ", desc(todayPage()));
        // Waits until the answer has been handled. Without this wait, the settings check below
        // could run before the response arrived and pass for the wrong reason.
        Launch.idleUntil(() -> ShadowLog.getLogsForTag("processDateData").stream()
                .anyMatch(log -> log.msg.equals("No new data")));
        assertEquals(saved, Utils.Companion.getStringSetting(context, "CALENDAR_DATA"));
        server.stop();

        // Server down: the pager is built from what is saved.
        assertEquals("Hội chợ", desc(todayPage()));
    }

    @Test
    public void versionCheckDecidesWhatIsSaved() {
        Gson gson = new Gson();
        // The version is set to match the response first, so this "v2" answer counts as already
        // known and nothing is saved, leaving CALENDAR_DATA empty.
        Date.Companion.setCALENDAR_VERSION("v2");
        Date.Companion.processDateData(context, gson.fromJson(data("v2", "Cũ"), CalendarResponse.class));
        assertEquals("", Utils.Companion.getStringSetting(context, "CALENDAR_DATA"));
        // A new version is accepted: the in-memory version is updated and the data is saved.
        Date.Companion.processDateData(context, gson.fromJson(data("v3", "Mới"), CalendarResponse.class));
        assertEquals("v3", Date.Companion.getCALENDAR_VERSION());
        assertTrue(Utils.Companion.getStringSetting(context, "CALENDAR_DATA").contains("Mới"));
    }

    @Test
    public void savedDataLoadsBack() {
        // The saved version matches the version inside the saved data, and loadDateData restores
        // both.
        Utils.Companion.saveSetting(context, "CALENDAR_VERSION", "v4");
        Utils.Companion.saveSetting(context, "CALENDAR_DATA", "{\"version\": \"v4\", \"allow_show_ad\": true,"
                + " \"interstitial_ad_id\": \"ad\", \"images\": [\"http://127.0.0.1/a.png\"],"
                + " \"global\": [{\"date\": 3, \"month\": 3, \"event_name\": \"Lễ\"}]}");
        Date.Companion.loadDateData(context);
        assertEquals("v4", Date.Companion.getCALENDAR_VERSION());
        assertTrue(Date.Companion.hasSetting());
        assertTrue(Date.Companion.allowShowInterstitialAd());
        assertArrayEquals(new String[]{"http://127.0.0.1/a.png"}, Date.Companion.getImages());
        // Months are 0-based here, so create(3, 2, 1999) is 3 March. It matches the global entry
        // (date 3, month 3), which has no year and so applies to every year.
        assertEquals("Lễ", Date.Companion.create(3, 2, 1999).getEventText());
        // 4 March has no entry, so its image comes from the images list, which holds one URL here.
        assertEquals("http://127.0.0.1/a.png", Date.Companion.create(4, 2, 1999).getImageUrl());
    }

    /**
     * On 5 June 2020 both lists have an entry: the event text comes from global and the image from
     * details. On 6 June the global entry has no event name and the details entry has no image, so
     * each field falls back to the other list. A day with no entry has no remote image but still
     * gets a maxim.
     */
    @Test
    public void globalWinsForEventTextAndDetailsForImage() {
        CalendarResponse response = new Gson().fromJson("{\"version\": \"v5\", \"images\": [],"
                + " \"global\": [{\"date\": 5, \"month\": 6, \"event_name\": \"Toàn cục\", \"image\": \"g.png\"},"
                + " {\"date\": 6, \"month\": 6, \"image\": \"g6.png\"}],"
                + " \"details\": [{\"date\": 5, \"month\": 6, \"year\": 2020, \"event_name\": \"Chi tiết\", \"image\": \"d.png\"},"
                + " {\"date\": 6, \"month\": 6, \"year\": 2020, \"event_name\": \"Chi tiết 6\"}]}", CalendarResponse.class);
        Date.Companion.processDateData(context, response);
        Date fifth = Date.Companion.create(5, 5, 2020);
        assertEquals("Toàn cục", fifth.getEventText());
        assertEquals("d.png", fifth.getImageUrl());
        Date sixth = Date.Companion.create(6, 5, 2020);
        assertEquals("Chi tiết 6", sixth.getEventText());
        assertEquals("g6.png", sixth.getImageUrl());
        assertEquals("Toàn cục", Date.Companion.create(5, 5, 2021).getEventText());
        assertFalse(Date.Companion.create(7, 5, 2020).hasRemoteImage());
        assertNotNull(Date.Companion.create(7, 5, 2020).getMaximObj().getText());
    }
}
