/*
 * Grid adapter that binds movie titles and covers from the caller's list into MovieViewHolder
 * cells, which receive movieClickCallback for clicks. clearList and updateList change that list in
 * place and notify the view. Binding also drives paging and progress: positions near the end ask
 * the page-end listener to load more, and every bind reports whether the position lies in the last
 * four items.
 */
package ag.yts.app.syne.adapters;

import ag.yts.app.syne.R;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.models.MovieViewHolder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MoviesRecyclerListAdapter extends RecyclerView.Adapter<MovieViewHolder> {

	private List<Movie> movies;
	/**
	 * Binding any of the last 8 positions triggers onPageEndReached; with 20 items that is
	 * positions 12 to 19, and with 5 items every position, since 5 - 8 is negative.
	 */
	private int PAGE_END_THRESHOLD = 8;
	private Context mContext;
	private Callback<Bundle> movieClickCallback;
	private OnPageEndReached onPageEndReachedListener;
	private Callback<String> progressCallback;

	public MoviesRecyclerListAdapter(Context mContext, List<Movie> movies, Callback<Bundle> movieClickCallback,
	                                 OnPageEndReached onPageEndReachedListener, Callback<String> progressCallback) {
		this.movies = movies;
		this.mContext = mContext;
		this.movieClickCallback = movieClickCallback;
		this.onPageEndReachedListener = onPageEndReachedListener;
		this.progressCallback = progressCallback;
	}

	/**
	 * Clears the caller's own list object, since it is stored by reference.
	 */
	public void clearList() {
		movies.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so pages accumulate in order.
	 */
	public void updateList(List<Movie> newMovies) {
		movies.addAll(newMovies);
		notifyDataSetChanged();
	}

	@Override
	public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the grid.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_movie, null);
		return new MovieViewHolder(layoutView, movieClickCallback);
	}

	@Override
	public void onBindViewHolder(MovieViewHolder holder, int position) {
		// Expects a non-null cover URL. An empty URL loads no image, so the cover shows the
		// placeholder; the title and tag are still bound.
		if (position < movies.size() && movies.get(position) != null) {
			Picasso.with(mContext).load(movies.get(position).getMedium_cover_image().isEmpty() ? null : movies.get(position).getMedium_cover_image()).fit().centerCrop().placeholder(R.drawable.rounded_corners_rectangle_white_tiny).into(holder.movieCover);
			holder.movieCover.setTag(movies.get(position));
			if (movies.get(position).getTitle() != null) {
				holder.movieTitle.setText(movies.get(position).getTitle());
			} else {
				holder.movieTitle.setText("");
			}
		}
		// Runs on every bind in the range, not once, so the listener can be called many times for
		// the same page and must tolerate repeats.
		if (onPageEndReachedListener != null && position >= movies.size() - PAGE_END_THRESHOLD) {
			//Load the next page
			onPageEndReachedListener.onPageEndReached();
		}
		if (progressCallback != null) {
			// Sends CALLBACK_ACTION while more than 4 items lie beyond this position and
			// CALLBACK_ACTION_SECONDARY for the last 4; with 20 items, positions 0 to 15 send
			// CALLBACK_ACTION.
			if (position < movies.size() - 4)
				progressCallback.onCallback(Commons.CALLBACK_CODES.CALLBACK_ACTION, null);
			else progressCallback.onCallback(Commons.CALLBACK_CODES.CALLBACK_ACTION_SECONDARY, null);
		}
	}

	@Override
	public int getItemCount() {
		return movies.size();
	}

	/**
	 * Implemented by the owner to fetch and append the next page of movies.
	 */
	public interface OnPageEndReached {
		void onPageEndReached();
	}
}
