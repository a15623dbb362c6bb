/*
 * Keeps only the "movie" object of a details answer, mapped to Movie with Gson; readData runs only
 * after MovieApiResponse's status check passes, so getMovie stays null for a failed answer.
 */
package ag.yts.app.syne.api;

import ag.yts.app.syne.models.Movie;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Answer of movie_details.json: {"data":{"movie":{...}}}.
 */
public class GetMovieDetailsResponse extends MovieApiResponse {

    private Movie movie;

    public GetMovieDetailsResponse(Context context) {
        super(context);
    }

    @Override
    protected void readData(JsonObject data) {
        movie = new Gson().fromJson(data.get("movie"), Movie.class);
    }

    public Movie getMovie() {
        return movie;
    }
}
