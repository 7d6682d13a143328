package com.allatix.lichvannien;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.e.a.d_2;
import androidx.e.a.e;

import com.a.a.e_2;
import com.a.a.f_2;

import java.io.File;

/**
 * The Glide library api, returning {@link GlideRequests} for the given target.
 */
public final class GlideApp {
    /**
     * Static entry points only; not instantiable.
     */
    private GlideApp() {
    }

    public static e_2 get(Context context) {
        return e_2.b(context);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        e_2.a();
    }

    /**
     * Every with overload casts the returned object to GlideRequests; any other runtime type
     * throws ClassCastException.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) e_2.c(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests with(e activity) {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests with(d_2 fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    /**
     * @deprecated Prefer androidx fragments.
     * @see #with(d_2)
     */
    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) e_2.a(view);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, f_2 options) {
        e_2.a(context, options);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(e_2 glide) {
        e_2.a(glide);
    }

    public static File getPhotoCacheDir(Context context) {
        return e_2.a(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return e_2.a(context, cacheName);
    }
}
