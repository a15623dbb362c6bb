/*
 * Base for parsed API results. It keeps the raw JSON text, the time of the last successful parse,
 * and a weak hold on a Context, which AbsApiGetRequest checks before doing any network work.
 */
package ag.yts.app.syne.api.framework;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class AbsApiResponse {

    /**
     * Weak, so a request does not keep its context alive. Once the context is collected,
     * getContext returns null and the request returns null without connecting.
     */
    private WeakReference<Context> mContextRef;

    // The raw response string
    private String response;

    private long timeWhenCalled;

    public abstract boolean parseResults(String response, ApiCallback callback);

    /**
     * Returns "" instead of null before any response has been set.
     */
    public String getRawResponse() {
        return response != null ? response : "";
    }

    protected void setRawResponse(String response) {
        this.response = response;
    }

    public AbsApiResponse(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    public Context getContext() {
        return mContextRef.get();
    }

    public long getTimeWhenCalled() {
        return timeWhenCalled;
    }

    public void setTimeWhenCalled(long timeWhenCalled) {
        this.timeWhenCalled = timeWhenCalled;
    }
}
