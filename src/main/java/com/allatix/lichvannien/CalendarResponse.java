/*
 * Holds the calendar endpoint's reply as Gson fills it. Field names double as the JSON keys, so
 * renaming a field changes which key it reads. Keys missing from the reply keep the initializer
 * values: "" for strings, 5 for the delay and false for the flags. The lists and the images array
 * stay null.
 */
package com.allatix.lichvannien;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CalendarResponse {
    private boolean allow_show_ad;
    private String banner_ad_id = "";
    /**
     * Used when the reply lacks this key. Its unit is not defined here.
     */
    private int delay_between_ad_action = 5;
    /**
     * Null when absent, so readers of details and global must check before iterating.
     */
    private List<DateData> details;
    /**
     * Debug and release ad ids sit side by side; choosing between them happens elsewhere.
     */
    private String debug_banner_ad_id = "";
    private String debug_interstitial_ad_id = "";
    private List<DateData> global;
    private String[] images;
    private String interstitial_ad_id = "";
    private boolean status;
    private String version = "";

    public final boolean getAllow_show_ad() {
        return allow_show_ad;
    }

    public final String getBanner_ad_id() {
        return banner_ad_id;
    }

    public final String getDebug_banner_ad_id() {
        return debug_banner_ad_id;
    }

    public final String getDebug_interstitial_ad_id() {
        return debug_interstitial_ad_id;
    }

    public final int getDelay_between_ad_action() {
        return delay_between_ad_action;
    }

    public final List<DateData> getDetails() {
        return details;
    }

    public final List<DateData> getGlobal() {
        return global;
    }

    public final String[] getImages() {
        return images;
    }

    public final String getInterstitial_ad_id() {
        return interstitial_ad_id;
    }

    public final boolean getStatus() {
        return status;
    }

    public final String getVersion() {
        return version;
    }

    public final void setAllow_show_ad(boolean allowShowAd) {
        allow_show_ad = allowShowAd;
    }

    public final void setBanner_ad_id(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        banner_ad_id = str;
    }

    public final void setDebug_banner_ad_id(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        debug_banner_ad_id = str;
    }

    public final void setDebug_interstitial_ad_id(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        debug_interstitial_ad_id = str;
    }

    public final void setDelay_between_ad_action(int delay) {
        delay_between_ad_action = delay;
    }

    public final void setDetails(List<DateData> list) {
        details = list;
    }

    public final void setGlobal(List<DateData> list) {
        global = list;
    }

    public final void setImages(String[] images) {
        this.images = images;
    }

    public final void setInterstitial_ad_id(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        interstitial_ad_id = str;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setVersion(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        version = str;
    }

    /**
     * Returns the same value as getAllow_show_ad.
     */
    public final boolean allowShowAd() {
        return allow_show_ad;
    }
}
