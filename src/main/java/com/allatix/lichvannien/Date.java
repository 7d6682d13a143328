/*
 * Represents one Gregorian day, held as a day number plus a Month with a zero-based month index,
 * and works out what to show for it: the weekday label, the lunar equivalent, an event name, an
 * image, football matches and a quote. Lookups first check two static maps built from a
 * CalendarResponse. dateDetailMap is keyed "d-m-year" for one-off entries and globalDataMap is
 * keyed "d-m" for entries that recur every year. When neither has a value, built-in tables or a
 * random pick are used. Most results are cached in instance fields or static maps, so repeated
 * calls return the same value. Companion holds the factories, the ad-setting queries and
 * persistence: loadDateData restores the saved response from settings, and processDateData stores
 * and applies a response whose version differs from the current one.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class Date {
    /**
     * UTC offset in hours passed to VietCalendar.convertSolar2Lunar in toMoonDate, so every cached
     * lunar date depends on it.
     */
    public final static double TIME_ZONE = 7.0;

    /**
     * Only loadDateData assigns this; while it is null, every ad query in Companion returns false
     * or a fixed default.
     */
    static private CalendarResponse appSetting;
    /**
     * Pool for the random image fallback in getImageUrl; updateDateData replaces it on every call.
     */
    static private String[] images;
    /**
     * Counter that canShowActionAd increments; it lives only for the life of the process.
     */
    static private int currentAdAction = 0;

    public static final Companion Companion = new Companion();

    private static final String[] DAY_TITLES = new String[]{"Thứ Hai", "Thứ Ba", "Thứ Tư", "Thứ Năm", "Thứ Sáu", "Thứ Bảy", "Chủ Nhật",};
    /**
     * Keyed "d-m" like getKey and filled on first use by initEvents.
     */
    private static final HashMap<String, String> EVENT_DATES = new HashMap<>();
    /**
     * Keyed like getFullKey; each value is a string that
     * FootballMatch.Companion.getFootballMatchesFromString parses.
     */
    private static final HashMap<String, String> FOOTBALL_MATCHES = new HashMap<>();
    /**
     * Entries are "text|author" or bare text with no author; repeated entries are drawn more
     * often.
     */
    private static final String[] MAXIMS = {
            "Đừng so sánh mình với bất cứ ai trong thế giới này. Nếu bạn làm như vậy có nghĩa bạn đang sỉ nhục chính bản thân mình.|Bill Gates",
            "Kh\u00f4ng co\u0301 hoa\u0300n ca\u0309nh na\u0300o tuy\u00ea\u0323t vo\u0323ng, chi\u0309 co\u0301 ng\u01b0\u1eddi tuy\u00ea\u0323t vo\u0323ng vi\u0300 ho\u00e0n ca\u0309nh.|Khuy\u1ebft danh",
            "Cuộc sống vốn không công bằng. Hãy tập quen dần với điều đó.|Bill Gates",
            "Ta không được chọn nơi mình sinh ra. Nhưng ta được chọn cách mình sẽ sống.|Khuyết danh",
            "Đừng thở dài hãy vươn vai mà sống. Bùn dưới chân nhưng nắng ở trên đầu.",
            "Đừng thở dài hãy vươn vai mà sống. Bùn dưới chân nhưng nắng ở trên đầu.",
            "Hãy sống là chính mình, bình thường nhưng không tầm thường.",
            "Bạn sinh ra là một nguyên bản. Đừng chết đi như một bản sao",
            "Sống thì đừng quan tâm người khác nói gì về mình, bởi chỉ có bạn mới biết mình là ai.",
            "Hãy sống là chính mình, bình thường nhưng không tầm thường.",
            "Đừng ngại thay đổi. Bạn có thể mất một cái gì đó tốt nhưng bạn có thể đạt được một cái gì đó còn tốt hơn.",
            "Người dễ cười cũng là người dễ khóc. Còn lúc tan nát nhất họ sẽ im lặng.",
            "Càng trưởng thành, bạn sẽ nhận ra rằng tranh luận đúng sai hơn thua với người khác đôi khi không còn quan trọng nữa. Quan trọng hơn cả là chỉ muốn bình yên.",
            "Một câu niệm Phật, tiêu vạn tội. Hai chữ Từ bi, giải vạn sầu.",
            "Cuộc sống không tặng cho ta thứ gì cả. Những gì cuộc sống đem lại cho ta đều đã được ghi giá một các kín đáo.",
            "Hôm nay đầy rẫy những khó khăn, và ngày mai cũng không có điều gì dễ dàng. Nhưng sau ngày mai, mọi thứ sẽ trở nên tốt đẹp.|Jack Ma",
            "Sự thật bao giờ cũng đơn giản.|Ngạn ngữ Hy Lạp",
            "Rượu làm vui khi uống đúng mức, rượu cai trị khi uống quá nhiều.|Ngạn ngữ Đức",
            "Kẻ duy nhất có thể lôi cuốn bạn vào vòng rượu chè, trộm cướp và nhục dục chính là bản thân bạn đó.",
            "Ai cả tin, người ấy phải hối hận.|Ngạn ngữ Italia",
            "Cuộc sống và lòng tin chỉ bị mất có một lần.|Ngạn ngữ Nga",
            "Một đầu bếp giỏi thì tốt bằng bảy bác sĩ.|Ngạn ngữ Nga",
            "Thiên nhiên đã ban cho chúng ta một cái miệng và hai cái tai để chúng ta biết rằng: cần phải nghe nhiều hơn nói.|Ngạn ngữ Ả rập",
            "Ai nói nhiều nghe ít, người ấy đáng giá bằng một con lừa ở ngoài chợ.|Ngạn ngữ Tây Ban Nha",
            "Chúng ta biết mặt người chứ không biết tâm người.|Ngạn ngữ Trung Quốc",
            "Tốt danh hơn giàu của.|Ngạn ngữ Anh",
            "Tư tưởng luôn bị đói, cho nó thức ăn lành. Để tư tưởng trống rỗng, thức ăn độc sẽ tràn vào.",
            "Người thông minh thì không làm việc gì mà không suy nghĩ.|Ngạn ngữ Nga",
    };

    /**
     * Maps a solar full key to its lunar Date; it gains one entry for each distinct solar date
     * converted.
     */
    private static final HashMap<String, Date> cacheLunalDates = new HashMap<>();
    /**
     * Keyed by day-month only, so the same day and month in any year get the same quote during a
     * run.
     */
    private static final HashMap<String, Maxim> cacheMaxims = new HashMap<>();
    private static final HashMap<String, DateData> globalDataMap = new HashMap<>();
    private static final HashMap<String, DateData> dateDetailMap = new HashMap<>();
    /**
     * Version of the data currently applied; processDateData compares incoming versions against
     * it.
     */
    private static String CALENDAR_VERSION = "";

    private int date;
    public Month month;
    private int value;
    /**
     * An empty string means not resolved yet; getImageUrl fills and caches it.
     */
    private String image = "";
    /**
     * The sentinel "empty" means no lookup has run yet, while "" means a lookup ran and found no
     * event.
     */
    private String event_name = "empty";
    /**
     * When true, getFootballMatches no longer computes matches from FOOTBALL_MATCHES.
     */
    private boolean bInitMatch;
    private List<FootballMatch> matches;
    private Maxim maxim;

    /**
     * Cached weekday label; getText computes it only while this is empty.
     */
    private String text = "";

    public Date() {

    }

    public final int getValue() {
        // Derived from Utils position mapping rather than from the value field set by setValue.
        return Utils.Companion.getPositionOfDate(this);
    }

    public final int getDate() {
        return date;
    }

    public final void setDate(int value) {
        date = value;
    }

    public final boolean getBInitMatch() {
        return bInitMatch;
    }

    public final void setBInitMatch(boolean bInitMatch) {
        this.bInitMatch = bInitMatch;
    }

    public final String getDateName() {
        getFullKey();
        return "";
    }

    public final String getFullKey() {
        // Month is stored zero-based, hence +1, with no zero padding: day 5 with month index 8
        // gives "5-9-" followed by the year. Requires month to be set.
        return this.date + "-" + (this.month.getMonth() + 1) + "-" + this.month.getYear();
    }

    public final String getKey() {
        // Same as getFullKey without the year, matching the keys of globalDataMap, EVENT_DATES and
        // cacheMaxims.
        return this.date + "-" + (this.month.getMonth() + 1);
    }

    public final boolean isToday() {
        Calendar current = Calendar.getInstance();
        // Both sides use zero-based months, and the comparison uses the device's default time
        // zone.
        return current.get(Calendar.DATE) == this.date && current.get(Calendar.MONTH) == month.getMonth() && current.get(Calendar.YEAR) == month.getYear();
    }

    public final Month getMonth() {
        return month;
    }

    public final void setMonth(Month month) {
        this.month = month;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final boolean isSunday() {
        // getInstance carries the current time of day; only year, month and day are overwritten,
        // and lenient Calendar rolls an out-of-range day into the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, month.getYear());
        calendar.set(Calendar.MONTH, month.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, this.date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY;
    }

    public final boolean isTet() {
        // On a Date produced by toMoonDate this is true for days 1 to 3 of the first lunar month.
        return month.getMonth() == Calendar.JANUARY && this.date < 4;
    }
    public final boolean isEvent() {
        // Before any lookup, this triggers getEventText, which caches the result in event_name.
        return !event_name.equals("empty") ? !TextUtils.isEmpty(event_name)
                : !TextUtils.isEmpty(getEventText());
    }

    public final Date toMoonDate() {
        // Each call for a cached key returns the same shared Date instance, so changing its fields
        // affects every later caller.
        String key = getFullKey();

        if (cacheLunalDates.containsKey(key)) {
            Date moon = cacheLunalDates.get(key);
            if (moon != null) {
                return moon;
            }
        }

        // The result holds day, one-based month and year, matching the one-based month sent in;
        // create takes a zero-based month, hence result[1] - 1.
        int[] result = VietCalendar.convertSolar2Lunar(
                this.date,
                this.month.getMonth() + 1,
                this.month.getYear(),
                TIME_ZONE);
        Date moon = Companion.create(result[0], (result[1] - 1), result[2]);
        cacheLunalDates.put(key, moon);
        return moon;
    }

    public final String getEventText() {
        if (!event_name.equals("empty")) {
            return event_name;
        }
        // An empty result is cached too, so a day with no event is not looked up again.
        event_name = Date.Companion.getEventText(this);
        return event_name;

    }

    public final String getText() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, month.getYear());
        calendar.set(Calendar.MONTH, month.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, this.date);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so day - 2 maps Monday to Saturday onto indexes
        // 0 to 5; for example, Wednesday (4) gives index 2.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_TITLES starts on Monday
        text = day == Calendar.SUNDAY ? Date.DAY_TITLES[6] : Date.DAY_TITLES[day - 2];
        return text;
    }

    public final boolean hasFootballMatches() {
        List<FootballMatch> footballMatches = getFootballMatches();
        return footballMatches != null && !footballMatches.isEmpty();
    }

    public final List<FootballMatch> getFootballMatches() {
        // Only a non-empty list counts as cached; null or empty falls through to the lookups
        // below.
        if (matches != null && !matches.isEmpty()) {
            return matches;
        }

        String key = getFullKey();
        // Detail-map matches win, and a fresh copy is returned on every call without being stored
        // in matches.
        if (dateDetailMap.containsKey(key)) {

            DateData data = dateDetailMap.get(key);
            if (data != null && data.hasFootballMatches()) {
                List<FootballMatch> list = data.getMatches();
                return list == null ? null : new ArrayList<>(list);
            }

        }

        // A null result is stored as well, and getFootballMatches returns null rather than an
        // empty list when nothing is found.
        if (!bInitMatch) {
            matches = Date.Companion.getFootballMatches(this);
        }
        return matches;
    }

    public final List<FootballMatch> getMatches() {
        return matches;
    }

    public final void setMatches(List<FootballMatch> matches) {
        this.matches = matches;
    }

    public final boolean hasRemoteImage() {
        return !TextUtils.isEmpty(getImageUrl());
    }

    public final String getImageUrl() {
        // Order of precedence: cached value, then dateDetailMap by full key, then globalDataMap by
        // day-month, then a random pool image.
        if (!TextUtils.isEmpty(image)) {
            return image;
        }

        String key = getFullKey();
        if (dateDetailMap.containsKey(key)) {

            DateData data = dateDetailMap.get(key);
            if (data != null && !TextUtils.isEmpty(data.getImage())) {
                image = data.getImage();
                return data.getImage();
            }

        }

        key = getKey();
        if (globalDataMap.containsKey(key)) {

            DateData data = globalDataMap.get(key);
            if (data != null && !TextUtils.isEmpty(data.getImage())) {
                image = data.getImage();
                return data.getImage();
            }

        }

        // The random pick is cached on this object only, so another Date for the same day can get
        // a different image.
        if (images != null && images.length != 0) {
            Random random = new Random();
            int index = random.nextInt(images.length);
            this.image = images[index];
            return this.image;
        }

        return "";
    }

    public final void setImage(String url) {
        image = url;
    }

    public final String getImage() {
        return image;
    }

    public final String getEvent_name() {
        return event_name;
    }

    public final void setEvent_name(String event) {
        event_name = event;
    }

    public final String getHolder() {
        // For a non-negative position the name cycles holder1 to holder5; for example, position 12
        // gives 12 % 5 = 2, which yields "holder3".
        return "holder" + ((getValue() % 5) + 1);
    }

    public final String getBackground() {
        // Uses the same formula as getHolder, so both names always match for a Date.
        return "holder" + ((getValue() % 5) + 1);
    }

    public final Maxim getMaxim() {
        return maxim;
    }

    public final void setMaxim(Maxim value) {
        maxim = value;
    }

    public final Maxim getMaximObj() {
        // The quote comes from the day-month cache, so every Date sharing that day and month gets
        // the same Maxim instance.
        if (this.maxim == null) {
            this.maxim = Date.Companion.getRandomMaxim(getKey());
        }
        return maxim;
    }


    public static final class Companion {

        private Companion() {
        }

        /**
         * Runs only while the map is empty, so repeated calls add nothing.
         */
        private void initEvents() {
            if (EVENT_DATES.isEmpty()) {
                EVENT_DATES.put("20-10", "Ngày Phụ Nữ Việt Nam");
                EVENT_DATES.put("2-9", "Ngày Quốc Khánh Việt Nam");
                EVENT_DATES.put("22-12", "Ngày thành lập quân đội nhân dân Việt Nam");
                EVENT_DATES.put("20-11", "Ngày nhà giáo Việt Nam");
                EVENT_DATES.put("25-12", "Giáng sinh an lành ấm áp");
            }
        }

        private void initFootballMatch() {
            if (!FOOTBALL_MATCHES.isEmpty()) {
                return;
            }

        }

        /**
         * A map is cleared and rebuilt only when its list is non-null and non-empty, so an empty
         * list keeps the old entries. Items with the same key overwrite each other, so the last
         * one wins.
         */
        private void updateDateData(CalendarResponse response) {
            List<DateData> list = response.getGlobal();
            if (list != null && !list.isEmpty()) {
                globalDataMap.clear();
                for (DateData item : list) {
                    globalDataMap.put(item.getKey(), item);
                }
            }

            list = response.getDetails();
            if (list != null && !list.isEmpty()) {
                dateDetailMap.clear();
                for (DateData item : list) {
                    dateDetailMap.put(item.getKey(), item);
                }
            }

            // Replaced without a check, so a response with no images turns off the random image
            // fallback.
            this.setImages(response.getImages());
        }
        /**
         * The global day-month map is checked before the detail map here, the reverse of the order
         * in getImageUrl. An empty event name in a map entry falls through to the next source.
         */
        public final String getEventText(Date date) {
            if (globalDataMap.containsKey(date.getKey())) {

                DateData data = globalDataMap.get(date.getKey());
                if (data != null && !TextUtils.isEmpty(data.getEvent_name())) {
                    return data.getEvent_name();
                }

            }

            if (dateDetailMap.containsKey(date.getFullKey())) {

                DateData data = dateDetailMap.get(date.getFullKey());
                if (data != null && !TextUtils.isEmpty(data.getEvent_name())) {
                    return data.getEvent_name();
                }

            }

            initEvents();
            String event_name = EVENT_DATES.get(date.getKey());
            return event_name != null ? event_name : "";
        }

        public final List<FootballMatch> getFootballMatches(Date date) {
            // Returns null, not an empty list, when there are no matches.
            if (!hasFootballMatches(date)) {
                return null;
            }

            String str = FOOTBALL_MATCHES.get(date.getFullKey());
            if (str == null) {
                return null;
            }

            return FootballMatch.Companion.getFootballMatchesFromString(date, str);

        }

        public final Date now() {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is already zero-based, which is what create expects.
            return create(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }

        /**
         * The month is zero-based, and the argument order is day, month, year, unlike
         * Month.Companion.create(year, month).
         */
        public final Date create(int date, int month, int year) {
            Date result = new Date();
            result.setDate(date);
            result.setMonth(Month.Companion.create(year, month));
            return result;
        }

        public final Date create(Month month, int date) {
            Date result = new Date();
            result.setMonth(month);
            result.setDate(date);
            return result;
        }

        /**
         * The int is a position resolved by Utils, not a day of the month.
         */
        public final Date create(int value) {
            return this.getDate(value);
        }

        public final Date getDate(int value) {
            return Utils.Companion.getDateFromPosition(value);
        }


        /**
         * The first call for a key draws a random quote and caches it; later calls return the
         * cached instance.
         */
        public final Maxim getRandomMaxim(String key) {
            if (cacheMaxims.containsKey(key)) {
                Maxim maxim = cacheMaxims.get(key);
                if (maxim != null) {
                    return maxim;
                }
            }

            Random random = new Random();
            int index = random.nextInt(MAXIMS.length);
            String str = MAXIMS[index];

            Maxim maxim = new Maxim();
            maxim.setText(str);

            // "text|author"
            List<String> parts = Arrays.asList(str.split("\\|", -1));
            if (parts.size() > 1) {
                maxim.setText(parts.get(0));
                maxim.setAuthor(parts.get(1));
            }

            cacheMaxims.put(key, maxim);
            return maxim;
        }

        public final boolean hasFootballMatches(Date date) {
            initFootballMatch();
            String key = date.getFullKey();
            return FOOTBALL_MATCHES.containsKey(key);
        }

        public final boolean hasSetting() {
            return appSetting != null;
        }

        /**
         * Every other ad query goes through this or checks appSetting, so ads stay off until
         * settings are loaded.
         */
        public final boolean allowShowAd() {
            return appSetting == null ? false : appSetting.allowShowAd();
        }

        public final String getBannerAdId() {
            return appSetting == null ? ":" : appSetting.getBanner_ad_id();
        }

        public final boolean allowShowBannerAd() {
            if (!allowShowAd()) {
                return false;
            }

            // Banner ads need both the global ad flag and a non-empty unit id.
            return !TextUtils.isEmpty(getBannerAdId());
        }

        public final String getInterstitialAdId() {
            return appSetting == null ? "" : appSetting.getInterstitial_ad_id();
        }

        public final boolean allowShowInterstitialAd() {
            if (!allowShowAd()) {
                return false;
            }

            return !TextUtils.isEmpty(getInterstitialAdId());
        }

        /**
         * The counter moves only on calls that pass both checks. With a delay of 3, calls 1, 4 and
         * 7 return true, because 1 % 3, 4 % 3 and 7 % 3 all equal 1.
         */
        public final boolean canShowActionAd() {
            if (appSetting == null) {
                return false;
            }

            if (!allowShowInterstitialAd()) {
                return false;
            }

            Date.currentAdAction += 1;
            return Date.currentAdAction % appSetting.getDelay_between_ad_action() == 1;
        }



        public final void setImages(String[] values) {
            images = values;
        }

        public final String[] getImages() {
            return images;
        }

        public final void setCALENDAR_VERSION(String version) {
            CALENDAR_VERSION = version;
        }

        public final String getCALENDAR_VERSION() {
            return CALENDAR_VERSION;
        }

        /**
         * These getters return the live static collections, so changes made by callers affect
         * every lookup in this class.
         */
        public final HashMap<String, Date> getCacheLunalDates() {
            return cacheLunalDates;
        }

        public final HashMap<String, DateData> getGlobalDataMap() {
            return globalDataMap;
        }

        public final String[] getDAY_TITLES() {
            return DAY_TITLES;
        }

        public final HashMap<String, DateData> getDateDetailMap() {
            return dateDetailMap;
        }

        public final void loadDateData(Context context) {
            // The version is applied even when no data is saved; in that case the maps and
            // appSetting stay as they were.
            String data = Utils.Companion.getStringSetting(context, "CALENDAR_DATA", "");
            String version = Utils.Companion.getStringSetting(context, "CALENDAR_VERSION", "");
            setCALENDAR_VERSION(version);

            if (!TextUtils.isEmpty(data)) {

                Gson gson = new Gson();
                // Malformed saved JSON makes Gson throw JsonSyntaxException, which is not caught
                // here.
                CalendarResponse response = gson.fromJson(data, CalendarResponse.class);
                if (response != null) {
                    appSetting = response;
                    this.updateDateData(response);
                }

            }
        }

        public final void processDateData(Context context, CalendarResponse response) {
            // TextUtils.equals also matches two nulls, so a response with no version is skipped
            // while the stored version is still null.
            String version = response.getVersion();
            if (TextUtils.equals(version, getCALENDAR_VERSION())) {
                Log.i("processDateData", "No new data");
                return;
            }

            Log.i("processDateData", "new data old " + getCALENDAR_VERSION() + ", new: " + version);
            // The version is saved before the data, and appSetting is not updated here, so new ad
            // settings apply only after the next loadDateData.
            Utils.Companion.saveSetting(context, "CALENDAR_VERSION", version);
            setCALENDAR_VERSION(version);

            Gson gson = new Gson();
            // The whole response is stored as JSON so that loadDateData can restore it into the
            // same class.
            String data = gson.toJson(response);
            Utils.Companion.saveSetting(context, "CALENDAR_DATA", data);
            updateDateData(response);
        }


    }


}
