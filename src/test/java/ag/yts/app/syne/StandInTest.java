package ag.yts.app.syne;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.adapters.HomeMoviesAdapter;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.api.framework.ResponseCacheManager;
import ag.yts.app.syne.fragments.MoviesListFragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import movieapi.MovieApiServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: the app runs against the movie API stand-in on 127.0.0.1, with nothing left
 * over from an earlier test in its static state.
 */
public abstract class StandInTest {

    protected static MovieApiServer server;

    @Before
    public void pointAppAtStandIn() throws IOException {
        if (server == null) {
            server = new MovieApiServer(0);
        }
        Commons.setBaseApiURLForDebugging("127.0.0.1:" + server.getPort());
        ResponseCacheManager.invalidateAll();
        MoviesListFragment.listClicked = false;
        HomeMoviesAdapter.movieCover = null;
    }

    /**
     * Runs the main looper, in steps of 100 ms of its clock, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the app's launcher activity and waits for the first page of posters.
     */
    public static HomeActivity startHome() {
        return startHome(Robolectric.buildActivity(HomeActivity.class));
    }

    public static HomeActivity startHome(ActivityController<HomeActivity> home) {
        HomeActivity activity = home.setup().get();
        ViewPager pager = activity.findViewById(R.id.home_movies);
        waitUntil(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        return activity;
    }

    /**
     * The page that the pager shows: the leftmost one laid out, as it starts on the first movie.
     */
    public static View currentPoster(HomeActivity activity) {
        ViewPager pager = activity.findViewById(R.id.home_movies);
        View page = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() < page.getLeft()) {
                page = pager.getChildAt(i);
            }
        }
        return page;
    }

    /**
     * A port on 127.0.0.1 that nothing listens on.
     */
    public static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * The resource that the image view's drawable was made from.
     */
    public static int drawableId(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The text that the text view shows.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Fragment topFragment(HomeActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
