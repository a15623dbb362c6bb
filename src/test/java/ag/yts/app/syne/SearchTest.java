/*
 * Checks the search screen that the home screen's search button opens. A query with matches lists
 * them with their star ratings, and a tap opens details. A query without matches shows the
 * no-results view, Back right after opening leaves search, and a reused row binds a movie without
 * a cover. search starts the home screen, opens search, types the query and keeps the activity in
 * the field for the tests.
 */
package ag.yts.app.syne;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.adapters.SearchMoviesAdapter;
import ag.yts.app.syne.fragments.MovieDetailsFragment;
import ag.yts.app.syne.fragments.SearchFragment;
import ag.yts.app.syne.models.Movie;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInTest {

    private HomeActivity activity;

    /**
     * Setting the text is the last step: no button is pressed, so the tests just wait for results
     * to appear.
     */
    private View search(String query) {
        activity = startHome();
        activity.findViewById(R.id.search).performClick();
        waitUntil(() -> topFragment(activity) instanceof SearchFragment);
        View screen = topFragment(activity).getView();
        ((EditText) screen.findViewById(R.id.search_query)).setText(query);
        return screen;
    }

    @Test
    public void queryListsMatchesWithStarsAndTapOpensDetails() {
        // The spaces are part of the query, and each of the four titles expected below contains "
        // of ", in the order the adapter holds them.
        View screen = search(" of ");
        ListView results = screen.findViewById(R.id.movie_list);
        // Waits for laid-out rows too, since getChildAt(0) below needs a real row view.
        waitUntil(() -> results.getAdapter().getCount() > 0 && results.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            titles.add(((Movie) results.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Matrix of Mirrors", "Kingdom of Small Things", "Wolves of Copper Hill", "Orbit of Strangers"), titles);

        // Matrix of Mirrors is rated 7.3: seven full stars and a half.
        View row = results.getChildAt(0);
        assertEquals("7.3", text(row, R.id.rating_text));
        assertEquals(R.drawable.ic_star_full, drawableId(row, R.id.star_seven));
        assertEquals(R.drawable.ic_star_half, drawableId(row, R.id.star_eight));
        assertEquals(android.R.color.transparent, drawableId(row, R.id.star_nine));

        row.performClick();
        waitUntil(() -> topFragment(activity) instanceof MovieDetailsFragment);
        assertEquals("Matrix of Mirrors", text(topFragment(activity).getView(), R.id.movie_title));
    }

    @Test
    public void queryWithoutMatchShowsNoResults() {
        View screen = search("zzz");
        waitUntil(() -> screen.findViewById(R.id.no_results).getVisibility() == View.VISIBLE);
        // The adapter itself is empty, not merely hidden behind the no-results view.
        assertEquals(0, ((ListView) screen.findViewById(R.id.movie_list)).getAdapter().getCount());
    }

    @Test
    public void backStraightAwayLeavesSearch() {
        activity = startHome();
        activity.findViewById(R.id.search).performClick();
        waitUntil(() -> topFragment(activity) instanceof SearchFragment);
        // Back is pressed as soon as search is on top, without typing anything.
        activity.onBackPressed();
        waitUntil(() -> topFragment(activity) == null);
        // Past the moment that the screen would have asked for the keypad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void reusedRowShowsAMovieWithoutCover() {
        Gson gson = new Gson();
        // Only the rating and the cover are set, and the 2.0 of the second movie is what the
        // reused row must show.
        Movie withCover = gson.fromJson("{\"rating\":9.0,\"medium_cover_image\":\"http://127.0.0.1/1.png\"}", Movie.class);
        Movie withoutCover = gson.fromJson("{\"rating\":2.0,\"medium_cover_image\":\"\"}", Movie.class);
        // The first argument is null and the application serves as the context, so the adapter
        // runs without an activity.
        SearchMoviesAdapter adapter = new SearchMoviesAdapter(null, new ArrayList<>(Arrays.asList(withCover, withoutCover)),
                RuntimeEnvironment.getApplication());
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        // The row made for position 0 is passed back as the convertView for position 1, as
        // ListView reuses rows, so the second bind must overwrite the first movie's rating.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("2.0", text(row, R.id.rating_text));
    }
}
