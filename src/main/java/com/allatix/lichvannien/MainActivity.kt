/*
 * Runs the app's main screen: a two-page, non-swipeable pager with a dates page and a calendar
 * page, built once either right away from saved settings or after a server request for calendar
 * data finishes. It turns push-notification extras from the launching or new intent into a dialog,
 * and schedules a delayed share/rating prompt that a shown push dialog suppresses. It also gates
 * interstitial ads behind several Date checks and sets the wallpaper from the current date's image
 * on a background task. Shared flags tie these paths together: bAppPause stops delayed UI work
 * while paused, bHasRemoteDialog blocks the rating prompt, and bInitViewPager keeps the pager from
 * being built twice.
 */
package com.allatix.lichvannien

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.allatix.base.remote.RemoteNotification
import com.allatix.lichvannien.components.dialogs.RemoteNotificationDialog
import com.allatix.lichvannien.components.dialogs.ShareRatingDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ExecutionException

class MainActivity : AppCompatActivity() {
    /**
     * Set true in onPause and false in onResume; delayed callbacks (rating dialog, interstitial
     * show, wallpaper result) check it and do nothing while the activity is in the background.
     */
    private var bAppPause = false
    /**
     * Set when a push dialog is shown and never cleared in this class, so the share/rating prompt
     * stays suppressed for the rest of this activity instance.
     */
    private var bHasRemoteDialog = false
    /**
     * Assigned only in initMobileAd, and only after Date.allowShowAd() passes.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Null until initViewPager runs; goCalendar, goDate and setWallpaper return early while it is
     * null.
     */
    private var mainViewPagerAdapter: MainViewPagerAdapter? = null

    /**
     * Requests data for the current Date CALENDAR_VERSION. A successful response with a body is
     * processed before the pager is built. An error response, a null body or a failed call builds
     * the pager directly. Retrofit delivers these callbacks on the main thread, so touching views
     * here is allowed.
     */
    private fun getCalendarData() {
        val api = (ApiBuilder.Companion as ApiBuilder.Companion).build()

        api.getCalendarData((Date.Companion as Date.Companion).getCALENDAR_VERSION()).enqueue(object : Callback<CalendarResponse> {
            override fun onResponse(call: Call<CalendarResponse>, response: Response<CalendarResponse>) {
                if (response.isSuccessful) {
                    Log.i(TAG, "get calendar data success")
                    val serverResponse = response.body()
                    // A successful response with a null body falls through to initViewPager below,
                    // the same as an error response.
                    if (serverResponse != null) {
                        getCalendarDataSuccess(serverResponse)
                        return
                    }
                } else {
                    Log.i(TAG, "get calendar data error")
                }

                // Building the pager even on error lets the screen come up with the data already
                // loaded; if onCreate built it already, initViewPager returns at once.
                initViewPager()
            }

            override fun onFailure(call: Call<CalendarResponse>, t: Throwable) {
                // Log error here since request failed
                Log.i(TAG, "get calendar data onFailure: ${t.message}")

                this@MainActivity.initViewPager()
            }
        })
    }

    /**
     * Date.processDateData runs first, so the pager's fragments are created after the new data is
     * in place.
     */
    private fun getCalendarDataSuccess(data: CalendarResponse) {
        (Date.Companion as Date.Companion).processDateData(this, data)
        this.initViewPager()
    }

    /**
     * Fetches the instance ID asynchronously. The token is only checked for presence and logged;
     * nothing here stores or sends it.
     */
    private fun getDeviceToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
            if (!task.isSuccessful) {
                Log.w(TAG,"getInstanceId failed", task.exception)
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result?.token

            // Log that a token is available, without its value
            if (token != null && !TextUtils.isEmpty(token)) {
                Log.i(TAG, "Device token received")
            }
        })
    }

    /**
     * onNewIntent may pass null, which is ignored; otherwise it logs whether a notification object
     * was built from the extras.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        Log.i(TAG, if (this.handlePushNotification(intent)) "handlePushNotification" else "no thing happen")
    }

    /**
     * Shows a dialog only when both imageUrl and title are non-empty. Otherwise nothing is shown
     * and bHasRemoteDialog stays unchanged. For example, a notification built from separate extras
     * without an "image" extra is dropped here, even though handlePushNotification still returns
     * true for it.
     */
    private fun handleNotification(notification: RemoteNotification) {
        Log.i(TAG, "handleNotification")
        if (TextUtils.isEmpty(notification.imageUrl) || TextUtils.isEmpty(notification.title)) {
            Log.i(TAG, "is not enough to show dialog")
            return
        }

        // Set before the dialog is shown, so the showDialogShareRating check that onCreate runs
        // right after handleIntent sees it.
        bHasRemoteDialog = true

        val dialog = RemoteNotificationDialog()
        dialog.setRemoteNotification(notification)
        dialog.setListener(object : RemoteNotificationDialog.OnClickListener {
            override fun onClicked(notification: RemoteNotification?) {
                // A click that delivers no notification is ignored.
                if (notification == null) { return }

                handleRemoteClicked(notification)
            }
        })

        dialog.show(supportFragmentManager, "RemoteNotificationDialog")
    }

    /**
     * Tries two formats in order. First it looks for a whole JSON notification under
     * PUSH_NOTIFICATION_CONTENT, the same key sendNotification writes. If that parses, the
     * separate extras are never read. Otherwise it builds one from title/body and optional extras.
     * The result is true whenever a notification object was built, even if handleNotification then
     * declines to show it.
     */
    private fun handlePushNotification(intent: Intent): Boolean {
        if (intent.extras != null) {
            for (key in intent.extras!!.keySet()) {
                val value = intent.extras!!.get(key)
                Log.d(TAG, "handlePushNotification Key: $key Value: $value")
            }
        }

        // notification serialized as a whole in one extra
        val pushNoticeContent = intent.getStringExtra("PUSH_NOTIFICATION_CONTENT")

        if (pushNoticeContent != null && !TextUtils.isEmpty(pushNoticeContent)) {
            // fromJson can return null, in which case the separate-extras format below is tried
            // instead.
            val notification = RemoteNotification.Companion.fromJson(pushNoticeContent)
            if (notification != null) {
                Log.i(TAG, "handlePushNotification from PUSH_NOTIFICATION_CONTENT")
                Log.i(TAG, pushNoticeContent)
                handleNotification(notification)
                return true
            }
        }
        // notification fields passed as separate extras
        var notification: RemoteNotification? = null
        // Both title and body must be present and non-empty, or notification stays null and the
        // method returns false; e.g. title="A" with body="" yields false.
        if (intent.hasExtra("title") && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            val title = intent.getStringExtra("title")?: ""
            if (intent.hasExtra("body") && !TextUtils.isEmpty(intent.getStringExtra("body"))) {
                val body = intent.getStringExtra("body")?: ""
                // The body becomes the summary. Each optional extra below that is present but
                // returns null from getStringExtra is stored as an empty string through the elvis
                // fallback.
                notification = RemoteNotification()
                notification.setTitle(title)
                notification.setSummary(body)

                if (intent.hasExtra("image") && !TextUtils.isEmpty("image")) {
                    val image = intent.getStringExtra("image")?: ""
                    notification.setImageUrl(image)
                }

                if (intent.hasExtra("type") && !TextUtils.isEmpty("type")) {
                    val type = intent.getStringExtra("type")?: ""
                    notification.type = type
                }

                if (intent.hasExtra("href") && !TextUtils.isEmpty("href")) {
                    val href = intent.getStringExtra("href")?: ""
                    notification.setLinkUrl(href)
                }

                // package_name becomes actionUrl, which handleRemoteClicked opens as a Play Store
                // page in preference to href.
                if (intent.hasExtra("package_name") && !TextUtils.isEmpty("package_name")) {
                    val packageName = intent.getStringExtra("package_name")?: ""
                    notification.setActionUrl(packageName)
                }
            }
        }
        if (notification != null) {
            Log.i(TAG, "handlePushNotification from intent")
            handleNotification(notification)
            return true
        }

        return false
    }

    /**
     * Runs when the user taps the push dialog; if both actionUrl and linkUrl are empty, nothing
     * opens.
     */
    private fun handleRemoteClicked(notification: RemoteNotification) {
        Log.i(TAG, "handleRemoteClicked")
        // A non-empty actionUrl wins, and then linkUrl is ignored. Only one destination is ever
        // opened.
        if (!TextUtils.isEmpty(notification.actionUrl)) {
            this.openAppOnGooglePlay(notification.actionUrl)
            return
        }

        if (!TextUtils.isEmpty(notification.linkUrl)) {
            this.openUrl(notification.linkUrl)
        }
    }

    /**
     * Acts only when an ad is already loaded, then waits 10000 ms before calling
     * showInterstitialAd. That call re-checks the paused flag, the Date permission and the loaded
     * state at that later moment.
     */
    private fun handleShowInterstitialAd() {
        if (!mInterstitialAd.isLoaded) {
            return
        }

        // wait 10s to show interstitial ad
        Handler().postDelayed({
            this.showInterstitialAd()
        }, 1000 * 10)
    }

    /**
     * Runs from the 5-second delay in showDialogShareRating and is skipped if the activity is
     * paused by then. The show time is saved before the dialog appears, so it is recorded even
     * when the dialog is dismissed without a click.
     */
    private fun handleShowRatingDialog() {
        if (bAppPause) {
            return
        }

        (Utils.Companion as Utils.Companion).saveShowDialogTime(this)

        val dialog = ShareRatingDialog()
        dialog.setListener(object : ShareRatingDialog.OnClickListener {
            // Logs "rating_me" with the dialog as source, then opens this app's store page through
            // ratingMe.
            override fun onRateClicked() {
                val bundle = Bundle()
                bundle.putString("from", "share_rating_dialog")
                this@MainActivity.firebaseAnalytics.logEvent("rating_me", bundle)

                this@MainActivity.ratingMe()
            }

            // Logs "share_app" with the dialog as source, then opens the share sheet.
            override fun onShareClicked() {
                val bundle = Bundle()
                bundle.putString("from", "share_rating_dialog")
                this@MainActivity.firebaseAnalytics.logEvent("share_app", bundle)

                this@MainActivity.shareApp()
            }
        })

        dialog.show(supportFragmentManager, "ShareRatingDialog")
    }

    /**
     * Does two things. It stores the system status_bar_height dimension in NAVIGATION_BAR_HEIGHT,
     * and it reports whether the full display is larger than the app's usable area. getRealMetrics
     * gives the whole screen, while getMetrics leaves out system decorations. Any gap in either
     * dimension counts as a navigation bar; e.g. real height 1920 and display height 1794 leave
     * 126, so the result is true.
     */
    private fun hasNavigationBar() : Boolean {
        // get status bar height if possible
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists; NAVIGATION_BAR_HEIGHT then keeps
        // its previous value, 0 on a first run.
        if (resourceId != 0) {
            val heightInPixel = resources.getDimensionPixelSize(resourceId)
            if (heightInPixel > 0) {
                NAVIGATION_BAR_HEIGHT = heightInPixel
            }
        }

        // getRealMetrics needs API 17, so older devices always report no navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false
        } else {
            // sometime we don't have navigation bar in the screen
            // This code uses an instance of Display to query its real dimensions by obtaining a DisplayMetrics instance.

            val display = windowManager.defaultDisplay

            val realDisplayMetrics = DisplayMetrics()
            display.getRealMetrics(realDisplayMetrics)

            val realHeight = realDisplayMetrics.heightPixels
            val realWidth = realDisplayMetrics.widthPixels

            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)

            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels
            Log.i(TAG, "HAS_NAVIGATION_BAR real width: $realWidth, height: $realHeight, display width: $displayWidth, height: $displayHeight")

            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }
    }

    /**
     * Returns before creating mInterstitialAd when Date.allowShowAd() is false. The ad unit is set
     * and the first ad requested only when allowShowInterstitialAd() also passes.
     */
    private fun initMobileAd() {
        if (!(Date.Companion as Date.Companion).allowShowAd()) {
            return
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mInterstitialAd = InterstitialAd(this)

        if ((Date.Companion as Date.Companion).allowShowInterstitialAd()) {
            mInterstitialAd.setAdUnitId((Date.Companion as Date.Companion).getInterstitialAdId())

            this.requestInterstitialAd(false)
        }
    }

    /**
     * Guards against building the pager twice. onCreate (when Date.hasSetting()) and the network
     * callbacks all call initViewPager, and the first caller wins.
     */
    private var bInitViewPager = false
    /**
     * Creates the adapter, attaches it, keeps pages alive off screen, and wires page changes to
     * the toolbar toggle. Only the first call does this work.
     */
    private fun initViewPager() {
        if (bInitViewPager) { return }
        bInitViewPager = true

        Log.i(TAG, "initViewPager")
        mainViewPagerAdapter = MainViewPagerAdapter(supportFragmentManager)
        findViewById<NonSwipeableViewPager>(R.id.mainViewPager).adapter = mainViewPagerAdapter
        Log.i(TAG, "new MainViewPagerAdapter")

        // The adapter has two pages, so a limit of 2 keeps both attached and switching pages does
        // not recreate them.
        findViewById<NonSwipeableViewPager>(R.id.mainViewPager).offscreenPageLimit = 2

        findViewById<NonSwipeableViewPager>(R.id.mainViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                onMainViewPagerSelectedItemChanged(position)
            }

        })

    }

    /**
     * The toolbar shows only on page 0, the dates page. Any other position uses GONE, so the
     * hidden toolbar takes no layout space.
     */
    private fun onMainViewPagerSelectedItemChanged(position: Int) {
        when(position) {
            0 -> findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            else -> findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        }
    }

    /**
     * Restricts the view intent to the Play Store app package; if that app is missing,
     * resolveActivity is null and nothing opens, with no browser fallback.
     */
    private fun openAboutUs() {
        val developerPageUrl = "https://play.google.com/store/apps/dev?id=8017647544027437249"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(developerPageUrl)
        intent.`package` = "com.android.vending"

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * The "open_app" event is logged before the store app is looked up, so it is counted even when
     * no activity can open the page.
     */
    private fun openAppOnGooglePlay(appBundleId: String) {
        Log.i(TAG, "openAppOnGooglePlay: $appBundleId")

        val bundle = Bundle()
        bundle.putString("app_bundle_id", appBundleId)
        this.firebaseAnalytics.logEvent("open_app", bundle)

        val appPageUrl = "https://play.google.com/store/apps/details?id=$appBundleId"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(appPageUrl)
        intent.`package` = "com.android.vending"

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Lets any app that handles ACTION_VIEW for this URI open it; if none does, the call silently
     * does nothing.
     */
    private fun openUrl(link: String) {
        Log.i(TAG, "openUrl: $link")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Goes through openAppOnGooglePlay, so rating also logs an "open_app" event with this app's
     * own package.
     */
    private fun ratingMe() {
        val packageName = "com.allatix.lichvannien"
        this.openAppOnGooglePlay(packageName)
    }

    /**
     * Loads an ad and replaces the listener on each call. With showWhenLoad true, a finished load
     * goes through the 10-second delayed show; this file always passes false.
     */
    private fun requestInterstitialAd(showWhenLoad: Boolean) {
        val adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // device
                .build()
        mInterstitialAd.loadAd(adRequest)

        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                Log.i(TAG, "mInterstitialAd loaded ready to show")

                if (showWhenLoad) {
                    handleShowInterstitialAd()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.i(TAG, "mInterstitialAd onAdFailedToLoad $errorCode")
            }

            // Each closed ad starts loading the next one, so a later showInterstitialAd can find
            // an ad ready.
            override fun onAdClosed() {
                requestInterstitialAd(false)
            }
        })
    }

    /**
     * Posts a system notification whose tap relaunches MainActivity with the notification as JSON
     * under PUSH_NOTIFICATION_CONTENT, the first format handlePushNotification reads. Request code
     * 0 and notification ID 0 are fixed, so each new notification replaces the previous one.
     * FLAG_ONE_SHOT lets its pending intent fire once.
     */
    private fun sendNotification(notification: RemoteNotification) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("PUSH_NOTIFICATION_CONTENT", notification.toJson())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notification.imageUrl)
                .setContentText(notification.linkUrl)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(notification.linkUrl))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Takes the date shown on page 0 (or now, via the adapter) and needs its imageUrl. The window
     * size is measured once into the companion fields, and then the download and apply run on
     * SetWallpaperTask. The result comes back to setWallpaperSuccess on the main thread.
     */
    private fun setWallpaper() {
        val currentDate = mainViewPagerAdapter?.getCurrentDate() ?: return

        val imageUrl = currentDate.imageUrl
        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(this, R.string.cannot_set_wallpaper, Toast.LENGTH_SHORT).show()
            return
        }

        // A width of 0 means not measured yet. SetWallpaperTask reads these companion fields as
        // the target bitmap size, so they must be set before execute; later calls reuse the cached
        // size.
        if (WINDOW_WIDTH == 0) {
            val display = windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            WINDOW_WIDTH = point.x
            WINDOW_HEIGHT = point.y

            Log.i(TAG, "window width $WINDOW_WIDTH, height $WINDOW_HEIGHT")
        }

        SetWallpaperTask(this, object : SetWallpaperTask.Listener {
            override fun onResult(success: Boolean) {
                this@MainActivity.setWallpaperSuccess(success)
            }

        }).execute(imageUrl)
    }

    /**
     * If the activity paused while the task ran, the result is dropped with no toast and no ad. A
     * success also tries an interstitial, subject to showInterstitialAd's checks.
     */
    private fun setWallpaperSuccess(success: Boolean) {
        if (bAppPause) {
            return
        }

        if (success) {
            Toast.makeText(this, R.string.set_wallpaper_success, Toast.LENGTH_SHORT).show()

            this.showInterstitialAd()
        } else {
            Toast.makeText(this, R.string.cannot_set_wallpaper, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets or clears only the given bits and keeps the rest; e.g. flags 0b0110 with bits 0b0100
     * and on=false gives 0b0010. Assigning attributes back applies the change to the window.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Sends fixed text with the store link to any app that accepts text/plain; nothing happens if
     * no such app exists.
     */
    private fun shareApp() {
        val text = "Lịch vạn niên 2019 - Lịch thi đấu AFF cúp - Hình nền đội tuyển Việt Nam " + "https://play.google.com/store/apps/details?id=com.allatix.lichvannien"

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.type = "text/plain"

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Skipped when a push dialog was shown or Utils.canShowDialogRating says no. Otherwise it
     * schedules handleShowRatingDialog after 5000 ms, which then checks the paused flag.
     */
    private fun showDialogShareRating() {
        if (bHasRemoteDialog) {
            return
        }

        val canShowDialogShareRating = (Utils.Companion as Utils.Companion).canShowDialogRating(this)
        if (!canShowDialogShareRating) {
            return
        }

        // show after 5 seconds
        Handler().postDelayed({
            this@MainActivity.handleShowRatingDialog()
        }, 1000 * 5)
    }

    /**
     * Three gates in order: not paused, Date.allowShowInterstitialAd(), and an ad already loaded.
     * Failing any of them shows nothing.
     */
    private fun showInterstitialAd() {
        if (bAppPause) {
            return
        }

        if (!(Date.Companion as Date.Companion).allowShowInterstitialAd()) {
            return
        }

        if (mInterstitialAd.isLoaded) {
            // show interstitial ad
            mInterstitialAd.show()
        } else {
            Log.i(TAG,"showInterstitialAd mInterstitialAd not loaded")
        }
    }

    private fun subscribeFirebaseTopics() {
        val topicName = "lichvannien_global"
        Log.d(TAG, "Subscribing to global global")
        FirebaseMessaging.getInstance().subscribeToTopic(topicName).addOnCompleteListener(OnCompleteListener<Void> { task ->
                    var msg = "subscribe success"
                    if (!task.isSuccessful) {
                        msg = "subscribe failed"
                    }
                    Log.d(TAG, msg)
                })
    }

    private fun testSendNotification() {
        val notification = RemoteNotification()
        notification.setImageUrl("Test push notification")
        notification.setLinkUrl("How old are you! I'm fine thank and you")

        this.sendNotification(notification)
    }

    /**
     * The action string is only logged. Whether an ad appears depends only on
     * Date.canShowActionAd() and the checks in showInterstitialAd.
     */
    fun doAction(action: String) {
        Log.i(TAG, "doAction showInterstitialAd mInterstitialAd: $action")
        if (!(Date.Companion as Date.Companion).canShowActionAd()) {
            return
        }

        this.showInterstitialAd()
    }

    /**
     * getItem(1) returns the adapter's cached CalendarFragment, the same one the pager displays,
     * so SELECT_CURRENT_MONTH reaches the visible page before the pager switches to it.
     */
    fun goCalendar() {
        if (mainViewPagerAdapter == null) {
            return
        }

        val calendarFragment = mainViewPagerAdapter!!.getItem(1)
        if (calendarFragment is FragmentBase) {
            calendarFragment.doAction("SELECT_CURRENT_MONTH")
        }

        findViewById<NonSwipeableViewPager>(R.id.mainViewPager).currentItem = 1

        this.doAction("goCalendar")
    }

    /**
     * Passes the date to the page-0 fragment with SELECT_DATE, then shows that page. No ad is
     * tried here; goToday adds that step.
     */
    fun goDate(date: Date) {
        if (mainViewPagerAdapter == null) {
            return
        }

        val datesFragment = mainViewPagerAdapter!!.getItem(0)
        if (datesFragment is FragmentBase) {
            datesFragment.doAction("SELECT_DATE", date)
        }

        findViewById<NonSwipeableViewPager>(R.id.mainViewPager).currentItem = 0
    }

    fun goToday() {
        this.goDate((Date.Companion as Date.Companion).now())

        this.doAction("goToday")
    }

    /**
     * On the calendar page, back scrolls to the dates page instead of leaving; from page 0 it
     * falls through to the default behavior.
     */
    override fun onBackPressed() {
        if (findViewById<NonSwipeableViewPager>(R.id.mainViewPager).currentItem == 1) {
            findViewById<NonSwipeableViewPager>(R.id.mainViewPager).setCurrentItem(0, true)
            return
        }

        super.onBackPressed()
    }

    /**
     * Order matters here. Window styling and the notification channel come first. The push intent
     * is handled before the rating prompt is scheduled. Local date data is loaded before the
     * network fetch starts. The pager is built immediately only when Date.hasSetting() is true;
     * otherwise it waits for the fetch callback. The navigation-bar check and ad setup run last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        this.title = ""

        Log.i(TAG, "onCreate")
        firebaseAnalytics =  FirebaseAnalytics.getInstance(this)

        // On API 19–20 the status bar is made translucent with a window flag. From API 21 the flag
        // is cleared and the bar colour set transparent instead.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            // translucent status bar on KitKat
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }

        // These layout flags let content draw behind the status bar on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            decorView.systemUiVisibility = uiOptions
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

            window.statusBarColor = Color.TRANSPARENT
        }

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
        }

        // Log any data that came with the launching intent.
        if (intent.extras != null) {
            for (key in intent.extras!!.keySet()) {
                val value = intent.extras!!.get(key)
                Log.d(TAG, "Key: $key Value: $value")
            }
        }

        this.getDeviceToken()
        this.subscribeFirebaseTopics()
        // The push intent has to be handled before the rating dialog is scheduled:
        // handleNotification sets bHasRemoteDialog, which showDialogShareRating checks right away.
        this.handleIntent(intent)
        this.showDialogShareRating()

        (Date.Companion as Date.Companion).loadDateData(this)
        this.getCalendarData()

        // Reset before the check. Network callbacks arrive later on the main thread, so they still
        // see false when hasSetting() did not build the pager.
        bInitViewPager = false
        if ((Date.Companion as Date.Companion).hasSetting()) {
            this.initViewPager()
        }

        // Also fills NAVIGATION_BAR_HEIGHT as a side effect of hasNavigationBar.
        HAS_NAVIGATION_BAR = hasNavigationBar()
        Log.i(TAG, "HAS_NAVIGATION_BAR $HAS_NAVIGATION_BAR, height: $NAVIGATION_BAR_HEIGHT")

        this.initMobileAd()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        Log.i(TAG, "onCreateOptionsMenu")
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Handles a push delivered to the running instance. The rating prompt is not rescheduled, so a
     * dialog shown here does not affect one already pending.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Log.i(TAG, "onNewIntent")
        handleIntent(intent)
    }

    /**
     * The first four items open store pages through openAppOnGooglePlay, each logging "open_app";
     * unknown items go to the default handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        when (id) {
            R.id.menuScanApp -> {
                openAppOnGooglePlay("com.allatix.scanner")
                return true
            }
            R.id.menuChangeNumber -> {
                openAppOnGooglePlay("com.allatix.contacts.update")
                return true
            }
            R.id.menuFunnyVideo -> {
                openAppOnGooglePlay("com.allatix.cuoibachay")
                return true
            }
            R.id.menuRentRoom -> {
                openAppOnGooglePlay("com.allatix.rentforroms")
                return true
            }
            R.id.menuSetBackground -> {
                setWallpaper()
                return true
            }
            R.id.menuShareApp -> {
                shareApp()
                return true
            }
            R.id.menuRating -> {
                ratingMe()
                return true
            }
            R.id.menuAboutUs -> {
                openAboutUs()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun onPause() {
        super.onPause()

        bAppPause = true
    }

    override fun onResume() {
        super.onResume()

        bAppPause = false
    }

    /**
     * Downloads the image with Glide at WINDOW_WIDTH × WINDOW_HEIGHT on a background thread,
     * blocking on get(), and applies it as wallpaper. The result is reported to the listener on
     * the main thread. The context is held weakly so a pending task does not keep the activity
     * from being collected.
     */
    class SetWallpaperTask(c: Context, var listener: Listener) : AsyncTask<String, Void, Boolean>() {
        var context = WeakReference(c)

        override fun doInBackground(vararg params: String?): Boolean {
            // Only the first parameter is used; a null URL fails immediately.
            val imageUrl = params[0] ?: return false

            try {
                // If the context has already been collected, the task reports failure without
                // downloading.
                val context = context.get()?: return false

                val imageBitmap = GlideApp.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .submit(WINDOW_WIDTH, WINDOW_HEIGHT)
                        .get()

                if (imageBitmap == null) {
                    return false
                }

                var success = false
                val wallpaperManager = WallpaperManager.getInstance(context)
                try {
                    // From API 24 the bitmap goes to both home and lock screens. Older versions
                    // use the one-argument call, which sets the home wallpaper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Applies the image to both screens; null as the crop hint uses the whole
                        // bitmap.
                        wallpaperManager.setBitmap(imageBitmap, null, true,
                                WallpaperManager.FLAG_LOCK or WallpaperManager.FLAG_SYSTEM)
                    } else {
                        wallpaperManager.setBitmap(imageBitmap)
                    }
                    success = true

                } catch (e: Exception) {
                    Log.i(TAG, "SetWallpaperTask setBitmap failed ${e.message}")
                }

                return success

            } catch (e: InterruptedException) {
                Log.i(TAG, "SetWallpaperTask failed InterruptedException ${e.message}")
            } catch (e: ExecutionException) {
                Log.i(TAG, "SetWallpaperTask failed ExecutionException ${e.message}")
            }

            return false
        }

        /**
         * Runs on the main thread, so the listener can show toasts directly.
         */
        override fun onPostExecute(result: Boolean) {
            this.listener.onResult(result)
        }

        interface Listener {
            fun onResult(success: Boolean)
        }
    }

    /**
     * Two pages: position 0 is a DatesFragment, every other position a CalendarFragment.
     */
    class MainViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Caches one fragment per position, so goCalendar and goDate reach the same instances that
         * the pager shows. Without the cache, getItem would return a fresh, detached fragment each
         * time. instantiateItem puts in the fragments that the system restored after a recreation.
         */
        private val fragments = HashMap<Int, FragmentBase>()
        /**
         * super.instantiateItem either finds a fragment already in the FragmentManager or calls
         * getItem. Both kinds are recorded in the cache, and the cast requires every page to be a
         * FragmentBase.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            fragments[position] = fragment as FragmentBase
            return fragment
        }

        /**
         * Returns the cached fragment when one exists. For example, the first getItem(1) creates
         * and caches a CalendarFragment, and every later getItem(1) returns that same object.
         */
        override fun getItem(position: Int): Fragment {
            if (fragments.containsKey(position)) {
                return fragments[position] as Fragment
            }

            val fragment = when(position) {
                0 -> DatesFragment.newInstance()
                else -> CalendarFragment.newInstance()
            }
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Asks the page-0 fragment for its date; if that page is not a DatesFragment, it falls
         * back to Date.now().
         */
        fun getCurrentDate(): Date {
            val datesFragment = getItem(0)
            if (datesFragment is DatesFragment) {
                return datesFragment.getCurrentDate()
            }

            return (Date.Companion as Date.Companion).now()
        }
    }

    /**
     * Process-wide values shared across activity instances. The navigation-bar values are written
     * in onCreate. The window size is written once by setWallpaper and read by SetWallpaperTask on
     * its background thread.
     */
    companion object {
        private const val TAG = "MainActivity"
        var HAS_NAVIGATION_BAR = false
        var NAVIGATION_BAR_HEIGHT = 0
        var WINDOW_WIDTH = 0
        var WINDOW_HEIGHT = 0
    }
}
