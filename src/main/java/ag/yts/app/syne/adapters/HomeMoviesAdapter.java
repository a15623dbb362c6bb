/*
 * Pager adapter that shows one movie poster per page, backed by the caller's list. New movies are
 * first buffered by setShouldUpdateList and reach the pager only when updateList appends them and
 * notifies it, so the page count changes only at that point. Each page inflates a poster layout,
 * loads the cover with Picasso, tags the view with its movie and, on click, measures the poster
 * and sends its size and position through itemClick with CALLBACK_ACTION. The static movieCover
 * drawable is shared with other adapters; SearchMoviesAdapter writes it before its own click
 * callback.
 */
package ag.yts.app.syne.adapters;

import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.models.ViewCoordinates;
import ag.yts.app.syne.utils.ui.RoundedImageView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeMoviesAdapter extends PagerAdapter {

	public static Drawable movieCover;
	private Activity mActivity;
	/**
	 * movies is the caller's list object, so updateList's addAll also changes the caller's list;
	 * newMovies is this adapter's own buffer.
	 */
	private List<Movie> movies, newMovies;
	private Callback<Bundle> itemClick;

	public HomeMoviesAdapter(Activity mActivity, List<Movie> movies, final Callback<Bundle> itemClick) {
		this.mActivity = mActivity;
		this.movies = movies;
		this.itemClick = itemClick;
		newMovies = new ArrayList<>();
	}

	/**
	 * Skips the notify when nothing is buffered; the buffer is cleared after copying so the same
	 * movies are not appended twice.
	 */
	public void updateList() {
		if (newMovies.size() > 0) {
			movies.addAll(newMovies);
			newMovies.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Only buffers; the pager keeps its current count until updateList is called.
	 */
	public void setShouldUpdateList(List<Movie> newMovies) {
		this.newMovies.addAll(newMovies);
	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; the view is attached to the container just before returning.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_movie_poster, null);

		//Check for movies
		if (movies.size() > position && movies.get(position).getMedium_cover_image() != null && !movies.get(position).getMedium_cover_image().isEmpty()) {
			try {
				Picasso.with(mActivity).load(movies.get(position).getMedium_cover_image()).placeholder(R.drawable.rounded_corners_rectangle_white_tiny).into(((RoundedImageView) view.findViewById(R.id.poster_image)));
			} catch (Exception e) {
				Log.e("Picasso Exception", "Exception while loading Url!!");
				e.printStackTrace();
			}
		}

		//Tag the view with its movie
		view.setTag(movies.get(position));

		//Click
		view.setOnClickListener(new View.OnClickListener() {
			/**
			 * Starts the poster fullscreen animation!
			 */
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					//Get Coordinates of View!
					ViewCoordinates pictureCoordinates = new ViewCoordinates();
					pictureCoordinates.setHeight(v.findViewById(R.id.poster_image).getHeight());
					pictureCoordinates.setWidth(v.findViewById(R.id.poster_image).getWidth());
					//Set X and Y with the status bar height calculation so it reflects on a proper place
					pictureCoordinates.setX(v.findViewById(R.id.poster_image).getX());
					// Y is the poster's offset inside the page plus the top of the home_movies
					// view, minus the status bar height on API 19 and above; e.g. getY 10, top 200
					// and a 50 px status bar give 160, or 210 below API 19.
					pictureCoordinates.setY(
							Build.VERSION.SDK_INT >= 19 ?
									v.findViewById(R.id.poster_image).getY() +
											mActivity.findViewById(R.id.home_movies).getTop() -
											SYNE.getStatusBarHeight(mActivity) :
									v.findViewById(R.id.poster_image).getY() +
											mActivity.findViewById(R.id.home_movies).getTop());
					Bundle bundle = new Bundle();
					bundle.putSerializable("view_coordinates", pictureCoordinates);
					// The bundle carries only the coordinates; the clicked movie is reachable
					// through the view's tag.
					itemClick.onCallback(Commons.CALLBACK_CODES.CALLBACK_ACTION, bundle);
				}
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added and returned as the page key.
		container.removeView((View) object);
	}
}
