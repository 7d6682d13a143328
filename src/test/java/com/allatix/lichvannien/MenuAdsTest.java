/*
 * Checks the options menu, the rating and share dialog, and ad display against server settings
 * saved before launch. Setup registers a store activity that takes https VIEW intents and a share
 * activity that takes plain-text SEND intents, so the menu's intents have targets. launch writes a
 * JSON record with today's image into saved settings and serves the same data, then opens
 * MainActivity. Interstitials and analytics events are counted from log lines tagged
 * InterstitialAd and FirebaseAnalytics, so the assertions depend on those tags and message
 * prefixes. Rating-dialog timing is driven by advancing the main looper's clock.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.allatix.server.CalendarServer;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** The options menu, the rate/share dialog and the ads, as saved server settings allow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuAdsTest {
    /**
     * Application context used for settings writes, package-manager shadows and wallpaper checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CalendarServer server;

    @Before
    public void apps() throws Exception {
        // Registers an activity in the store package with a filter for https VIEW intents in the
        // default category. Intents for store pages then have an activity to resolve to.
        ComponentName store = new ComponentName("com.android.vending", "Store");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(store, view);
        // A second activity that takes text/plain SEND intents in the default category, giving the
        // share action a target.
        ComponentName share = new ComponentName("com.example.chat", "Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(share, send);
    }

    @After
    public void stopServer() {
        // Null check needed because ratingDialogWaitsThreeDays never starts a server.
        if (server != null) {
            server.stop();
        }
    }

    /** Saves the server's data as a former launch would have, then launches against the same data. */
    private MainActivity launch(String image, String extra) throws Exception {
        // Calendar.MONTH is zero-based, hence the +1. On 5 March 2024, for instance, the details
        // entry reads date 5, month 3, year 2024. The extra string is appended inside the
        // top-level object.
        Calendar today = Calendar.getInstance();
        String json = "{\"version\": \"ads\", \"interstitial_ad_id\": \"inter\", \"banner_ad_id\": \"banner\","
                + " \"delay_between_ad_action\": 2, \"details\": [{\"date\": " + today.get(Calendar.DATE)
                + ", \"month\": " + (today.get(Calendar.MONTH) + 1) + ", \"year\": " + today.get(Calendar.YEAR)
                + ", \"image\": \"/images/" + image + "\"}]" + extra + "}";
        server = Launch.startServer(json);
        // Stripping "/api/" from the API URL leaves the server's base. The saved copy of the data
        // then carries absolute image URLs on that server instead of bare "/images/..." paths.
        String base = server.getApiUrl().replace("/api/", "");
        // Saves the same version string the server's data carries, next to the data with its
        // rewritten image URLs.
        Utils.Companion.saveSetting(context, "CALENDAR_VERSION", "ads");
        Utils.Companion.saveSetting(context, "CALENDAR_DATA", json.replace("\"/images/", "\"" + base + "/images/"));
        return Launch.mainActivity();
    }

    /**
     * Each log line under InterstitialAd that begins with "show" counts as one interstitial shown.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith("show")).count();
    }

    /**
     * The trailing space makes the match exact. For example, "open_app" cannot match an event
     * whose name only starts with it.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith(event + " "));
    }

    @Test
    public void setWallpaperPutsTheDaysImageOnBothScreens() throws Exception {
        MainActivity activity = launch("sea.png", ", \"allow_show_ad\": true");
        // Idles once so work posted during launch runs before the menu click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.menuSetBackground);
        // The toast is awaited because the result arrives only after the image is fetched and
        // decoded. Success reads "Đã đặt hình nền".
        Launch.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Đã đặt hình nền", ShadowToast.getTextOfLatestToast());
        WallpaperManager wallpapers = WallpaperManager.getInstance(context);
        // Both the home-screen and the lock-screen wallpaper must be set.
        for (int which : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            Bitmap bitmap = shadowOf(wallpapers).getBitmap(which);
            assertNotNull(bitmap);
            // Glide decodes it to cover the window: one side the window's, the other no smaller.
            int width = MainActivity.Companion.getWINDOW_WIDTH();
            int height = MainActivity.Companion.getWINDOW_HEIGHT();
            assertTrue((bitmap.getWidth() == width && bitmap.getHeight() >= height)
                    || (bitmap.getHeight() == height && bitmap.getWidth() >= width));
        }
        // With allow_show_ad true, setting the wallpaper shows exactly one interstitial.
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void setWallpaperWithoutADownloadOrAnImageSaysItCannot() throws Exception {
        // With none.png as the day's image there is nothing to load, and the failure text "Không
        // đặt được hình nền" appears.
        MainActivity activity = launch("none.png", "");
        shadowOf(activity).clickMenuItem(R.id.menuSetBackground);
        Launch.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Không đặt được hình nền", ShadowToast.getTextOfLatestToast());

        // Cleared so the next assertion can only see a toast from the second click.
        ShadowToast.reset();
        // 1 January 1950 has no details entry, so its page has no image. This time the failure
        // toast is checked with no idling in between.
        activity.goDate(Date.Companion.create(1, 0, 1950));
        Launch.idleUntil(() -> Launch.currentDayPage(activity) != null
                && Launch.currentDayPage(activity).getPosition() == Date.Companion.create(1, 0, 1950).getValue());
        shadowOf(activity).clickMenuItem(R.id.menuSetBackground);
        assertEquals("Không đặt được hình nền", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRateOtherAppsAndAboutUs() throws Exception {
        MainActivity activity = launch("sea.png", "");
        shadowOf(activity).clickMenuItem(R.id.menuShareApp);
        // Share sends a text/plain SEND whose text ends with the app's store details id.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.allatix.lichvannien"));

        // Parallel arrays: the menu item at each index must open the store page of the package at
        // the same index, through the store package.
        int[] items = {R.id.menuRating, R.id.menuScanApp, R.id.menuChangeNumber, R.id.menuFunnyVideo, R.id.menuRentRoom};
        String[] apps = {"com.allatix.lichvannien", "com.allatix.scanner", "com.allatix.contacts.update",
                "com.allatix.cuoibachay", "com.allatix.rentforroms"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.android.vending", store.getPackage());
            assertEquals("https://play.google.com/store/apps/details?id=" + apps[i], store.getDataString());
        }
        // At least one of those store openings logs an open_app analytics event.
        assertTrue(logged("open_app"));
        shadowOf(activity).clickMenuItem(R.id.menuAboutUs);
        // About-us opens a developer listing instead of a single app's page.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/dev?id="));
    }

    /**
     * Idles first so a dialog committed through a pending transaction is registered before the tag
     * lookup; returns null when no dialog is shown.
     */
    private static DialogFragment ratingDialog(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareRatingDialog");
    }

    @Test
    public void ratingDialogFiveSecondsAfterAFirstLaunchAndItsButtons() throws Exception {
        MainActivity activity = launch("sea.png", "");
        // Four seconds of looper time leaves no dialog and one more second shows it, so the delay
        // is five seconds after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ratingDialog(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment dialog = ratingDialog(activity);
        assertNotNull(dialog);
        // Once shown, canShowDialogRating turns false, which keeps the second launch below from
        // showing it again.
        assertFalse(Utils.Companion.canShowDialogRating(context));
        dialog.getView().findViewById(R.id.btnRate).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.allatix.lichvannien"));
        assertTrue(logged("rating_me"));

        // A second activity in the same test waits six seconds and gets no dialog.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ratingDialog(second));
    }

    @Test
    public void ratingDialogShareButtonAndPause() throws Exception {
        // Uses its own server data and saves no settings, unlike launch.
        server = Launch.startServer("{\"version\": \"rating\"}");
        ActivityController<MainActivity> paused = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is paused before the five-second delay passes. It shows no dialog, and
        // canShowDialogRating stays true, so a paused launch does not use up the rating dialog.
        paused.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ratingDialog(paused.get()));
        assertTrue(Utils.Companion.canShowDialogRating(context));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The dialog's share button starts a SEND intent and logs share_app.
        ratingDialog(activity).getView().findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(logged("share_app"));
    }

    @Test
    public void ratingDialogWaitsThreeDays() {
        // One day in milliseconds: 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        // A last showing one minute short of three days ago blocks the dialog, and one minute past
        // three days allows it, which puts the threshold at three days.
        Utils.Companion.saveSetting(context, "LAST_SHOW_RATING_DIALOG", System.currentTimeMillis() - 3 * day + 60_000);
        assertFalse(Utils.Companion.canShowDialogRating(context));
        Utils.Companion.saveSetting(context, "LAST_SHOW_RATING_DIALOG", System.currentTimeMillis() - 3 * day - 60_000);
        assertTrue(Utils.Companion.canShowDialogRating(context));
    }

    @Test
    public void interstitialOnEveryNthActionAndBannerOnTheCalendar() throws Exception {
        // Trace with delay_between_ad_action 2: three calendar openings give two interstitials,
        // the fourth action adds none, and the fifth adds one. This fits showing on the 1st, 3rd
        // and 5th actions.
        MainActivity activity = launch("sea.png", ", \"allow_show_ad\": true");
        for (int i = 0; i < 3; i++) {
            activity.goCalendar();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, interstitialsShown());
        activity.goToday();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, interstitialsShown());
        // No idle after the fifth action, yet its interstitial is already counted.
        activity.goToday();
        assertEquals(3, interstitialsShown());
        // The banner is sought as the first child of a ViewGroup child of the calendar root.
        ViewGroup calendar = activity.findViewById(R.id.rootCalendar);
        AdView banner = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof ViewGroup && ((ViewGroup) calendar.getChildAt(i)).getChildAt(0) instanceof AdView) {
                banner = (AdView) ((ViewGroup) calendar.getChildAt(i)).getChildAt(0);
            }
        }
        assertNotNull(banner);
    }

    @Test
    public void noAdsWhenNotAllowedOrWithoutAnId() throws Exception {
        MainActivity activity = launch("sea.png", ", \"allow_show_ad\": false");
        activity.goCalendar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, interstitialsShown());
        // With ads disallowed, no interstitial appears and the calendar root holds exactly three
        // children.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.rootCalendar)).getChildCount());
        server.stop();

        // Ads allowed but an empty interstitial id: a later action shows nothing, and
        // canShowActionAd reports false.
        Utils.Companion.saveSetting(context, "CALENDAR_DATA", "{\"version\": \"ads\", \"allow_show_ad\": true, \"interstitial_ad_id\": \"\"}");
        MainActivity noId = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        noId.goToday();
        assertEquals(0, interstitialsShown());
        assertFalse(Date.Companion.canShowActionAd());
    }
}
