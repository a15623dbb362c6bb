package ag.yts.app.syne.api;

import ag.yts.app.syne.api.framework.AbsApiResponse;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Cacheable;
import ag.yts.app.syne.api.framework.Commons;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * What both movie API answers share: the "status" check of {"status":"ok","data":{...}} and the
 * bookkeeping that lets the framework cache them.
 */
public abstract class MovieApiResponse extends AbsApiResponse implements Cacheable {

    private static final long FIRST_GEN_INVALIDATION_TIME = 60 * 1000;
    private static final long SECOND_GEN_INVALIDATION_TIME = 10 * 60 * 1000;

    private String cacheIdentifier;

    public MovieApiResponse(Context context) {
        super(context);
    }

    /**
     * Reads the answer's "data" object. An answer whose status is not "ok" is reported through the
     * callback with its status message, and gives false.
     */
    @Override
    public boolean parseResults(String response, ApiCallback callback) {
        JsonObject json = JsonParser.parseString(response).getAsJsonObject();
        JsonElement status = json.get("status");
        if (status != null && "ok".equals(status.getAsString())) {
            readData(json.getAsJsonObject("data"));
            return true;
        }
        JsonElement message = json.get("status_message");
        callback.onFailure(Commons.ERROR_CODES.ERROR_CODE_NO_DATA_FOUND,
                new Exception(message != null ? message.getAsString() : "status: " + status));
        return false;
    }

    protected abstract void readData(JsonObject data);

    @Override
    public long getSecondGenInvalidationTimeInMillis() {
        return SECOND_GEN_INVALIDATION_TIME;
    }

    @Override
    public long getFirstGenInvalidationTimeInMillis() {
        return FIRST_GEN_INVALIDATION_TIME;
    }

    @Override
    public String getCacheIdentifier() {
        return cacheIdentifier;
    }

    @Override
    public void setCacheIdentifier(String cacheIdentifier) {
        this.cacheIdentifier = cacheIdentifier;
    }
}
