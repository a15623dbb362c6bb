/*
 * Drop-down adapter that shows a list of items as plain text rows, choosing a square or circular
 * row layout by the isCircular flag. Only String items get their text set, and every getView call
 * inflates a fresh row that fades in over 100 ms.
 */
package ag.yts.app.syne.adapters;

import ag.yts.app.syne.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SimpleTextDropDownAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> items;
	/**
	 * Fixed at construction; picks list_item_simple_text_circular instead of
	 * list_item_simple_text.
	 */
	private boolean isCircular = false;

	public SimpleTextDropDownAdapter(Context context, List<T> items, boolean isCircular) {
		this.items = items;
		this.context = context;
		this.isCircular = isCircular;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is always replaced with a new inflation, so rows are never recycled and each
		// one runs the fade-in.
		if (isCircular == false)
			convertView = inflater.inflate(R.layout.list_item_simple_text, null);
		else convertView = inflater.inflate(R.layout.list_item_simple_text_circular, null);

		if (position < items.size() && items.get(position) != null) {
			// Items that are not Strings keep whatever text the layout itself provides.
			if (items.get(position) instanceof String) {
				((TextView) convertView.findViewById(R.id.page_name)).setText((String) items.get(position));
			}
		}

		//Animation!
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(100);
		convertView.startAnimation(fadeIn);
		return convertView;
	}
}
