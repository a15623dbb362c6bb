package ag.yts.app.syne.models;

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

	public List<Movie> getMovies() {
		return movies;
	}
}
