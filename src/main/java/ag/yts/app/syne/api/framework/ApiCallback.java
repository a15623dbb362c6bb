/*
 * Receives the outcome of a request. The success and failure codes come from Commons.
 */
package ag.yts.app.syne.api.framework;

import android.support.annotation.Nullable;

public abstract class ApiCallback<T extends AbsApiResponse> {

    public abstract void onSuccess(int successCode, T apiResponse);

    public abstract void onFailure(int errorCode, @Nullable Throwable t);
}
