/*
 * Builds the movie-list GET address. Fetching, parsing and callbacks come from the generic request
 * base class.
 */
package ag.yts.app.syne.api;

import ag.yts.app.syne.api.framework.AbsApiGetRequest;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Commons;

public class GetMoviesRequest extends AbsApiGetRequest<GetMoviesResponse> {

    public GetMoviesRequest(GetMoviesResponse getMoviesResponse, ApiCallback<GetMoviesResponse> callback) {
        super(getMoviesResponse, callback);
    }

    @Override
    public String getApiName() {
        // The current Unix time in seconds is added as a bare query item, so the address changes
        // every second. The cache key built in makeCall from getApiName changes with it. The
        // trailing "&" lets parameters from getApiUrl follow directly.
        return Commons.BASE_API_URL + "v2/list_movies.json?"+System.currentTimeMillis()/1000+"&";
    }
}
