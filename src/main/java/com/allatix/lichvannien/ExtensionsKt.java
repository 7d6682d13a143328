/*
 * Converts a size to pixels with the display's scaled density, so the result follows the font
 * scale.
 */
package com.allatix.lichvannien;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Extensions
 */
public final class ExtensionsKt {

    public static final float toPx(float value, Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Adding 0.5 makes a later int cast round to nearest: 10 at density 2 gives 20.5, which
        // casts to 20.
        return value * context.getResources().getDisplayMetrics().scaledDensity + 0.5F;
    }
}
