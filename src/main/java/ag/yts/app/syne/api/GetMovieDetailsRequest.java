/*
 * Builds the GET address for one movie's details, with images and cast requested. Fetching,
 * parsing and callbacks all come from the generic request base class.
 */
package ag.yts.app.syne.api;

import ag.yts.app.syne.api.framework.AbsApiGetRequest;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Commons;

import android.util.Log;

public class GetMovieDetailsRequest extends AbsApiGetRequest<GetMovieDetailsResponse> {

    private double movieId;

    public GetMovieDetailsRequest(double movieId, GetMovieDetailsResponse getMovieDetailsResponse, ApiCallback<GetMovieDetailsResponse> callback) {
        super(getMovieDetailsResponse,callback);
        this.movieId = movieId;

    }

    @Override
    public String getApiName() {
        Log.d("Here","here");
        // The double id is cast to int, which drops any fraction, so 42.0 and 42.9 both give
        // movie_id=42. The address ends without "&", so parameters set with withParams would be
        // joined straight onto the last value.
        return Commons.BASE_API_URL + "v2/movie_details.json?movie_id="+(int)movieId+"&with_images=true&with_cast=true";
    }
}
