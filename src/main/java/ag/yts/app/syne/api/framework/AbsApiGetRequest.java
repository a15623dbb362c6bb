/*
 * Runs one HTTP GET for an address given by a subclass, reads the body as JSON on an executor
 * thread, and hands it to the response object to parse, reporting the outcome through the
 * callback. makeCall first asks ResponseCacheManager and may answer at once from a fresh in-memory
 * copy. Otherwise apiRequestTask calls onApiCalled in the background, then onPostExecute parses
 * and, for Cacheable responses, stores the result. Network and JSON failures are posted to the
 * main looper and the task is cancelled. Parameters from withParams feed both the query string and
 * the cache key, so they must be set before a call starts.
 */
package ag.yts.app.syne.api.framework;

import ag.yts.app.syne.utils.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsApiGetRequest<T extends AbsApiResponse> {

    /**
     * Query parameters keyed by name. A HashMap keeps no fixed order, so the order of parameters
     * in the address and in the cache key can vary.
     */
    private HashMap<String, String> parameters = new HashMap<>();
    ApiCallback<T> mCallback;
    // True if the request has been manually canceled using the cancel method
    private boolean manuallyCanceled = false;
    private static long timestampAdjustment = 0;
    /**
     * Receives the parsed data. Its context decides whether any network call happens, and makeCall
     * may swap it for a cached instance.
     */
    private T apiResponse;

    private boolean isTextHtmlRequest = false;
    // One response cache for every request: instances on the same directory would each hold its
    // journal open and write it at the same time.
    private static Cache cache;

    public abstract String getApiName();
    /**
     * Holds the HTTP code of the last response. The success path does not look at it.
     */
    private int statusCode = 0;

    /**
     * A null callback is replaced by one that does nothing, so later code can call mCallback
     * without null checks.
     */
    public AbsApiGetRequest(T apiResponse, ApiCallback<T> callback) {
        this.apiResponse = apiResponse;
        if(callback != null) {
            mCallback = callback;
        } else {
            mCallback = new ApiCallback<T>() {
                @Override
                public void onSuccess(int successCode, T apiResponse) {

                }

                @Override
                public void onFailure(int errorCode, @Nullable Throwable t) {

                }
            };
        }
    }

    /**
     * Returns null when the response's context has been collected. Otherwise each parameter
     * becomes key=encodedValue&. For example, page=2 and limit=20 give "page=2&limit=20&" in map
     * order, which is appended to getApiName().
     */
    public String getApiUrl() {
        String url = null;
        Context context = apiResponse.getContext();
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> parameterSet : parameters.entrySet()) {
            try {
                sb.append(parameterSet.getKey() + "=");
                sb.append(Uri.encode(parameterSet.getValue(), "utf-8")).
                        append("&");
            } catch (Exception e) {
                Log.wtf("Url Encoding",
                        "Something wrong with the parameters");
            }
        }
        // getApiName is expected to end in "?" or "&", as GetMoviesRequest's does, because no
        // separator is added here.
        url = (getApiName()+ getQueryString(sb.toString(), context));
        return url;
    }

    /**
     * Blocking; meant for the background task. It returns the parsed JSON, or null when the
     * context is gone (with no callback) or after a failure has been posted.
     */
    protected JSONObject onApiCalled() {
        Context context = apiResponse.getContext();
        if (context == null) {
            return null;
        }
        JSONObject jsonObject = null;

        // A new client is built on every call, so it picks up the current Commons timeouts,
        // including a socket timeout raised by an earlier timeout.
        OkHttpClient httpclient = new OkHttpClient();
        httpclient.setConnectTimeout(Commons.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        httpclient.setReadTimeout(Commons.SOCKET_TIMEOUT, TimeUnit.SECONDS);
        long SIZE_OF_CACHE = 10 * 1024 * 1024; // 10 MiB
        // The response cache lives in external storage and is capped at 10 MiB. It is made by
        // the first request that can; until then, requests are sent uncached.
        File  httpCacheDir = Utils.getExternalCacheDir(context);
        // Locking on the class makes only one thread create the shared cache. If creation throws,
        // cache stays null and a later request tries again.
        synchronized (AbsApiGetRequest.class) {
            if(cache == null && httpCacheDir != null){
                try {
                    cache = new Cache(httpCacheDir, SIZE_OF_CACHE);
                } catch(Throwable t) {
                    // The request still works without a response cache
                }
            }
        }
        if(cache != null) {
            httpclient.setCache(cache);
        }
        Request request = new Request.Builder()
                .url(getApiUrl())
                .addHeader("Content-type", isTextHtmlRequest ?"text/html" : "application/json")
                .build();
        String response;
        try {
            Response res = httpclient.newCall(request).execute();
            // The status code is stored but not checked, so an error page with a JSON body still
            // reaches parsing.
            statusCode = res.code();

            response = res.body().string();
            Log.d("Request Url", getApiUrl());
            Log.d("Server Response : ", response);

            // A body that is not a JSON object throws JSONException here and is reported as
            // ERROR_CODE_JSON_EXCEPTION.
            jsonObject = new JSONObject(response);
            return jsonObject;
        } catch(final UnknownHostException e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run(){
                    mCallback.onFailure(Commons.ERROR_CODES.ERROR_CODE_UNKNOWN_HOST, e);
                }
            });
            // jsonResponse stays null after any failure, so onPostExecute adds no second report.
            // manuallyCanceled is false here, so onCancelled stays silent too.
            apiRequestTask.cancel(true);
        } catch (final SocketTimeoutException e) {

            // Raises the shared read timeout from 30 to 45 seconds for every later request in the
            // process.
            Commons.SOCKET_TIMEOUT = Commons.BACKUP_SOCKET_TIMEOUT;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run(){
                    mCallback.onFailure(Commons.ERROR_CODES.ERROR_CODE_SOCKET_TIMEOUT, e);
                }
            });
            apiRequestTask.cancel(true);
        } catch (final IOException e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run(){
                    mCallback.onFailure(Commons.ERROR_CODES.ERROR_CODE_UNKNOWN, e);
                }
            });
            apiRequestTask.cancel(true);
        } catch (final JSONException e) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run(){
                    mCallback.onFailure(Commons.ERROR_CODES.ERROR_CODE_JSON_EXCEPTION, e);
                }
            });
            apiRequestTask.cancel(true);

        }
        return null;
    }

    /**
     * A repeated key overwrites the earlier value. It returns this so calls can be chained.
     */
    public AbsApiGetRequest withParams(String key, String value) {
        parameters.put(key, value);
        return this;
    }
    /**
     * Joins pairs with no separator and no encoding, only to build cache keys. For example, {a=1,
     * b=2} gives "a=1b=2", so different maps can give the same text.
     */
    private StringBuilder getParametersString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> parameterSet : parameters.entrySet()) {
            sb.append(parameterSet.getKey() + "=" + parameterSet.getValue());
        }
        return sb;
    }
    private AsyncTaskCompat<Void, Void, Void> apiRequestTask = new AsyncTaskCompat<Void, Void, Void>() {

        // Written in doInBackground and read in onPostExecute.
        JSONObject jsonResponse;

        @Override
        protected Void doInBackground(Void... params) {
            jsonResponse = onApiCalled();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Null means a failure was already posted, or the context was gone, in which case no
            // callback fires at all.
            if (jsonResponse != null) {
                apiResponse.setRawResponse(jsonResponse.toString());
                boolean parseResult = false;

                // parseResults gets the callback and may report on its own. If it returns false
                // without throwing, nothing is reported from here.
                try {
                    parseResult = apiResponse.parseResults(jsonResponse.toString(),mCallback);
                } catch (Throwable t) {
                    mCallback.onFailure(Commons.ERROR_CODES.ERROR_CODE_PARSING_EXCEPTION, t);
                }
                if (jsonResponse != null && parseResult) {
                    // The timestamp is set before onSuccess and before caching, so makeCall's age
                    // check measures from the moment of parsing.
                    apiResponse.setTimeWhenCalled(System.currentTimeMillis());


                    // Always SUCCESS_CODE_PROPER on this path, whatever HTTP status the server
                    // returned.
                    mCallback.onSuccess(Commons.SUCCESS_CODES.SUCCESS_CODE_PROPER, apiResponse);

                    // Stored under the same getApiName()+getParametersString() key that makeCall
                    // looks up.
                    if (apiResponse instanceof Cacheable) {
                        ((Cacheable)apiResponse).setCacheIdentifier(getApiName() + getParametersString());
                        ResponseCacheManager.cacheResponse(apiResponse);
                    }
                }
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            // Only cancel() sets the flag, so the internal cancels after failures do not send a
            // second failure.
            if (manuallyCanceled) {
                mCallback.onFailure(Commons.ERROR_CODES.ERROR_CODE_MANUALLY_CANCELED,null);
            }
            super.onCancelled();
        }

    };

    /**
     * If the response type is Cacheable and a stored copy is younger than its first-gen limit, it
     * is used instead. For example, a copy 5000 ms old with a limit of 60000 ms is returned with
     * code 210, synchronously on the caller's thread.
     */
    public void makeCall(ExecutorService es) {

        manuallyCanceled = false;

        // Check the cache
        if (apiResponse instanceof Cacheable) {
            T cachedResponse = (T) ResponseCacheManager.getCachedResponseForUrl(getApiName() + getParametersString());

            // If it's cached (not null) and it meets the time constraints, then use this
            if (cachedResponse != null &&
                    (System.currentTimeMillis() - cachedResponse.getTimeWhenCalled() < ((Cacheable) cachedResponse).getFirstGenInvalidationTimeInMillis())) {
                    // From here on, the request holds the cached instance rather than the one
                    // passed to the constructor.
                    this.apiResponse = cachedResponse;

                    this.mCallback.onSuccess(Commons.SUCCESS_CODES.SUCCESS_CODE_CACHED_RESPONSE,apiResponse);
                return;
            }
        }
        apiRequestTask.executeOnExecutor(es);
    }


    /**
     * Skips the lookup only. A successful Cacheable result still replaces the stored copy.
     */
    public void makeCallIgnoringCache(ExecutorService es) {
        manuallyCanceled = false;
        apiRequestTask.executeOnExecutor(es);
    }
    /**
     * Returns params unchanged. The context argument is not used.
     */
    private String getQueryString(String params, Context context) {
        StringBuilder sb = new StringBuilder();
        String parameters = "";
        sb.append(params + parameters);

        return sb.toString();
    }

    public boolean isCancelled() {
        return apiRequestTask.isCancelled();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancelling so that onCancelled sees it and reports
        // ERROR_CODE_MANUALLY_CANCELED.
        manuallyCanceled = true;
        apiRequestTask.cancel(mayInterruptIfRunning);
    }
    public boolean isTextHtmlRequest() {
        return isTextHtmlRequest;
    }

    public void setIsTextHtmlRequest(boolean isTextHtmlRequest) {
        this.isTextHtmlRequest = isTextHtmlRequest;
    }
}
