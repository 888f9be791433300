/*
 * Test-only shim: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * method signatures, and SDK 35 does not have it, so WallpaperManager fails to load in tests.
 * Only its name is needed; no path that the app takes uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
