package ag.yts.app.syne.models;

import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.adapters.HomeMoviesAdapter;
import ag.yts.app.syne.api.framework.Commons;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell of the movie grid. A tap reports the cover's place on screen and its movie, as a search
 * row does, marked as coming from the grid.
 */
public class MovieViewHolder extends RecyclerView.ViewHolder {

	public ImageView movieCover;
	public TextView movieTitle;

	public MovieViewHolder(View itemView, final Callback<Bundle> clickCallback) {
		super(itemView);
		movieCover = (ImageView) itemView.findViewById(R.id.movie_cover);
		movieTitle = (TextView) itemView.findViewById(R.id.movie_title);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCallback != null) {
					ViewCoordinates pictureCoordinates = new ViewCoordinates();
					pictureCoordinates.setHeight(movieCover.getHeight());
					pictureCoordinates.setWidth(movieCover.getWidth());
					int[] coordinates = new int[2];
					movieCover.getLocationOnScreen(coordinates);
					pictureCoordinates.setX(coordinates[0]);
					pictureCoordinates.setY(coordinates[1] - SYNE.getStatusBarHeight(v.getContext()));
					Bundle bundle = new Bundle();
					bundle.putSerializable("view_coordinates", pictureCoordinates);
					bundle.putBoolean("from_grid", true);
					// The cover's tag is the movie that the adapter bound last.
					bundle.putSerializable("movie", (Movie) movieCover.getTag());
					HomeMoviesAdapter.movieCover = movieCover.getDrawable();
					clickCallback.onCallback(Commons.CALLBACK_CODES.CALLBACK_ACTION, bundle);
				}
			}
		});
	}
}
