/*
 * Checks the download screen for a movie with a 720p and a 1080p torrent. There is one row for
 * each quality, showing its size, and the 3D row is gone. A magnet tap only shows a toast while no
 * app handles magnet links, and starts an activity once one does. Back closes the opened help
 * while the screen stays on top.
 */
package ag.yts.app.syne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.fragments.MovieDownloadFragment;
import ag.yts.app.syne.models.Movie;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MovieDownloadTest extends StandInTest {

    /**
     * Gson reads this into a Movie with just a title, a slug and two torrents, and the 720p hash
     * and the slug end up in the magnet link checked below.
     */
    private static final String MOVIE = "{\"title\":\"Two Qualities\",\"slug\":\"two-qualities-2001\",\"torrents\":["
            + "{\"quality\":\"720p\",\"hash\":\"HASH720\",\"size\":\"700 MB\",\"url\":\"http://127.0.0.1/t/720\"},"
            + "{\"quality\":\"1080p\",\"hash\":\"HASH1080\",\"size\":\"1.40 GB\",\"url\":\"http://127.0.0.1/t/1080\"}]}";

    @Test
    public void rowsForItsQualitiesMagnetLinksAndHelpClosingOnBack() throws PackageManager.NameNotFoundException {
        HomeActivity activity = startHome();
        // Opens the download screen straight from the home screen by broadcast, with view_id 102
        // and the movie as extras, without going through the details screen.
        activity.sendBroadcast(new Intent("ag.yts.app.switchview").putExtra("view_id", 102)
                .putExtra("movie", new Gson().fromJson(MOVIE, Movie.class)));
        waitUntil(() -> topFragment(activity) instanceof MovieDownloadFragment);
        View screen = topFragment(activity).getView();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.hd_layout).getVisibility());
        assertEquals("700 MB", text(screen, R.id.hd_size));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.full_hd_layout).getVisibility());
        assertEquals("1.40 GB", text(screen, R.id.full_hd_size));
        assertEquals(View.GONE, screen.findViewById(R.id.three_d_layout).getVisibility());

        // With no app for magnet links there is only a toast.
        screen.findViewById(R.id.hd_magnet).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("magnet"));

        // Registers an activity with a VIEW filter for the magnet scheme in Robolectric's package
        // manager, so the same tap now resolves to an app.
        ComponentName torrentApp = new ComponentName("org.example.torrent", "org.example.torrent.Open");
        IntentFilter magnetLinks = new IntentFilter(Intent.ACTION_VIEW);
        magnetLinks.addCategory(Intent.CATEGORY_DEFAULT);
        magnetLinks.addDataScheme("magnet");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(torrentApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(torrentApp, magnetLinks);
        screen.findViewById(R.id.hd_magnet).performClick();
        // The link is magnet:?xt=urn:btih: plus the 720p hash, then &dn= plus the slug.
        assertEquals("magnet:?xt=urn:btih:HASH720&dn=two-qualities-2001", shadowOf(activity).getNextStartedActivity().getDataString());

        View help = screen.findViewById(R.id.help_expandable_layout);
        screen.findViewById(R.id.download_help).performClick();
        // Waits for the expansion to give the help a real height, not just for it to turn visible.
        waitUntil(() -> help.getVisibility() == View.VISIBLE && help.getHeight() > 1);
        activity.onBackPressed();
        waitUntil(() -> help.getVisibility() == View.GONE);
        assertTrue(topFragment(activity) instanceof MovieDownloadFragment);
    }
}
