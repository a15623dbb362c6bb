package ag.yts.app.syne.api.framework;

import android.os.AsyncTask;

/**
 * The AsyncTask that a request runs on; makeCall hands it the executor to run on.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
