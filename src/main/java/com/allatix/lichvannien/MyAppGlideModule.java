/*
 * Extends Glide's AppGlideModule with no overrides, so it adds no custom Glide configuration.
 */
package com.allatix.lichvannien;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
