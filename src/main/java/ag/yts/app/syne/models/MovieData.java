package ag.yts.app.syne.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a movie list answer: one page of movies and the count of all matches.
 */
public class MovieData {

	private int movie_count;
	private List<Movie> movies;

	public int getMovie_count() {
		return movie_count;
	}

	/**
	 * A list of its own for each caller: the grid pages on in the list it gets, and a cached answer
	 * has to stay whole for the next caller.
	 */
	public List<Movie> getMovies() {
		return movies == null ? null : new ArrayList<>(movies);
	}
}
