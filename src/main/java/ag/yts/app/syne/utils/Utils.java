package ag.yts.app.syne.utils;

import ag.yts.app.syne.R;
import ag.yts.app.syne.adapters.SimpleTextDropDownAdapter;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;

public class Utils {

	/**
	 * The app's cache folder on external storage, or null when there is none.
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	/**
	 * Shows the options in a drop-down under the anchor. A pick dismisses it and calls back with
	 * 302 and the option; the "-" entry calls back with 303 instead, so the caller clears its filter.
	 */
	public static void popupWindow(Activity activity, final ArrayList<String> options, View anchor,
	                               final Callback<String> callback, boolean isCircular) {
		ListView optionsList = new ListView(activity);
		optionsList.setAdapter(new SimpleTextDropDownAdapter<>(activity, options, isCircular));
		final PopupWindow popup = new PopupWindow(optionsList, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the drop-down dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.header)));
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				String option = options.get(position);
				callback.onCallback(option.equals("-") ? Commons.CALLBACK_CODES.CALLBACK_ACTION_SECONDARY
						: Commons.CALLBACK_CODES.CALLBACK_ACTION, option);
			}
		});
		popup.showAsDropDown(anchor);
	}
}
