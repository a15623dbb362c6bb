package ag.yts.app.syne.utils;

import ag.yts.app.syne.models.Movie;

import android.app.Activity;
import android.content.Intent;

public class DialogUtils {

	/**
	 * Opens the share chooser with the movie's title and its page.
	 */
	public static void shareMovieGeneric(Activity activity, Movie movie) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, movie.getTitle());
		share.putExtra(Intent.EXTRA_TEXT, movie.getTitle() + " " + movie.getUrl());
		activity.startActivity(Intent.createChooser(share, "Share " + movie.getTitle()));
	}
}
