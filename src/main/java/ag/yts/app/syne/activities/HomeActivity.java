/*
 * Loads the movie list page by page into a poster pager and stacks further screens over it as
 * fragments. getMovies sends one request at a time on the shared parallel executor. A page that
 * arrives is staged in the adapter and applied at once only while the pager rests; otherwise
 * onPageScrollStateChanged applies it when scrolling stops. Back presses go first to a top
 * fragment that intercepts them, and the storage permission outcome goes to whatever listener sits
 * in permissionStatus.
 */
package ag.yts.app.syne.activities;

import ag.yts.app.syne.IBackPressInterceptor;
import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.adapters.HomeMoviesAdapter;
import ag.yts.app.syne.api.GetMoviesRequest;
import ag.yts.app.syne.api.GetMoviesResponse;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.fragments.BaseFragment;
import ag.yts.app.syne.fragments.MovieDetailsFragment;
import ag.yts.app.syne.fragments.MovieDownloadFragment;
import ag.yts.app.syne.fragments.MoviesListFragment;
import ag.yts.app.syne.fragments.SearchFragment;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: a pager of movie posters with buttons for search and all movies. It opens the other
 * screens as fragments on top, also when they ask for it with an "ag.yts.app.switchview" broadcast.
 */
public class HomeActivity extends BaseActivity {

	private static final int STORAGE_PERMISSION_REQUEST = 1;
	// The next page is fetched once the user is this many pages away from the end.
	private static final int PAGE_END_THRESHOLD = 3;

	/**
	 * Set from outside before checkPermissions is called; while it is null the outcome is dropped.
	 * Nothing here clears it, so a listener keeps hearing later checks until it is replaced.
	 */
	public Callback<String> permissionStatus;

	private ViewPager homeMovies;
	private HomeMoviesAdapter homeMoviesAdapter;
	/**
	 * The list the adapter was built with. A poster tap reads it at the pager's current position,
	 * which assumes the adapter's pages follow this list's order.
	 */
	private List<Movie> movies = new ArrayList<>();
	/**
	 * Advances only after a page with movies arrives, so a failed or empty answer leaves the same
	 * page to be asked for again.
	 */
	private int apiPage = 1;
	private boolean apiInProgress = false;
	/**
	 * Starts true because the pager rests before any swipe, so the first page is applied as soon
	 * as it arrives.
	 */
	private boolean pagerIdle = true;
	private MoPubInterstitial fullScreenAd;

	private BroadcastReceiver switchViewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing view_id reads as 0 and, like any value other than 101 and 102, opens
			// nothing; the broadcast's extras go whole to the new fragment.
			int viewId = intent.getIntExtra("view_id", 0);
			if (viewId == 101) {
				addFragment(MovieDetailsFragment.newInstance(intent.getExtras()));
			} else if (viewId == 102) {
				addFragment(MovieDownloadFragment.newInstance(intent.getExtras()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		SYNE.setNavigationBarColor(this, R.color.navigation_bar);

		homeMovies = (ViewPager) findViewById(R.id.home_movies);
		homeMoviesAdapter = new HomeMoviesAdapter(this, movies, new Callback<Bundle>() {
			@Override
			public void onCallback(int action, @Nullable Bundle result) {
				if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION && result != null) {
					// Each page is tagged with its movie, so the current page gives the poster that
					// the details screen flies in from.
					Movie movie = movies.get(homeMovies.getCurrentItem());
					View page = homeMovies.findViewWithTag(movie);
					// findViewWithTag gives null when no laid-out page carries this movie, and
					// then no cover drawable is handed to the details screen.
					HomeMoviesAdapter.movieCover = page == null ? null
							: ((ImageView) page.findViewById(R.id.poster_image)).getDrawable();
					result.putSerializable("movie", movie);
					addFragment(MovieDetailsFragment.newInstance(result));
				}
			}
		});
		homeMovies.setAdapter(homeMoviesAdapter);
		homeMovies.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: with 20 posters loaded, selecting position 17 or later (17 >= 20 - 3)
				// asks for the next page, while selecting 16 does not.
				if (position >= homeMoviesAdapter.getCount() - PAGE_END_THRESHOLD) {
					getMovies();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A staged page is applied only while the pager rests, so it never jumps mid-swipe.
				pagerIdle = state == ViewPager.SCROLL_STATE_IDLE;
				if (pagerIdle) {
					homeMoviesAdapter.updateList();
				}
			}
		});

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(SearchFragment.newInstance());
			}
		});
		findViewById(R.id.all_movies).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(MoviesListFragment.newInstance());
			}
		});

		// The fragments' broadcasts come from this app alone.
		IntentFilter switchViewFilter = new IntentFilter("ag.yts.app.switchview");
		// The overload that takes a flag exists only from API 33; older releases use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(switchViewReceiver, switchViewFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(switchViewReceiver, switchViewFilter);
		}

		fullScreenAd = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
		getMovies();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(switchViewReceiver);
		fullScreenAd.destroy();
		super.onDestroy();
	}

	private void getMovies() {
		// A call while a request is in flight is dropped, not queued: selecting positions 17, 18
		// and 19 during one load still sends a single request.
		if (apiInProgress) {
			return;
		}
		apiInProgress = true;
		GetMoviesRequest getMoviesRequest = new GetMoviesRequest(new GetMoviesResponse(this), new ApiCallback<GetMoviesResponse>() {
			@Override
			public void onSuccess(int successCode, GetMoviesResponse apiResponse) {
				apiInProgress = false;
				if (apiResponse.getMovieData() != null && apiResponse.getMovieData().getMovies() != null) {
					apiPage++;
					// The new page is staged first; if the user is mid-swipe, it waits until
					// onPageScrollStateChanged sees the idle state.
					homeMoviesAdapter.setShouldUpdateList(apiResponse.getMovieData().getMovies());
					if (pagerIdle) {
						homeMoviesAdapter.updateList();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, @Nullable Throwable t) {
				apiInProgress = false;
				showToast(HomeActivity.this, "There was a problem loading the movies, please check your connection.");
			}
		});
		getMoviesRequest.withParams("page", Integer.toString(apiPage));
		getMoviesRequest.makeCall(SYNE.getParallelExecutorServiceInstance());
	}

	/**
	 * add, unlike replace, keeps earlier fragments in the container beneath the new one; createTag
	 * names both the fragment and its back-stack entry.
	 */
	private void addFragment(BaseFragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment, fragment.createTag())
				.addToBackStack(fragment.createTag())
				.commit();
	}

	/**
	 * The top fragment gets the press when it wants it, and is popped once it is done with it.
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// The last entry of the manager's fragment list is taken as the top one; with no
		// fragments, the default back handling runs.
		Fragment top = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
		if (top instanceof IBackPressInterceptor) {
			((IBackPressInterceptor) top).onBackPressed(new IBackPressInterceptor.BackCallback() {
				@Override
				public void backCompleted() {
					// Runs only once the fragment reports it is done, so its own closing work
					// finishes before its back-stack entry is popped.
					getSupportFragmentManager().popBackStack();
					MoviesListFragment.listClicked = false;
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	public void loadFullScreenAd() {
		// The first call only starts loading; a later call shows the ad if loading has finished by
		// then.
		if (fullScreenAd.isReady()) {
			fullScreenAd.show();
		} else {
			fullScreenAd.load();
		}
	}

	/**
	 * Asks for the storage permission when it is missing; permissionStatus hears the outcome
	 * either way (300 granted, 301 refused).
	 */
	public void checkPermissions() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			reportPermission(true);
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == STORAGE_PERMISSION_REQUEST) {
			// An empty result array, as when the request is interrupted, counts as refused.
			reportPermission(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	private void reportPermission(boolean granted) {
		if (permissionStatus != null) {
			permissionStatus.onCallback(granted ? Commons.CALLBACK_CODES.CALLBACK_OK : Commons.CALLBACK_CODES.CALLBACK_ERROR,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}
}
