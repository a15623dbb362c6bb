/*
 * Robolectric tests that run the movie requests on SYNE's parallel executor against the inherited
 * local server, record each callback in an Outcome, and poll with waitUntil until a code arrives.
 * They cover a filtered list page, a details answer and its cache hit, a status other than ok, a
 * body that is not JSON, a closed port, cancelling, and whether requests share one disk cache. Two
 * of them repoint the static base URL in Commons.
 */
package ag.yts.app.syne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.yts.app.syne.api.GetMovieDetailsRequest;
import ag.yts.app.syne.api.GetMovieDetailsResponse;
import ag.yts.app.syne.api.GetMoviesRequest;
import ag.yts.app.syne.api.GetMoviesResponse;
import ag.yts.app.syne.api.framework.AbsApiResponse;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Movie;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest extends StandInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps the last code and every code in order. code stays null until a callback runs, which is
     * what awaitOutcome polls for, and codes lets the cancel test see reports that come after the
     * first.
     */
    static class Outcome<T extends AbsApiResponse> extends ApiCallback<T> {
        Integer code;
        final List<Integer> codes = new ArrayList<>();
        T response;
        Throwable error;

        @Override
        public void onSuccess(int successCode, T apiResponse) {
            code = successCode;
            codes.add(code);
            response = apiResponse;
        }

        @Override
        public void onFailure(int errorCode, Throwable t) {
            code = errorCode;
            codes.add(code);
            error = t;
        }
    }

    private static <T extends AbsApiResponse> Outcome<T> awaitOutcome(Outcome<T> outcome) {
        waitUntil(() -> outcome.code != null);
        return outcome;
    }

    /**
     * Returns without waiting, so a caller can check whether the answer came back inside makeCall.
     */
    private Outcome<GetMovieDetailsResponse> details(int movieId) {
        Outcome<GetMovieDetailsResponse> outcome = new Outcome<>();
        new GetMovieDetailsRequest(movieId, new GetMovieDetailsResponse(context), outcome)
                .makeCall(SYNE.getParallelExecutorServiceInstance());
        return outcome;
    }

    private Outcome<GetMoviesResponse> firstPage() {
        Outcome<GetMoviesResponse> outcome = new Outcome<>();
        new GetMoviesRequest(new GetMoviesResponse(context), outcome).makeCall(SYNE.getParallelExecutorServiceInstance());
        return awaitOutcome(outcome);
    }

    @Test
    public void filteredSortedPageComesBackWithItsCount() {
        Outcome<GetMoviesResponse> outcome = new Outcome<>();
        // Asks for drama rated 5 or more, sorted by rating in ascending order, with at most 3 per
        // page.
        new GetMoviesRequest(new GetMoviesResponse(context), outcome)
                .withParams("genre", "drama").withParams("minimum_rating", "5")
                .withParams("sort_by", "rating").withParams("order_by", "asc").withParams("limit", "3")
                .makeCall(SYNE.getParallelExecutorServiceInstance());
        awaitOutcome(outcome);

        assertEquals(Commons.SUCCESS_CODES.SUCCESS_CODE_PROPER, (int) outcome.code);
        // movie_count counts all 4 matches, although the page holds only the 3 that the limit
        // allows.
        assertEquals(4, outcome.response.getMovieData().getMovie_count());
        List<String> titles = new ArrayList<>();
        for (Movie movie : outcome.response.getMovieData().getMovies()) {
            titles.add(movie.getTitle());
        }
        assertEquals(Arrays.asList("Brass Monkeys Ride Again", "Crimson Meridian", "Hollow Crown Alley"), titles);
    }

    @Test
    public void detailsOfOneMovieThenTheSameFromTheCache() {
        Outcome<GetMovieDetailsResponse> outcome = awaitOutcome(details(1000));
        assertEquals(200, (int) outcome.code);
        Movie movie = outcome.response.getMovie();
        assertEquals("The Glass Harbor", movie.getTitle());
        assertEquals(91122, movie.getDownload_count());
        assertEquals(2, movie.getCast().size());
        assertNotNull(movie.getCast().get(0).getUrl_small_image());
        assertEquals("720p", movie.getTorrents().get(0).getQuality());

        // Within the first-gen time the same request is answered at once, from the cache.
        Outcome<GetMovieDetailsResponse> again = details(1000);
        assertEquals(Commons.SUCCESS_CODES.SUCCESS_CODE_CACHED_RESPONSE, (int) again.code);
        // The cache hands back the very object parsed the first time, which is why
        // MovieData.getMovies gives each caller a list of its own.
        assertSame(outcome.response, again.response);
    }

    @Test
    public void statusThatIsNotOkIsAFailure() {
        // For this id the answer's status is not ok, so parseResults reports NO_DATA_FOUND and
        // onSuccess never runs.
        Outcome<GetMovieDetailsResponse> outcome = awaitOutcome(details(1));
        assertEquals(Commons.ERROR_CODES.ERROR_CODE_NO_DATA_FOUND, (int) outcome.code);
        assertNull(outcome.response);
    }

    @Test
    public void bodyThatIsNotJsonFails() {
        // Below /images/ the stand-in answers pictures.
        Commons.BASE_API_URL = "http://127.0.0.1:" + server.getPort() + "/images/";
        // An image body makes the JSON parse throw, which the request reports as a JSON exception.
        assertEquals(Commons.ERROR_CODES.ERROR_CODE_JSON_EXCEPTION, (int) firstPage().code);
    }

    @Test
    public void closedPortFails() throws IOException {
        // Nothing listens on the port that closedPort gives, so the connection is refused and the
        // failure comes back as an unknown error.
        Commons.setBaseApiURLForDebugging("127.0.0.1:" + closedPort());
        assertEquals(Commons.ERROR_CODES.ERROR_CODE_UNKNOWN, (int) firstPage().code);
    }

    @Test
    public void cancelReportsManualCancel() {
        Outcome<GetMoviesResponse> outcome = new Outcome<>();
        GetMoviesRequest request = new GetMoviesRequest(new GetMoviesResponse(context), outcome);
        request.makeCall(SYNE.getParallelExecutorServiceInstance());
        request.cancel(true);
        // A call that the cancel interrupts may report its broken connection first.
        waitUntil(() -> outcome.codes.contains(Commons.ERROR_CODES.ERROR_CODE_MANUALLY_CANCELED));
        // Whatever else is reported, a cancelled call must never count as a success.
        assertFalse(outcome.codes.contains(Commons.SUCCESS_CODES.SUCCESS_CODE_PROPER));
    }

    /**
     * Counts this process's open descriptors, listed under Linux's /proc/self/fd, that point at a
     * file named journal; Path.endsWith matches whole name parts, so a file named cache.journal
     * would not count.
     */
    private static long openCacheJournals() throws IOException {
        try (Stream<Path> files = Files.list(Paths.get("/proc/self/fd"))) {
            return files.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith("journal");
                } catch (IOException e) {
                    // A descriptor that closes between listing and reading its link throws here
                    // and is simply not counted.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void requestsShareOneResponseCache() throws IOException {
        long before = openCacheJournals();
        // Three different ids, so none of them is answered from the cache entry of another.
        for (int movieId : new int[]{1000, 1007, 1014}) {
            assertEquals(200, (int) awaitOutcome(details(movieId)).code);
        }
        // At most one new journal may open, where a disk cache per request would open three.
        assertTrue(openCacheJournals() - before <= 1);
    }
}
