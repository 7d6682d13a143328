package com.allatix.lichvannien;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Extensions
 */
public final class ExtensionsKt {

    /**
     * scaledDensity makes the result follow the user's font-size setting. The added 0.5 rounds
     * when the caller truncates to int, e.g. 10 at 2.0 gives 20.5.
     */
    public static final float toPx(float value, Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = value * metrics.scaledDensity + 0.5F;
        return px;
    }
}
