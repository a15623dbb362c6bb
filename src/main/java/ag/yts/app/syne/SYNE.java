/*
 * Application subclass that, at process start, installs multidex, registers CleverTap activity
 * lifecycle tracking, stores the application context and creates a static CleverTap tracker. The
 * remaining members are static helpers that any screen can call without an instance. They hand out
 * two shared thread pools that are created on first use, push analytics events through the
 * tracker, read the status bar height, color the navigation bar, and show or hide the soft
 * keyboard. Event pushes depend on initCleverTap having set the tracker; until then, or if it
 * failed, events are dropped.
 */
package ag.yts.app.syne;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SYNE extends Application {

	private CleverTapAPI cleverTap;

	private static final int PARALLEL_EXECUTOR_POOL_SIZE = 5;
	/**
	 * Both pools are created on the first call to their getter and then reused for the life of the
	 * process.
	 */
	private static ExecutorService serialExecutorService = null;
	private static ExecutorService parallelExecutorService = null;

	/**
	 * A single thread, so tasks submitted here run one at a time in submission order.
	 */
	public static ExecutorService getSerialExecutorServiceInstance() {
		if (serialExecutorService == null)
			serialExecutorService = Executors.newFixedThreadPool(1);
		return serialExecutorService;
	}

	/**
	 * Up to PARALLEL_EXECUTOR_POOL_SIZE (5) tasks run at once; extra tasks wait in the pool's
	 * queue.
	 */
	public static ExecutorService getParallelExecutorServiceInstance() {
		if (parallelExecutorService == null)
			parallelExecutorService = Executors.newFixedThreadPool(PARALLEL_EXECUTOR_POOL_SIZE);
		return parallelExecutorService;
	}

	public static CleverTapAPI cleverTapTracker;

	private static Context context;

	@Override
	public void onCreate() {
		// Runs first so that classes in secondary dex files can be loaded by everything that
		// follows, including the CleverTap classes.
		MultiDex.install(this);
		ActivityLifecycleCallback.register(this);
		super.onCreate();
		context = getApplicationContext();
		initCleverTap(context);
	}

	/**
	 * Does nothing when the tracker is null, for example after initCleverTap failed, and swallows
	 * any exception from the push, so callers never see an analytics failure.
	 */
	public static void cleverTapEvent(String eventAction, HashMap<String, Object> event) {
		try {
			if (cleverTapTracker != null) cleverTapTracker.event.push(eventAction, event);
		} catch (Exception e) {
		}
	}

	public static int getStatusBarHeight(Context mContext) {
		int result = 0;
		// Looks up the platform's own status_bar_height dimension; if it is not found the id is 0
		// and the method returns 0.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Colors the navigation bar on API 21 and above.
	 */
	public static void setNavigationBarColor(Activity mActivity, int colorCode) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = mActivity.getWindow();
			// getColor resolves a color resource, so colorCode must be an R.color id, not a packed
			// ARGB value.
			window.setNavigationBarColor(mActivity.getResources().getColor(colorCode));
		}
	}

	/**
	 * When getInstance throws, cleverTapTracker keeps its previous value (null on first start),
	 * and cleverTapEvent then drops events; a missing-metadata failure is ignored silently and
	 * only the permissions failure is logged.
	 */
	public static void initCleverTap(Context mContext) {
		try {
			cleverTapTracker = CleverTapAPI.getInstance(mContext);
			cleverTapTracker.enablePersonalization();
		} catch (CleverTapMetaDataNotFoundException e) {
		} catch (CleverTapPermissionsNotSatisfied e) {
			Log.wtf("CleverTap", "Not initialized! check tracker ids");
		}
	}

	/**
	 * Does nothing if either argument is null; the view only supplies the window token whose
	 * keyboard is closed.
	 */
	public static void hideKeypad(Context context, View view) {
		if (view != null && context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
	 */
	public static void showKeypad(Context context, EditText editText) {
		if (context != null && editText != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
