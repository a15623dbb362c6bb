/*
 * List adapter for search results: each row shows a movie's title, full description, cover,
 * numeric rating and a ten-star bar. updateList replaces the whole result list and marks the
 * adapter as updated; before that first update every row plays an entry animation. Rows reuse
 * views through ViewHolder, and a click measures the cover's position on screen, bundles it with
 * the movie taken from the cover's tag, publishes the cover drawable through
 * HomeMoviesAdapter.movieCover, calls the click callback with CALLBACK_ACTION and then hides the
 * keyboard.
 */
package ag.yts.app.syne.adapters;

import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.models.ViewCoordinates;
import ag.yts.app.syne.utils.AnimationUtils;
import ag.yts.app.syne.utils.ui.RoundedImageView;
import ag.yts.app.syne.utils.ui.TextViewRegular;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchMoviesAdapter extends BaseAdapter {

	/**
	 * False until the first updateList; while false, getView animates each row. No method here
	 * sets it back to false, and clearList leaves it as it is.
	 */
	boolean update = false;
	private List<Movie> movies;
	private Context context;
	private Callback<Bundle> clickCallback;

	public SearchMoviesAdapter(Callback<Bundle> clickCallback, List<Movie> movies, Context context) {
		this.movies = movies;
		this.context = context;
		this.clickCallback = clickCallback;
	}

	/**
	 * Replaces the results instead of appending, so each search shows only its own matches.
	 */
	public void updateList(List<Movie> newMovies) {
		movies.clear();
		movies.addAll(newMovies);
		update = true;
		notifyDataSetChanged();
	}

	public void clearList() {
		movies.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public Movie getItem(int position) {
		return movies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the movie's own id rather than its position.
		return movies.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates its layout once and caches its child views in a ViewHolder kept as
		// the row's tag; recycled rows read the holder back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_search, null);
			viewHolder = new ViewHolder();
			viewHolder.movieTitle = (TextViewRegular) convertView.findViewById(R.id.movie_title);
			viewHolder.movieAbout = (TextViewRegular) convertView.findViewById(R.id.movie_about);
			viewHolder.movieRating = (TextViewRegular) convertView.findViewById(R.id.rating_text);
			viewHolder.moviePoster = (RoundedImageView) convertView.findViewById(R.id.movie_cover);
			viewHolder.movieRatingLayout = (ViewGroup) convertView.findViewById(R.id.rating_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position < movies.size() && movies.get(position) != null) {
			try {
				viewHolder.movieTitle.setText(movies.get(position).getTitle());
				viewHolder.movieAbout.setText(movies.get(position).getDescription_full());
				// An empty cover URL loads null and shows the placeholder; a null URL throws here,
				// the catch logs it, and the rating text and stars for that row are left unset.
				Picasso.with(context).load(movies.get(position).getMedium_cover_image().isEmpty() ? null : movies.get(position).getMedium_cover_image()).fit().centerCrop().placeholder(R.drawable.rounded_corners_rectangle_white_tiny).into(viewHolder.moviePoster);
				viewHolder.movieRating.setText(Float.toString(movies.get(position).getRating()));

				//Check and set rating of movies!
				int index = -1;
				for (int i = 0; i < viewHolder.ratingImages.length; i++) {
					if (i < movies.get(position).getRating()) {
						((ImageView) viewHolder.movieRatingLayout.findViewById(viewHolder.ratingImages[i]))
								.setImageResource(R.drawable.ic_star_full);
						++index;
					} else {
						((ImageView) viewHolder.movieRatingLayout.findViewById(viewHolder.ratingImages[i]))
								.setImageResource(android.R.color.transparent);
					}
				}

				// Only fractional ratings adjust the last filled star: 7.3 has a 0.3 fraction, at
				// most 0.5, so star 7 becomes a half star; 7.6 keeps it full; 7.0 changes nothing.
				if (index >= 0 && movies.get(position).getRating() - (int) movies.get(position).getRating() > 0 && index < viewHolder.ratingImages.length) {
					if (movies.get(position).getRating() - (int) movies.get(position).getRating() > 0.5) {
						((ImageView) viewHolder.movieRatingLayout.findViewById(viewHolder.ratingImages[index])).setImageResource(R.drawable.ic_star_full);
					} else {
						((ImageView) viewHolder.movieRatingLayout.findViewById(viewHolder.ratingImages[index])).setImageResource(R.drawable.ic_star_half);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Movie Search Adapter", "Something is screwed up in movie results!");
			}
		}

		// The click listener reads the movie back from this tag, so it must match the row's
		// current position.
		viewHolder.moviePoster.setTag(movies.get(position));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCallback != null) {
					ViewCoordinates pictureCoordinates = new ViewCoordinates();
					pictureCoordinates.setHeight(v.findViewById(R.id.movie_cover).getHeight());
					pictureCoordinates.setWidth(v.findViewById(R.id.movie_cover).getWidth());
					int[] coordinates = new int[2];
					v.findViewById(R.id.movie_cover).getLocationOnScreen(coordinates);
					pictureCoordinates.setX(coordinates[0]);
					// X is the raw screen X; Y is the screen Y minus the status bar height, so it
					// is measured from below the status bar.
					pictureCoordinates.setY(coordinates[1] - SYNE.getStatusBarHeight(context));
					Bundle bundle = new Bundle();
					bundle.putSerializable("view_coordinates", pictureCoordinates);
					bundle.putBoolean("fade_title", true);
					bundle.putSerializable("movie", (Movie) v.findViewById(R.id.movie_cover).getTag());
					// Published before the callback runs, so code reacting to the callback can
					// read the poster that is already loaded.
					HomeMoviesAdapter.movieCover = ((RoundedImageView) v.findViewById(R.id.movie_cover)).getDrawable();
					clickCallback.onCallback(Commons.CALLBACK_CODES.CALLBACK_ACTION, bundle);
					// The keyboard is hidden only after the callback has been sent.
					SYNE.hideKeypad(context, v);
				}
			}
		});

		// The entry animation plays only for rows drawn before the first updateList.
		if (update == false)
			AnimationUtils.translateFadeView(convertView, 0, 0, 0.5f, 0, Animation.RELATIVE_TO_SELF, 200, 0, true);

		return convertView;
	}

	public class ViewHolder {
		public TextViewRegular movieTitle;
		public TextViewRegular movieAbout;
		public TextViewRegular movieRating;
		public RoundedImageView moviePoster;
		public ViewGroup movieRatingLayout;
		/**
		 * Ten star ids in display order; the loop fills index i from ratingImages[i], so ratings
		 * map one star per whole point.
		 */
		private int[] ratingImages = {
				R.id.star_one, R.id.star_two, R.id.star_three,
				R.id.star_four, R.id.star_five, R.id.star_six,
				R.id.star_seven, R.id.star_eight, R.id.star_nine,
				R.id.star_ten};
	}
}
