/*
 * Tests the grid of all movies that the home screen's all_movies button opens. It covers paging
 * and tapping into details, the genre filter in the sort settings and its dash option that clears
 * it, the error and reload path when the API can't be reached, and leaving before the first page
 * has come. Two adapter cells are also checked, bound first to a movie with a cover and then to
 * one without. openGrid and openGridThatFails share the activity through the field, and pick
 * drives a filter's popup list.
 */
package ag.yts.app.syne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.adapters.MoviesRecyclerListAdapter;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.fragments.MovieDetailsFragment;
import ag.yts.app.syne.fragments.MoviesListFragment;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.models.MovieViewHolder;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoviesListTest extends StandInTest {

    /**
     * Set by openGrid, openGridThatFails and the test that starts the home screen itself, so later
     * steps and lambdas can reach the activity.
     */
    private HomeActivity activity;

    /**
     * Returns the grid screen's root once MoviesListFragment is on top, and its movies may still
     * be loading.
     */
    private View openGrid() {
        activity = startHome();
        activity.findViewById(R.id.all_movies).performClick();
        waitUntil(() -> topFragment(activity) instanceof MoviesListFragment);
        return topFragment(activity).getView();
    }

    private static List<String> shownTitles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Reads the Movie kept as the tag of each laid-out cell's cover, so only cells on
            // screen count, not every adapter item.
            titles.add(((Movie) grid.getChildAt(i).findViewById(R.id.movie_cover).getTag()).getTitle());
        }
        return titles;
    }

    /**
     * Opens the drop-down of a filter and picks one of its options.
     */
    private static void pick(View screen, int filter, String option) {
        screen.findViewById(filter).performClick();
        // The drop-down opens as a popup window whose content is a ListView, reached through the
        // application's shadow.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                // Items are compared with equals, so option must match the shown string exactly,
                // as "western" or "-" do.
                options.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void gridPagesOnAndTapOpensDetails() {
        View screen = openGrid();
        RecyclerView grid = screen.findViewById(R.id.movies_list);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        assertEquals("Matrix of Mirrors", shownTitles(grid).get(0));

        // Scrolling to the last of the 20 items is expected to fetch the next page, taking the
        // count to 26.
        grid.scrollToPosition(19);
        waitUntil(() -> grid.getAdapter().getItemCount() == 26);

        grid.scrollToPosition(0);
        // After scrolling back the first cell may not be laid out yet, so its view holder is
        // waited for before the click.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> topFragment(activity) instanceof MovieDetailsFragment);
        assertEquals("Matrix of Mirrors", text(topFragment(activity).getView(), R.id.movie_title));
    }

    @Test
    public void pickedFilterIsAppliedAndDashClearsIt() {
        View screen = openGrid();
        RecyclerView grid = screen.findViewById(R.id.movies_list);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);

        // Apply with nothing picked loads the first page again.
        screen.findViewById(R.id.sort_options).performClick();
        waitUntil(() -> screen.findViewById(R.id.setting_layout).getVisibility() == View.VISIBLE);
        // Applying settings is expected to set a new adapter, so keeping the old one and comparing
        // identity shows that the reload has happened.
        RecyclerView.Adapter firstLoad = grid.getAdapter();
        screen.findViewById(R.id.apply_search_settings).performClick();
        // Needs laid-out children as well, so shownTitles below reads real cells.
        waitUntil(() -> grid.getAdapter() != firstLoad && grid.getAdapter().getItemCount() == 20 && grid.getChildCount() > 0);
        assertEquals("Matrix of Mirrors", shownTitles(grid).get(0));

        screen.findViewById(R.id.sort_options).performClick();
        waitUntil(() -> screen.findViewById(R.id.setting_layout).getVisibility() == View.VISIBLE);
        pick(screen, R.id.genre, "western");
        // The picked genre shows in the settings text before anything is applied.
        assertEquals("western", text(screen, R.id.genre_text_settings));
        RecyclerView.Adapter unfiltered = grid.getAdapter();
        screen.findViewById(R.id.apply_search_settings).performClick();
        waitUntil(() -> grid.getAdapter() != unfiltered && grid.getChildCount() > 0);
        // Exactly these two cells are expected, in this order, and applying also closes the
        // settings panel, as the next line checks.
        assertEquals(Arrays.asList("Signal From Ganymede", "Seventh Tide"), shownTitles(grid));
        assertEquals(View.GONE, screen.findViewById(R.id.setting_layout).getVisibility());

        // The panel is not reopened, and applying after the dash option is expected to bring back
        // a full page of 20 without the genre.
        pick(screen, R.id.genre, "-");
        RecyclerView.Adapter filtered = grid.getAdapter();
        screen.findViewById(R.id.apply_search_settings).performClick();
        waitUntil(() -> grid.getAdapter() != filtered && grid.getAdapter().getItemCount() == 20);
    }

    /**
     * Opens the grid while the API can't be reached, and waits for its error.
     */
    private View openGridThatFails() throws IOException {
        activity = startHome();
        // Points the app at a dead port only after the home page has loaded, so just the grid's
        // request fails, and StandInTest resets the URL before the next test.
        Commons.setBaseApiURLForDebugging("127.0.0.1:" + closedPort());
        activity.findViewById(R.id.all_movies).performClick();
        waitUntil(() -> topFragment(activity) instanceof MoviesListFragment);
        View screen = topFragment(activity).getView();
        // The reload button turning visible is the sign that the first page failed.
        waitUntil(() -> screen.findViewById(R.id.reload_api).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void failedFirstPageShowsErrorAndReloadTriesAgain() throws IOException {
        View screen = openGridThatFails();
        assertTrue(text(screen, R.id.api_error).startsWith("There was a problem connecting"));

        // Points the app back at the local server before Reload, so the next try can succeed.
        Commons.setBaseApiURLForDebugging("127.0.0.1:" + server.getPort());
        screen.findViewById(R.id.reload_api).performClick();
        RecyclerView grid = screen.findViewById(R.id.movies_list);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        // A successful reload hides the error text again.
        assertEquals(View.GONE, screen.findViewById(R.id.api_error).getVisibility());
    }

    @Test
    public void backLeavesTheGridAfterAFailedFirstPage() throws IOException {
        openGridThatFails();
        // Back must pop the grid even though its first page never arrived.
        activity.onBackPressed();
        waitUntil(() -> topFragment(activity) == null);
    }

    @Test
    public void leavingBeforeTheFirstPageArrivesDoesNotCrash() {
        activity = startHome();
        // The request pool is kept busy, so the grid's first page waits until the grid has gone.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) SYNE.getParallelExecutorServiceInstance();
        CountDownLatch held = new CountDownLatch(1);
        for (int i = 0; i < requests.getMaximumPoolSize(); i++) {
            requests.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the pool thread instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
            });
        }
        activity.findViewById(R.id.all_movies).performClick();
        waitUntil(() -> topFragment(activity) instanceof MoviesListFragment);
        activity.onBackPressed();
        waitUntil(() -> topFragment(activity) == null);

        // The held tasks are released only after the grid has gone, so its first page comes back
        // to a fragment no longer shown, and the test passes if draining the pool and idling the
        // main looper throw nothing.
        held.countDown();
        waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recycledCellShowsAMovieWithoutCover() {
        Gson gson = new Gson();
        Movie withCover = gson.fromJson("{\"title\":\"First\",\"medium_cover_image\":\"http://127.0.0.1/1.png\"}", Movie.class);
        Movie withoutCover = gson.fromJson("{\"title\":\"Second\",\"medium_cover_image\":\"\"}", Movie.class);
        // Builds the adapter directly on the application context, with null for its three other
        // arguments, so no activity is involved.
        MoviesRecyclerListAdapter adapter = new MoviesRecyclerListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(withCover, withoutCover)), null, null, null);
        MovieViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binds one cell twice, as happens when a cell is recycled: first to the movie with a
        // cover, then to the one with an empty cover URL, and the second bind must replace the
        // title and the tag.
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        assertEquals("Second", cell.movieTitle.getText().toString());
        // assertSame requires the very Movie object bound last, not just an equal one.
        assertSame(withoutCover, cell.movieCover.getTag());
    }
}
