package com.allatix.lichvannien;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allatix.server.CalendarServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs MainActivity against the stand-in calendar server, prints today's day page and
 * writes target/screenshot.png. README: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final int[] TEXTS = {R.id.tvSunDate, R.id.tvSunDay, R.id.tvMonthYear, R.id.tvMoonDate,
            R.id.tvMoonMonth, R.id.tvYearTitle, R.id.tvMonthTitle, R.id.tvDayTitle, R.id.tvTime,
            R.id.tvHourCanChi, R.id.tvDayDesc, R.id.tvMaximAuthor};

    @Test
    public void start() throws Exception {
        CalendarServer server = CalendarServer.start(0);
        System.setProperty("lichvannien.api_url", server.getApiUrl());
        MainActivity activity = Launch.mainActivity();
        View page = Launch.currentDayPage(activity).getView();
        // The background is loaded with a cross-fade from the placeholder: wait for it; it starts
        // on the first draw, so the window is drawn once more after it has run.
        android.widget.ImageView background = page.findViewById(R.id.dateBackground);
        for (int i = 0; i < 500 && !(background.getDrawable() instanceof TransitionDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int id : TEXTS) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) page.findViewById(id)).getText());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
        server.stop();
    }
}
