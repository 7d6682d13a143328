/*
 * Static entry points that delegate to Glide and cast each request manager to GlideRequests, so
 * callers such as DateDetailFragment can chain typed load, placeholder and transition calls. The
 * casts succeed only when Glide is set up to return GlideRequests.
 */
package com.allatix.lichvannien;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * The Glide library api, returning {@link GlideRequests} for the given target.
 */
public final class GlideApp {
    /**
     * The private constructor blocks creating instances, since every member is static.
     */
    private GlideApp() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Clears Glide's global instance; the annotation silences the warning about its test-only
        // use.
        Glide.tearDown();
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Ties loads to the androidx fragment's lifecycle, so requests pause and clear with it.
     */
    public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @deprecated Prefer androidx fragments.
     * @see #with(androidx.fragment.app.Fragment)
     */
    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        // Overload for the platform Fragment, kept for older callers.
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder options) {
        // Sets up the global instance with custom options before first use.
        Glide.init(context, options);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    /**
     * Returns the directory Glide uses to cache photos on disk.
     */
    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }
}
