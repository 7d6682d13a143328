package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * signatures; without it WallpaperManager can't load on SDK 35. Nothing makes or reads one here.
 */
public final class WallpaperDescription {
}
