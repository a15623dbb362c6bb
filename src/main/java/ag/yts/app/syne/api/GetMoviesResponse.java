/*
 * Maps the whole data object onto MovieData with Gson, which fills movie_count and movies by key
 * and skips any other keys; getMovieData stays null until an answer with status ok is read.
 */
package ag.yts.app.syne.api;

import ag.yts.app.syne.models.MovieData;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Answer of list_movies.json: {"data":{"movie_count":N,"limit":L,"page_number":P,"movies":[...]}}.
 */
public class GetMoviesResponse extends MovieApiResponse {

    private MovieData movieData;

    public GetMoviesResponse(Context context) {
        super(context);
    }

    @Override
    protected void readData(JsonObject data) {
        movieData = new Gson().fromJson(data, MovieData.class);
    }

    public MovieData getMovieData() {
        return movieData;
    }
}
