/*
 * Checks the home screen's poster pager against the local movie API server that StandInTest
 * starts. It expects a first page of twenty movies, a poster tap that opens the details screen
 * until Back removes it, and more movies once the pager nears the end. Each test starts
 * HomeActivity through startHome, which already waits for that first page.
 */
package ag.yts.app.syne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.fragments.MovieDetailsFragment;
import ag.yts.app.syne.models.Movie;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends StandInTest {

    @Test
    public void pagerShowsFirstPageAndPosterOpensDetailsUntilBack() {
        HomeActivity activity = startHome();
        ViewPager pager = activity.findViewById(R.id.home_movies);
        assertEquals(20, pager.getAdapter().getCount());

        // The newest movie comes first.
        View page = currentPoster(activity);
        assertEquals("Matrix of Mirrors", ((Movie) page.getTag()).getTitle());

        page.performClick();
        // The details screen comes up on a later pass of the main looper, so it is waited for
        // rather than read straight after the click.
        waitUntil(() -> topFragment(activity) instanceof MovieDetailsFragment);
        View details = topFragment(activity).getView();
        assertEquals("Matrix of Mirrors", text(details, R.id.movie_title));

        activity.onBackPressed();
        waitUntil(() -> topFragment(activity) == null);
        assertTrue(pager.isShown());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MovieDetailsFragment.tag));
    }

    @Test
    public void nearTheEndThePagerGetsTheNextPage() {
        HomeActivity activity = startHome();
        ViewPager pager = activity.findViewById(R.id.home_movies);
        // Item 17 of 20 sits near the end of the first page, and moving there without animation is
        // expected to fetch six more movies, taking the count from 20 to 26.
        pager.setCurrentItem(17, false);
        waitUntil(() -> pager.getAdapter().getCount() == 26);
    }
}
