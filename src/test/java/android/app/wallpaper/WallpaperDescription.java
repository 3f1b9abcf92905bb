// Host fix, not the program's: Robolectric 4.18.1's WallpaperManager shadow refers to this class of a
// later SDK, which SDK 35 lacks, so without it every WallpaperManager call fails to load.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
	public SparseArray<Rect> getCropHints() {
		// A new empty map each time, so callers see no crop hints.
		return new SparseArray<>();
	}
}
