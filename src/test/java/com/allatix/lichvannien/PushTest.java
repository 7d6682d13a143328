/*
 * Tests push messages end to end. receive calls the messaging service's onMessageReceived, then
 * polls the shadow NotificationManager for up to five seconds while idling the main looper. Data
 * pushes carry a JSON "data" string with title, summary, imageUrl and linkUrl; flat pushes use
 * title, body, image and href keys. A tap is modelled by starting MainActivity with the payload in
 * PUSH_NOTIFICATION_CONTENT or as flat extras, which must show RemoteNotificationDialog. Before
 * that, open registers viewer activities so the dialog button's intents resolve.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allatix.base.fcm.MyFirebaseMessagingService;
import com.allatix.server.CalendarServer;
import com.google.firebase.messaging.RemoteMessage;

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

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** A push received, shown as a notification, opened in MainActivity's dialog, and its button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private CalendarServer server;
    private String image;

    @Before
    public void startServer() throws Exception {
        server = Launch.startServer("{\"version\": \"push\"}");
        // The same local server serves the image at /images/sea.png, next to its API path.
        image = server.getApiUrl().replace("/api/", "/images/sea.png");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls because the notification may be posted after onMessageReceived returns. It returns the
     * notification with id 0, or null if none appears within five seconds, so the negative cases
     * each wait the full five seconds.
     */
    private Notification receive(Map<String, String> data, RemoteMessage.Notification notification) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender", data, notification));
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return shadowOf(notifications).getNotification(0);
    }

    /**
     * Fixed title "Khuyến mãi" and summary "Tóm tắt". extra is inserted before the closing brace,
     * e.g. an actionUrl field.
     */
    private String json(String imageUrl, String extra) {
        return "{\"title\": \"Khuyến mãi\", \"summary\": \"Tóm tắt\", \"imageUrl\": \"" + imageUrl
                + "\", \"linkUrl\": \"https://example.org/tin\"" + extra + "}";
    }

    /**
     * Takes alternating keys and values, so it needs an even number of arguments.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void dataPushWithImagePostsBigPictureThatOpensMainActivity() {
        Notification notification = receive(map("data", json(image, "")), null);
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The served 480x270 image, as Android fits it into a big picture: its shape and colour.
        assertEquals(480 * picture.getHeight() / 270.0, picture.getWidth(), 1);
        assertEquals(0xff4fa3e0, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals("Khuyến mãi", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent targets MainActivity and carries the raw JSON payload.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("PUSH_NOTIFICATION_CONTENT").contains(image));

        // A second push with another title must carry its own payload, not the first one's extras.
        notifications.cancelAll();
        Notification next = receive(map("data", json(image, "").replace("Khuyến mãi", "Tin mới")), null);
        assertTrue(shadowOf(next.contentIntent).getSavedIntent().getStringExtra("PUSH_NOTIFICATION_CONTENT").contains("Tin mới"));
    }

    @Test
    public void whichPayloadsPostANotification() {
        // An image that cannot be loaded still yields a notification, without a picture but with
        // the summary as its text.
        Notification unloadable = receive(map("data", json(image.replace("sea", "none"), "")), null);
        assertNull(unloadable.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Tóm tắt", unloadable.extras.getString(Notification.EXTRA_TEXT));
        notifications.cancelAll();

        // Flat keys: title and body become the notification's title and text.
        Notification flat = receive(map("title", "Tin", "body", "Nội dung", "image", image, "href", "https://example.org"), null);
        assertEquals("Tin", flat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nội dung", flat.extras.getString(Notification.EXTRA_TEXT));
        notifications.cancelAll();

        // A notification-only message with no data map is shown with its own title and body.
        Notification plain = receive(map(), new RemoteMessage.Notification("Chào", "Xin chào"));
        assertEquals("Chào", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Xin chào", plain.extras.getString(Notification.EXTRA_TEXT));
        notifications.cancelAll();

        // A title alone, or empty data JSON with empty notification fields, posts nothing.
        assertNull(receive(map("title", "Tin"), null));
        assertNull(receive(map("data", "{}"), new RemoteMessage.Notification("", "")));
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Registers a resolvable activity for the exact intent. Intents without a package are given
     * the package name "browser".
     */
    private static void canOpen(Context context, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = intent.getPackage() == null ? "browser" : intent.getPackage();
        info.activityInfo.name = "Viewer";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Registers the article link and the store page before building the activity, so onCreate sees
     * the push and its button can resolve.
     */
    private MainActivity open(Intent intent) {
        canOpen(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/tin")));
        canOpen(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.game")).setPackage("com.android.vending"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void openedPushShowsDialogWhoseButtonOpensTheLink() {
        Intent push = new Intent(context, MainActivity.class).putExtra("PUSH_NOTIFICATION_CONTENT", json(image, ""));
        MainActivity activity = open(push);
        DialogFragment shown = dialog(activity, "RemoteNotificationDialog");
        assertEquals("Khuyến mãi", ((TextView) shown.getView().findViewById(R.id.tvNotificationTitle)).getText().toString());
        assertEquals("Tóm tắt", ((TextView) shown.getView().findViewById(R.id.tvNotificationSummary)).getText().toString());
        ImageView picture = shown.getView().findViewById(R.id.imgNotification);
        Launch.idleUntil(() -> picture.getDrawable() != null);

        // While the push dialog is shown, six seconds pass without a rating dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(dialog(activity, "ShareRatingDialog"));

        shown.getView().findViewById(R.id.btnNotificationAction).performClick();
        assertEquals("https://example.org/tin", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void buttonWithPackageOpensStorePage() {
        // An actionUrl holding a package name makes the button open that package's store page and
        // log open_app.
        Intent push = new Intent(context, MainActivity.class)
                .putExtra("PUSH_NOTIFICATION_CONTENT", json(image, ", \"actionUrl\": \"com.example.game\""));
        MainActivity activity = open(push);
        dialog(activity, "RemoteNotificationDialog").getView().findViewById(R.id.btnNotificationAction).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("open_app")));
    }

    @Test
    public void flatExtrasAndNewIntentsGiveTheSameDialog() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNull(dialog(activity, "RemoteNotificationDialog"));
        // Title and body alone give no dialog. Adding image and href does give one, delivered to
        // the running activity through newIntent.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("title", "Tin").putExtra("body", "Nội dung"));
        assertNull(dialog(activity, "RemoteNotificationDialog"));
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("title", "Tin").putExtra("body", "Nội dung")
                .putExtra("image", image).putExtra("href", "https://example.org/tin"));
        DialogFragment shown = dialog(activity, "RemoteNotificationDialog");
        assertNotNull(shown);
        assertEquals("Tin", ((TextView) shown.getView().findViewById(R.id.tvNotificationTitle)).getText().toString());
        assertEquals("Nội dung", ((TextView) shown.getView().findViewById(R.id.tvNotificationSummary)).getText().toString());
        canOpen(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/tin")));
        shown.getView().findViewById(R.id.btnNotificationAction).performClick();
        assertEquals("https://example.org/tin", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
