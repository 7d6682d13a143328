/*
 * Provides static helpers for an Android calendar app through the singleton Companion. They cover
 * typed reads and writes of one SharedPreferences file, a time throttle for a rating dialog, and
 * Gregorian day counts. They also convert between Dates and day offsets from day 1 of month 1 of
 * START_YEAR using VietCalendar day numbers, and build stem-branch (can chi) labels for years,
 * months, days and hours. Date and Month hold 0-based months while VietCalendar takes and returns
 * 1-based ones, so each crossing adds or subtracts one. State is static and shared by all callers:
 * a position-to-Date cache, a lazily summed day total and a lazily built hour-stem table read by
 * getCanChiOfHour.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.HashMap;

public final class Utils {
    /**
     * Preference key under which saveShowDialogTime stores a long millisecond timestamp; it must
     * be read back with getLongSetting, since reading it with the int or string getters on the
     * same key would fail on the type mismatch.
     */
    private static final String LAST_SHOW_RATING_DIALOG = "LAST_SHOW_RATING_DIALOG";
    /**
     * Equals 259,200,000 ms, which still fits in an int; canShowDialogRating compares a long
     * difference against it, so the int is widened before comparison.
     */
    private static final int DIALOG_RATING_DISTANCE_TIME = 3 * 24 * 60 * 60 * 1000; // 3 days in millis

    /**
     * START_YEAR is the origin of the day positions and the first year summed by getTotalDates;
     * END_YEAR is included as the last summed year.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    /**
     * Outer key is an hour branch, inner map sends a day stem to that hour's stem; empty until
     * getCanHoursMaps fills it.
     */
    private static HashMap<String, HashMap<String, String>> canHourMaps = new HashMap<>();
    /**
     * Zero means the total has not been computed yet; getTotalDates fills it once, and
     * setTOTAL_DATES can overwrite it.
     */
    private static int TOTAL_DATES = 0;
    /**
     * Keyed by day position; entries are added by getDateFromPosition and never removed, so it
     * grows with every distinct position requested.
     */
    private static final SparseArray<Date> cacheDates = new SparseArray<>();



    /**
     * Combined with the package prefix in getSettingFileName to name the single preferences file
     * used by every setting getter and setter.
     */
    private static final String preferenceFileKey = "settings";

    /**
     * Single shared instance through which all helpers are reached; Companion holds no fields of
     * its own, so every method works on the outer class's static state.
     */
    public static final Companion Companion = new Companion(null);


    public static final class Companion {
        private Companion() {
        }

        /**
         * Public entry point that ignores its marker argument and defers to the private
         * constructor; the field on the outer class is created with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final String getSettingFileName() {
            // This gives "com.allatix.lichvannien.settings". Renaming it leaves existing stored
            // values behind in the old file.
            return "com.allatix.lichvannien." + preferenceFileKey;
        }

        /**
         * Multiplies by the display density and truncates toward zero, e.g. 10 dp at density 2.625
         * gives 26.25 and returns 26.
         */
        public final int convertDpToPx(Context context, int dp) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }

        public final void saveSetting(Context context, String key, String value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(value, "value");

            // Every setting method opens the same private file, so string, int and long values
            // share one key space.
            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new value.
            editor.apply();
        }

        /**
         * Int overload; a key written here must be read with getIntSetting, because
         * SharedPreferences throws on a type mismatch.
         */
        final public void saveSetting(Context context, String key, int value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }

        /**
         * Long overload, used by saveShowDialogTime for the rating timestamp.
         */
        public final void saveSetting(Context context, String key, long value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }

        public final void removeSetting(Context context, String key) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return;

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }

        public final String getStringSetting(Context context, String key) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            // Missing keys read as the empty string.
            return getStringSetting(context, key, "");
        }

        public final String getStringSetting(Context context, String key, String defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");

            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return defaultValue;

            String value = prefs.getString(key, defaultValue);
            // The lookup only yields null if a null default was passed, in which case the empty
            // string is returned instead.
            return value != null ? value : "";
        }

        final public int getIntSetting(Context context, String key) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            // Missing keys read as 0.
            return getIntSetting(context, key, 0);
        }

        final public int getIntSetting(Context context, String key, int defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return defaultValue;

            return prefs.getInt(key, defaultValue);
        }

        final public boolean canShowDialogRating(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            // A stored 0, or no stored value, means the dialog has never been recorded as shown.
            long lastShowTime = getLongSetting(context, LAST_SHOW_RATING_DIALOG, 0);

            if (lastShowTime == 0) {
                return true;
            }

            Calendar calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            // Strictly greater, so exactly three days after the last showing still returns false;
            // a timestamp later than now gives a negative difference and also returns false.
            return nowTime - lastShowTime > DIALOG_RATING_DISTANCE_TIME;
        }

        public final long getLongSetting(Context context, String key, long defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");

            SharedPreferences prefs = context.getSharedPreferences(getSettingFileName(), Context.MODE_PRIVATE);
            if (prefs == null)
                return defaultValue;

            return prefs.getLong(key, defaultValue);
        }



        /* check leap year (nam nhuan) */
        public final boolean isNhuanYear(int year) {
            // Gregorian: every 4th year, but not centuries unless divisible by 400. Both
            // getNumsDayOfYear and getTotalDates depend on it.
            return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        }

        /* get number days of the year */
        public final int getNumsDayOfYear(int year) {
            // Used by getTotalDates for each year in the range.
            boolean isNhuan = isNhuanYear(year);
            return isNhuan ? 366 : 365;
        }

        /* get number days of the month */
        public final int getNumsDayOfMonth(Month month) {
            // Delegates with the Month's 0-based month index.
            Intrinsics.checkParameterIsNotNull(month, "month");
            return getNumsDayOfMonth(month.getYear(), month.getMonth());
        }

        public final int getNumsDayOfMonth(int year, int month) {
            boolean isNhuan = isNhuanYear(year);
            // Month is 0-based here, so index 1 is February; in a leap year it returns 29 before
            // the table is consulted.
            if (month == 1 && isNhuan)
                return 29;

            final Integer[] daysOfMonth =
                    {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

            // Indices outside 0..11 throw ArrayIndexOutOfBoundsException.
            return daysOfMonth[month];
        }

        /* get position of date, counted in days from 1/1/1900 */
        public final int getPositionOfDate(Date date) {
            Intrinsics.checkParameterIsNotNull(date, "date");
            // Day positions are differences of VietCalendar day numbers, so position 0 is the
            // start day and each position is one day later; getDateFromPosition inverts this.
            int jdStart = VietCalendar.jdFromDate(1, 1, START_YEAR);
            // The Date's month is 0-based, hence the +1 before passing it to jdFromDate.
            int jdEnd = VietCalendar.jdFromDate(date.getDate(), date.getMonth().getMonth() + 1, date.getMonth ().getYear());
            return jdEnd - jdStart;
        }

        /* get date from position, counted in days from 1/1/1900 */
        public final Date getDateFromPosition(int position) {
            // Returns the cached instance itself, so every later call for the same position hands
            // back the same object.
            Date date = cacheDates.get(position);

            if (date != null) {
                return date;
            }

            int jdStart = VietCalendar.jdFromDate(1 ,1, START_YEAR);
            // jdToDate gives a 1-based month in result[1], which is turned back into the 0-based
            // form Date expects on the next line.
            int[] result = VietCalendar.jdToDate(jdStart + position);

            date = Date.Companion.create(result[0], result[1] - 1, result[2]);
            cacheDates.put(position, date);
            return date;
        }

        public final Month getNextMonth(Month month) {
            Intrinsics.checkParameterIsNotNull(month, "month");
            return getNextMonth(month.getYear(), month.getMonth());
        }

        public final Month getNextMonth(int y, int m) {
            Month newMonth = new Month();
            // Month 11 is the last index, so it wraps to month 0 of the following year; e.g.
            // (1900, 11) gives (1901, 0). Other values just add one without range checks.
            if (m == 11) {
                newMonth.setMonth(0);
                newMonth.setYear(y + 1);
            } else {
                newMonth.setMonth(m + 1);
                newMonth.setYear(y);
            }
            return newMonth;
        }

        public final Month getLastMonth(int y, int m) {
            Month newMonth = new Month();
            // Month 0 wraps back to month 11 of the previous year; e.g. (1900, 0) gives (1899,
            // 11).
            if (m == 0) {
                newMonth.setMonth(11);
                newMonth.setYear(y - 1);
            } else {
                newMonth.setMonth(m - 1);
                newMonth.setYear(y);
            }
            return newMonth;
        }

        public final Month getLastMonth(Month month) {
            Intrinsics.checkParameterIsNotNull(month, "month");
            return getLastMonth(month.getYear(), month.getMonth());
        }

        /**
         * Exposes the live cache, so callers can read or alter entries that getDateFromPosition
         * will later return.
         */
        public final SparseArray<Date> getCacheDates() {
            return cacheDates;
        }

        public final int getBeginOfMonth(int year, int month) {
            int dayOfWeek;

            // Starts from the current time and overwrites only year, month (0-based, as
            // Calendar.MONTH expects) and day; the remaining fields do not change the weekday.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Calendar numbers Sunday as 1 through Saturday as 7; moving Sunday to 8 makes Monday
            // 2 the lowest value, so a month starting on Sunday returns 8.
            if (dayOfWeek == Calendar.SUNDAY) dayOfWeek = 8;
            return dayOfWeek;

        }

        public final int getTOTAL_DATES() {
            return TOTAL_DATES;
        }

        public final String getCanChiOfDate(Date date) {
            Intrinsics.checkParameterIsNotNull(date, "date");

            // Same day-number conversion as getPositionOfDate, with the 0-based month shifted to
            // 1-based.
            int jlDate = VietCalendar.jdFromDate(date.getDate(), date.getMonth().getMonth() + 1, date.getMonth().getYear());
            Log.i("getCanChiOfDate", date.getDate() + "/" + (date.getMonth().getMonth() + 1) + "/" + date.getMonth().getYear());
            Log.i("getCanChiOfDate", "jlDate: " + jlDate);
            final String CAN[] = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
            final String CHI[] = {"Tí", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};

            // Stem and branch come from the day number modulo 10 and 12; e.g. a day number of
            // 2415021 gives (2415021+9)%10 = 0, Giáp, and (2415021+1)%12 = 10, Tuất.
            return CAN[(jlDate + 9) % 10] + " " + CHI[(jlDate + 1) % 12];
        }

        public final String getCanOfDate(Date date) {
            Intrinsics.checkParameterIsNotNull(date, "date");

            int[] dateArray = {date.getDate (),date.getMonth().getMonth () + 1, date.getMonth ().getYear () };

            int jlDate = VietCalendar.jdFromDate(dateArray[0], dateArray[1], dateArray[2]);
            Log.i("getCanOfDate", dateArray[0]+"/"+dateArray[1]+"/"+dateArray[2]);
            final String CAN[] = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};


            // Uses the same stem formula as getCanChiOfDate, so the two always agree on a date's
            // stem; getCanChiOfHour relies on this value matching the inner keys of the hour
            // table.
            return CAN[(jlDate + 9) % 10];
        }

        public final int getTotalDates() {
            // Any positive value is returned as is, including one set through setTOTAL_DATES.
            if (TOTAL_DATES > 0) {
                return TOTAL_DATES;
            }

            for (int i = START_YEAR; i <= END_YEAR; i++) {
                // The loop adds onto the field's current value; over 1900 to 2100 it counts 201
                // years, 49 of them leap (2000 counts, 1900 and 2100 do not), giving 201*365 + 49
                // = 73414.
                TOTAL_DATES += getNumsDayOfYear(i);
            }

            return TOTAL_DATES;
        }



        public final void saveShowDialogTime(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            Calendar calendar = Calendar.getInstance();
            // Stored through the long overload under the key that canShowDialogRating reads.
            saveSetting(context, LAST_SHOW_RATING_DIALOG, calendar.getTimeInMillis());
        }

        public final void setTOTAL_DATES(int totalDates) {
            TOTAL_DATES = totalDates;
        }

        public final HashMap<String, HashMap<String, String>> getCanHourMaps() {
            return canHourMaps;
        }

        /**
         * Replacing the table with a non-empty map stops getCanHoursMaps from rebuilding it, and
         * that map is then used with no check of its keys.
         */
        public final void setCanHourMaps(HashMap<String, HashMap<String, String>>value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            canHourMaps = value;
        }

        public final HashMap<String, HashMap<String, String>> getCanHoursMaps() {
            // Builds the table only when it is empty; each built inner map pairs day stems as
            // Giáp/Kỷ, Ất/Canh, Bính/Tân, Đinh/Nhâm and Mậu/Quý with one shared hour stem.
            if (getCanHourMaps().isEmpty()) {

                /* Ty */
                HashMap<String, String> tyGiao = new HashMap<>();
                // For a Giáp day the hour stems advance one step through the ten-stem order per
                // branch: Giáp at Tý, Ất at Sửu, Bính at Dần, and so on, wrapping back to Giáp at
                // Tuất and Ất at Hợi.
                tyGiao.put("Giáp", "Giáp");
                tyGiao.put("Kỷ", "Giáp");
                tyGiao.put("Ất", "Bính");
                tyGiao.put("Canh", "Bính");
                tyGiao.put("Bính", "Mậu");
                tyGiao.put("Tân", "Mậu");
                tyGiao.put("Đinh", "Canh");
                tyGiao.put("Nhâm", "Canh");
                tyGiao.put("Mậu", "Nhâm");
                tyGiao.put("Quý", "Nhâm");

                // Branch keys must be spelled exactly as getCanChiOfHour spells them, with the
                // same diacritics, or its lookup returns null and it yields the empty string.
                getCanHourMaps().put("Tý", tyGiao);

                /* Su */
                HashMap<String, String> suGiao = new HashMap<>();
                suGiao.put("Giáp", "Ất");
                suGiao.put("Kỷ", "Ất");
                suGiao.put("Ất", "Đinh");
                suGiao.put("Canh", "Đinh");
                suGiao.put("Bính", "Kỷ");
                suGiao.put("Tân", "Kỷ");
                suGiao.put("Đinh", "Tân");
                suGiao.put("Nhâm", "Tân");
                suGiao.put("Mậu", "Quý");
                suGiao.put("Quý", "Quý");

                getCanHourMaps().put("Sửu", suGiao);

                /* Dan */
                HashMap<String, String> danGiao = new HashMap<>();
                danGiao.put("Giáp", "Bính");
                danGiao.put("Kỷ", "Bính");
                danGiao.put("Ất", "Mậu");
                danGiao.put("Canh", "Mậu");
                danGiao.put("Bính", "Canh");
                danGiao.put("Tân", "Canh");
                danGiao.put("Đinh", "Nhâm");
                danGiao.put("Nhâm", "Nhâm");
                danGiao.put("Mậu", "Giáp");
                danGiao.put("Quý", "Giáp");

                getCanHourMaps().put("Dần", danGiao);

                /* Mão */
                HashMap<String, String> maoGiao = new HashMap<>();
                maoGiao.put("Giáp", "Đinh");
                maoGiao.put("Kỷ", "Đinh");
                maoGiao.put("Ất", "Kỷ");
                maoGiao.put("Canh", "Kỷ");
                maoGiao.put("Bính", "Tân");
                maoGiao.put("Tân", "Tân");
                maoGiao.put("Đinh", "Quý");
                maoGiao.put("Nhâm", "Quý");
                maoGiao.put("Mậu", "Ất");
                maoGiao.put("Quý", "Ất");

                getCanHourMaps().put("Mão", maoGiao);

                /* Thin */
                HashMap<String, String> thinGiao = new HashMap<>();
                thinGiao.put("Giáp", "Mậu");
                thinGiao.put("Kỷ", "Mậu");
                thinGiao.put("Ất", "Canh");
                thinGiao.put("Canh", "Canh");
                thinGiao.put("Bính", "Nhâm");
                thinGiao.put("Tân", "Nhâm");
                thinGiao.put("Đinh", "Giáp");
                thinGiao.put("Nhâm", "Giáp");
                thinGiao.put("Mậu", "Bính");
                thinGiao.put("Quý", "Bính");

                getCanHourMaps().put("Thìn", thinGiao);

                /* Ti */
                HashMap<String, String> tiGiao = new HashMap<>();
                tiGiao.put("Giáp", "Kỷ");
                tiGiao.put("Kỷ", "Kỷ");
                tiGiao.put("Ất", "Tân");
                tiGiao.put("Canh", "Tân");
                tiGiao.put("Bính", "Quý");
                tiGiao.put("Tân", "Quý");
                tiGiao.put("Đinh", "Ất");
                tiGiao.put("Nhâm", "Ất");
                tiGiao.put("Mậu", "Đinh");
                tiGiao.put("Quý", "Đinh");
                getCanHourMaps().put("Tị", tiGiao);

                /* Ngo */
                HashMap<String, String> ngoGiao = new HashMap<>();
                ngoGiao.put("Giáp", "Canh");
                ngoGiao.put("Kỷ", "Canh");
                ngoGiao.put("Ất", "Nhâm");
                ngoGiao.put("Canh", "Nhâm");
                ngoGiao.put("Bính", "Giáp");
                ngoGiao.put("Tân", "Giáp");
                ngoGiao.put("Đinh", "Bính");
                ngoGiao.put("Nhâm", "Bính");
                ngoGiao.put("Mậu", "Mậu");
                ngoGiao.put("Quý", "Mậu");
                getCanHourMaps().put("Ngọ", ngoGiao);

                /* Mui */
                HashMap<String, String> muiGiao = new HashMap<>();
                muiGiao.put("Giáp", "Tân");
                muiGiao.put("Kỷ", "Tân");
                muiGiao.put("Ất", "Quý");
                muiGiao.put("Canh", "Quý");
                muiGiao.put("Bính", "Ất");
                muiGiao.put("Tân", "Ất");
                muiGiao.put("Đinh", "Đinh");
                muiGiao.put("Nhâm", "Đinh");
                muiGiao.put("Mậu", "Kỷ");
                muiGiao.put("Quý", "Kỷ");
                getCanHourMaps().put("Mùi", muiGiao);

                /* Than */
                HashMap<String, String> thanGiao = new HashMap<>();
                thanGiao.put("Giáp", "Nhâm");
                thanGiao.put("Kỷ", "Nhâm");
                thanGiao.put("Ất", "Giáp");
                thanGiao.put("Canh", "Giáp");
                thanGiao.put("Bính", "Bính");
                thanGiao.put("Tân", "Bính");
                thanGiao.put("Đinh", "Mậu");
                thanGiao.put("Nhâm", "Mậu");
                thanGiao.put("Mậu", "Canh");
                thanGiao.put("Quý", "Canh");

                getCanHourMaps().put("Thân", thanGiao);

                /* Dau */
                HashMap<String, String> dauGiao = new HashMap<>();
                dauGiao.put("Giáp", "Quý");
                dauGiao.put("Kỷ", "Quý");
                dauGiao.put("Ất", "Ất");
                dauGiao.put("Canh", "Ất");
                dauGiao.put("Bính", "Đinh");
                dauGiao.put("Tân", "Đinh");
                dauGiao.put("Đinh", "Kỷ");
                dauGiao.put("Nhâm", "Kỷ");
                dauGiao.put("Mậu", "Tân");
                dauGiao.put("Quý", "Tân");

                getCanHourMaps().put("Dậu", dauGiao);

                /* Tuat */
                HashMap<String, String> tuatGiao = new HashMap<>();
                tuatGiao.put("Giáp", "Giáp");
                tuatGiao.put("Kỷ", "Giáp");
                tuatGiao.put("Ất", "Bính");
                tuatGiao.put("Canh", "Bính");
                tuatGiao.put("Bính", "Mậu");
                tuatGiao.put("Tân", "Mậu");
                tuatGiao.put("Đinh", "Canh");
                tuatGiao.put("Nhâm", "Canh");
                tuatGiao.put("Mậu", "Nhâm");
                tuatGiao.put("Quý", "Nhâm");

                getCanHourMaps().put("Tuất", tuatGiao);

                /* Hoi */
                HashMap<String, String> hoiGiao = new HashMap<>();
                hoiGiao.put("Giáp", "Ất");
                hoiGiao.put("Kỷ", "Ất");
                hoiGiao.put("Ất", "Đinh");
                hoiGiao.put("Canh", "Đinh");
                hoiGiao.put("Bính", "Kỷ");
                hoiGiao.put("Tân", "Kỷ");
                hoiGiao.put("Đinh", "Tân");
                hoiGiao.put("Nhâm", "Tân");
                hoiGiao.put("Mậu", "Quý");
                hoiGiao.put("Quý", "Quý");

                getCanHourMaps().put("Hợi", hoiGiao);
                // Returns the shared static map itself, not a copy, so changes by callers persist
                // for later calls.
                return getCanHourMaps();
            } else {
                return getCanHourMaps();
            }

        }

        public final int getImageRes(Context context, String drawableName) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(drawableName, "drawableName");
            // getIdentifier returns 0 when no drawable of that name exists in the app's package.
            return context.getResources().getIdentifier(drawableName,
                    "drawable", context.getPackageName());
        }

        public final String getCanChiOfHour(Date date, int hour) {
            Intrinsics.checkParameterIsNotNull(date, "date");

            String chi = "";
            // Each branch covers two hours starting at odd hours; 0 is not matched by the first
            // test, so hour 0 and hour 23, along with any value outside 0..23, fall through to Tý.
            if (hour > 0 && hour < 3) chi = "Sửu";
            else if (3 <= hour && hour < 5) chi = "Dần";
            else if (5 <= hour && hour < 7) chi = "Mão";
            else if (7 <= hour && hour < 9) chi = "Thìn";
            else if (9 <= hour && hour < 11) chi = "Tị";
            else if (11 <= hour && hour < 13) chi = "Ngọ";
            else if (13 <= hour && hour < 15) chi = "Mùi";
            else if (15 <= hour && hour < 17) chi = "Thân";
            else if (17 <= hour && hour < 19) chi = "Dậu";
            else if (19 <= hour && hour < 21) chi = "Tuất";
            else if (21 <= hour && hour < 23) chi = "Hợi";
            else chi = "Tý";


            // Fills the static hour-stem table on first use.
            HashMap<String, HashMap<String, String>> canHourMaps = getCanHoursMaps();

            // The hour's stem depends on the day's stem, which is taken from the same date.
            String can = getCanOfDate(date);
            HashMap<String, String> canOfHourByCanOfDay = canHourMaps.get(chi);

            if (canOfHourByCanOfDay == null) return "";

            // Both a missing key and a null value give the empty string rather than a partial
            // label.
            if (!canOfHourByCanOfDay.containsKey(can)) {
                return "";
            }

            String result = canOfHourByCanOfDay.get(can);

            if (result == null) return "";

            // e.g. hour 12 picks Ngọ, and a day whose stem is Giáp maps through the Ngọ table to
            // Canh, giving "Canh Ngọ".
            return result + " " + chi;
        }

        public final String getCanChiOfMonth(Month month) {
            Intrinsics.checkParameterIsNotNull(month, "month");

            final String CAN[] = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
            // This branch array starts at Dần, so month index 0 maps to Dần and index 11 to Sửu,
            // read directly by the 0-based month.
            final String CHI[] = {"Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi", "Tý", "Sửu"};
            // Counts months continuously across years so the stem advances by one each month; e.g.
            // month 0 of 1900 gives us = 1 + 22800 = 22801, stem index (22801+3)%10 = 4, Mậu, so
            // "Mậu Dần".
            int us = (month.getMonth() + 1) + month.getYear() * 12;
            return CAN[(us + 3) % 10] + " " + CHI[month.getMonth()];
        }

        public final String getCanChiOfYear(int year) {
            final String CAN[] = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
            final String CHI[] = {"Tí", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};

            // e.g. 1900 gives stem index (1900+6)%10 = 6, Canh, and branch index (1900+8)%12 = 0,
            // Tí, so "Canh Tí"; the stem repeats every 10 years and the branch every 12.
            return CAN[(year + 6) % 10] + " " + CHI[(year + 8) % 12];
        }

    }
}
