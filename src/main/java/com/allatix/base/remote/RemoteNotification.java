/*
 * Holds the fields of a remote notification and converts it to and from JSON with Gson. The
 * package-private json field caches the serialized text. toJson fills it on first use and fromJson
 * fills it with the parsed input. Nothing here clears it, so toJson keeps returning the text from
 * the first serialization or parse even after setters change fields.
 */
package com.allatix.base.remote;

import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class RemoteNotification {
    public static final Companion companion = new Companion((byte) 0);
    public String title = "";
    private String actionUrl = "";
    public String imageUrl = "";
    public String linkUrl = "";
    public String summary = "";
    private String extra = "";
    public String buttonText = "";
    public String type = "";
    /**
     * Empty means no cached text yet. It is package-private so Companion.fromJson can store the
     * source string here.
     */
    String json = "";

    public static String emptyJson() {
        return "";
    }

    public final String toJson() {
        if (!TextUtils.isEmpty(json)) return json;
        // At this point json is still empty, and Gson writes it as an empty string next to the
        // other instance fields. The static companion is left out.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "gson.toJson(this)");
        this.json = json;
        return this.json;
    }

    public final String getActionUrl() {
        return actionUrl;
    }

    public final void setActionUrl(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.actionUrl = str;
    }

    /**
     * Both URLs must be non-empty. TextUtils.isEmpty also treats null as empty, which covers
     * fields set to null by a parsed JSON null.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(linkUrl);
    }

    public final void setLinkUrl(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.linkUrl = str;
    }

    public final void setImageUrl(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.imageUrl = str;
    }

    public final void setSummary(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.summary = str;
    }

    public final void setButtonText(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.buttonText = str;
    }

    public final void setTitle(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.title = str;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        /**
         * Logs and returns null when Gson throws JsonSyntaxException, so callers must check for
         * null. Keys missing from the JSON keep their "" initializers, because the implicit no-arg
         * constructor runs before Gson fills fields.
         */
        public static RemoteNotification fromJson(String str) {
            Intrinsics.checkParameterIsNotNull(str, "str");
            RemoteNotification remoteNotification = null;
            try {
                remoteNotification = new Gson().fromJson(str, RemoteNotification.class);
                // The input is kept verbatim, so toJson returns exactly this string rather than
                // re-serializing.
                remoteNotification.json = str;
            } catch (JsonSyntaxException e) {
                Log.i("RemoteNotification", "Parse failed");
            }
            return remoteNotification;
        }
    }
}
