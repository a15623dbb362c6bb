/*
 * Drives the movie details screen opened from the first home poster. The screen fills in from the
 * listing data and from a second, details request, and its download, share and torrents buttons
 * lead on. A last test checks that the cover is loaded again after the activity is recreated. Each
 * check waits through waitUntil, which idles the main looper until the condition holds, so
 * requests and animations get to finish between steps.
 */
package ag.yts.app.syne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.fragments.MovieDetailsFragment;
import ag.yts.app.syne.fragments.MovieDownloadFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest extends StandInTest {

    @Test
    public void detailsFillFromBothRequestsAndLeadOn() {
        HomeActivity activity = startHome();
        currentPoster(activity).performClick();
        waitUntil(() -> topFragment(activity) instanceof MovieDetailsFragment);
        View screen = topFragment(activity).getView();
        // The cast comes with the second request, the details one.
        waitUntil(() -> !text(screen, R.id.cast_one_name).isEmpty());
        // Once the cover has flown in, the rest of the screen fades in.
        waitUntil(() -> screen.findViewById(R.id.movie_cover_actual).isShown());

        assertEquals("Matrix of Mirrors", text(screen, R.id.movie_title));
        assertEquals("2010", text(screen, R.id.movie_year));
        assertEquals("7.3", text(screen, R.id.rating_text));
        // With 7.3, stars one to seven are full, the eighth is a half star and the ninth is
        // transparent, so these three asserts check where full ends, the half star, and where
        // empty begins.
        assertEquals(R.drawable.ic_star_full, drawableId(screen, R.id.star_seven));
        assertEquals(R.drawable.ic_star_half, drawableId(screen, R.id.star_eight));
        assertEquals(android.R.color.transparent, drawableId(screen, R.id.star_nine));
        assertEquals("574,648", text(screen, R.id.movie_downloads));
        // The cast pictures' parents are checked: a third cast member is expected and no fourth,
        // and the unused slot is INVISIBLE, so it still keeps its space in the layout.
        assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.cast_three_picture).getParent()).getVisibility());
        assertEquals(View.INVISIBLE, ((View) screen.findViewById(R.id.cast_four_picture).getParent()).getVisibility());

        screen.findViewById(R.id.download).performClick();
        // Robolectric records started activities instead of launching them, so the intent fired by
        // the download button is read back here.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The link is the base URL that StandInTest points at the local server, then /movie/ and
        // the movie's slug.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/movie/matrix-of-mirrors-2010", page.getDataString());

        // Share asks for storage first, and shares whatever the answer.
        screen.findViewById(R.id.share_movie).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Answers with the request code the activity asked with, so the result matches that
        // request, and with DENIED to show that sharing goes ahead anyway.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share comes as a chooser that wraps the real intent, whose text is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Matrix of Mirrors"));

        screen.findViewById(R.id.download_torrents).performClick();
        // The torrents button swaps in the download screen, which MovieDownloadTest covers on its
        // own.
        waitUntil(() -> topFragment(activity) instanceof MovieDownloadFragment);
    }

    @Test
    public void coverLoadsAgainWhenTheScreenIsMadeAgain() {
        // The controller is built here and kept so recreate can be called on it later; after that,
        // home.get() returns the new activity instance.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
        currentPoster(startHome(home)).performClick();
        waitUntil(() -> topFragment(home.get()) instanceof MovieDetailsFragment);
        // As on turning the device: the activity and the details screen are made again.
        home.recreate();
        // Passes only once the recreated details fragment has a view and its cover image view
        // holds a drawable again.
        waitUntil(() -> topFragment(home.get()) instanceof MovieDetailsFragment && topFragment(home.get()).getView() != null
                && ((ImageView) topFragment(home.get()).getView().findViewById(R.id.movie_cover_actual)).getDrawable() != null);
    }
}
