package ag.yts.app.syne.models;

import android.support.annotation.Nullable;

/**
 * Generic result callback. Action 302 (Commons.CALLBACK_CODES.CALLBACK_ACTION) means "picked / tapped".
 */
public interface Callback<T> {

	void onCallback(int action, @Nullable T result);
}
