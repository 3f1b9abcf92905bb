// Stand-in for the EGL config chooser of the GL wallpaper library (kept under its shrunk names).
package net.rbgrn.android.glwallpaperservice;

public class c {
	public c(boolean depth) {
	}
}
