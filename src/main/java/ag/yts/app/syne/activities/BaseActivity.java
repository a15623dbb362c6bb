/*
 * Static helpers shared by the app's screens: a short toast, the display height in pixels, and
 * opening a torrent's magnet link in whatever installed app accepts it. Being a FragmentActivity
 * lets subclasses host support fragments.
 */
package ag.yts.app.syne.activities;

import ag.yts.app.syne.models.Torrent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Opens magnet:?xt=urn:btih:HASH&dn=SLUG with an app that takes it, or tells that none does.
	 */
	public static void generateMagnetLink(Activity activity, String slug, Torrent torrent) {
		Intent magnet = new Intent(Intent.ACTION_VIEW,
				Uri.parse("magnet:?xt=urn:btih:" + torrent.getHash() + "&dn=" + slug));
		// resolveActivity gives null when no installed activity handles the intent, and starting
		// it anyway would throw ActivityNotFoundException, so the toast is shown instead.
		if (magnet.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(magnet);
		} else {
			showToast(activity, "You do not have any application to open this magnet link!");
		}
	}
}
