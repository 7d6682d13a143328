package com.allatix.lichvannien;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allatix.server.CalendarServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the app as a phone would, against the stand-in calendar server, and waits on it. */
final class Launch {
    private Launch() {
    }

    /** Starts the stand-in calendar server with the given data and points the app at it. */
    static CalendarServer startServer(String json) throws Exception {
        java.nio.file.Path data = java.nio.file.Paths.get("target", "test-calendar.json");
        java.nio.file.Files.write(data, json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("calendar.data", data.toString());
        CalendarServer server = CalendarServer.start(0);
        System.setProperty("lichvannien.api_url", server.getApiUrl());
        return server;
    }

    /** Forgets what an earlier launch in this JVM left in static fields, as a new process would. */
    static void freshProcess() {
        Utils.Companion.getCacheDates().clear();
        try {
            java.lang.reflect.Field setting = Date.class.getDeclaredField("appSetting");
            setting.setAccessible(true);
            setting.set(null, null);
            java.lang.reflect.Field actions = Date.class.getDeclaredField("currentAdAction");
            actions.setAccessible(true);
            actions.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches MainActivity in what stands for a new process, and waits for the day page. */
    static MainActivity mainActivity() {
        freshProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> currentDayPage(activity) != null);
        return activity;
    }

    /** Runs the main looper until done holds, or fails after ten seconds. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The day page the dates pager shows, once its view is made. */
    static DateDetailFragment currentDayPage(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.listDates);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DatesFragment) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof DateDetailFragment && page.getView() != null
                            && ((DateDetailFragment) page).getPosition() == pager.getCurrentItem()) {
                        return (DateDetailFragment) page;
                    }
                }
            }
        }
        return null;
    }
}
