/*
 * Shows a two-column grid of movies loaded page by page through GetMoviesRequest, behind a
 * background poster that changes as the list scrolls. The minimum rating, genre, sort and order
 * filters are picked from popup lists and kept in fields. getMovies reads those fields and apiPage
 * each time it builds a request. The apiInProgress and endPage flags decide whether getMovies may
 * start a request at all. A first-page success builds the adapter, later pages are appended to it,
 * and every success moves apiPage on. The settings panel and the list swap places through fade
 * animations, and a back press closes the panel before anything else.
 */
package ag.yts.app.syne.fragments;

import ag.yts.app.syne.IBackPressInterceptor;
import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.adapters.MoviesRecyclerListAdapter;
import ag.yts.app.syne.api.GetMoviesRequest;
import ag.yts.app.syne.api.GetMoviesResponse;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.utils.Utils;
import ag.yts.app.syne.utils.ui.SpacesItemDecoration;
import ag.yts.app.syne.utils.ui.TextViewBold;
import ag.yts.app.syne.utils.ui.TextViewRegular;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoviesListFragment extends BaseFragment implements IBackPressInterceptor{

    /**
     * Static, so every instance of this fragment shares it. A tap on a list item goes ahead only
     * while this is false, and the tap sets it to true, so later taps are ignored until something
     * sets it back to false.
     */
    public static boolean listClicked = false;

    private RecyclerView moviesList;
    private MoviesRecyclerListAdapter moviesListAdapter;
    private List<Movie> movies;
    /**
     * True from the moment a request is sent until onSuccess or onFailure runs. While it is true,
     * getMovies returns at once, so repeated page-end events cannot start requests that overlap.
     */
    private boolean apiInProgress = false;
    /**
     * One-based page number sent as the "page" parameter. A value of 1 means a fresh load: the
     * full-screen progress shows and a new adapter is built. Higher values append to the list.
     * Each filter callback and Apply set it back to 1.
     */
    private int apiPage = 1;

    /**
     * Filter values, where null leaves the parameter out of the request. The popup callbacks only
     * store them; they take effect the next time getMovies builds a request.
     */
    private String minimumRating = null;
    private String genre = null;
    private String sortBy = null;
    private String orderBy = null;

    private TextViewBold minimumRatingTV,genreTV,sortByTV,orderByTV;
    ViewGroup searchOptionsLayout;
    /**
     * Replaced on every getMovies call. It is kept as a field only so its parameters can be added
     * after construction.
     */
    private GetMoviesRequest getMoviesRequest;
    private ImageView backgroundPoster;
    GridLayoutManager mLayoutManager;

    /**
     * True while a bottom-indicator fade is running. showPaginationProgress and
     * hidePaginationProgress both return early while it is set, so a show or hide asked for during
     * a fade is dropped, not queued.
     */
    private boolean animationProgress = false;
    /**
     * Set once the server's movie count matches the loaded list. While it is true, getMovies does
     * nothing. Filter callbacks and Apply clear it.
     */
    private boolean endPage = false;

    public MoviesListFragment() {
        //empty constructor
    }

    /**
     * Gives the fragment an empty argument Bundle. No other state is passed in.
     */
    public static MoviesListFragment newInstance() {
        MoviesListFragment fragment = new MoviesListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container.
        return inflater.inflate(R.layout.fragment_movie_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here and not in onCreate because every lookup in it goes through
        // getView(), which is only set once the view exists.
        initViews();
    }

    /**
     * Looks up the views and wires every listener. It hides the settings panel and ends by
     * starting the first-page load. It does nothing if the fragment has no view.
     */
    private void initViews() {
        if(getView() == null)
            return;


        // From KitKat on, the header's top margin is set to the status bar height so the header
        // sits below the status bar. The cast needs the header's layout params to be
        // RelativeLayout ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ((RelativeLayout.LayoutParams)getView().findViewById(R.id.header).getLayoutParams()).setMargins(0,SYNE.getStatusBarHeight(getActivity()),0,0);

        backgroundPoster = (ImageView) getView().findViewById(R.id.movie_background);

        moviesList = (RecyclerView) getView().findViewById(R.id.movies_list);
        moviesList.setHasFixedSize(true);

        // Two columns. The SpacesItemDecoration below is given the same column count, 2, so its
        // spacing lines up with this grid.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        moviesList.setLayoutManager(mLayoutManager);

        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_xxlarge);
        moviesList.addItemDecoration(new SpacesItemDecoration(2,spacingInPixels,false));

        moviesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Starts at 0 because onSuccess already sets the first movie's cover, so resting at
            // the top does not start a second change.
            private int lastBackgroundPosition = 0;
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);

                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Example: scrolling so the first visible item goes from 9 to 10 switches to movie
                // 10's cover. Positions 11 to 19 change nothing, and scrolling back to 0 switches
                // again because the last position was 10. An empty grid reports -1, and -1 % 10 is
                // -1 in Java, so that case never triggers.
                if(firstVisibleItem != lastBackgroundPosition && firstVisibleItem % 10 == 0) {
                    Log.d("Change Background", "changing background for position " + firstVisibleItem);

                    animateChangeBackground(movies.get(firstVisibleItem).getMedium_cover_image());
                    lastBackgroundPosition = firstVisibleItem;
                }
            }
        });

        // The back arrow goes through the activity's back handling, which can in turn reach
        // onBackPressed(BackCallback) below.
        getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Returning true consumes every touch on the root that no child handles, so such touches
        // stop here and do not reach views under this fragment.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The panel starts hidden. Its visibility is the state that the sort_options toggle and
        // onBackPressed test.
        searchOptionsLayout = (ViewGroup) getView().findViewById(R.id.setting_layout);
        searchOptionsLayout.setVisibility(View.GONE);

        minimumRatingTV = (TextViewBold) getView().findViewById(R.id.rating_text_settings);
        genreTV = (TextViewBold) getView().findViewById(R.id.genre_text_settings);
        sortByTV = (TextViewBold) getView().findViewById(R.id.sort_text);
        orderByTV = (TextViewBold) getView().findViewById(R.id.order_text);

        getView().findViewById(R.id.rating_text_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ten choices: "-" followed by "1" to "9". Only the chosen string is kept; what
                // "-" does depends on the action the popup reports.
                ArrayList<String> options = new ArrayList<String>();

                options.add("-");
                for (int i = 1; i < 10; i++)
                    options.add(Integer.toString(i));

                Utils.popupWindow(getActivity(), options, v, new Callback<String>() {
                    @Override
                    public void onCallback(int action, @Nullable String result) {
                        // Resetting paging here makes the next getMovies fetch page 1 with the new
                        // filter. The list on screen is only cleared by Apply.
                        apiPage = 1;
                        endPage = false;
                        // Only CALLBACK_ACTION keeps the chosen value. Any other action clears
                        // the filter to null, though any text returned is still shown.
                        if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION) {
                            minimumRating = result;
                            minimumRatingTV.setText(minimumRating);
                        }
                        else {
                            if (result != null)
                                minimumRatingTV.setText(result);
                            minimumRating = null;
                        }
                    }
                }, true);
            }
        });


        getView().findViewById(R.id.sort_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the settings panel and the list. Each direction runs a two-step
                // fade.
                if(searchOptionsLayout.getVisibility() == View.VISIBLE)
                    hideSearchSettings();
                else
                    showSearchSettings();
            }
        });

        getView().findViewById(R.id.genre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-" followed by 22 genre names. A chosen name is sent unchanged as the "genre"
                // parameter.
                ArrayList<String> options = new ArrayList<>();
                options.add("-");
                options.add("action");
                options.add("animation");
                options.add("comedy");
                options.add("documentary");
                options.add("family");
                options.add("film-noir");
                options.add("horror");
                options.add("musical");
                options.add("romance");
                options.add("sport");
                options.add("war");
                options.add("adventure");
                options.add("biography");
                options.add("crime");
                options.add("drama");
                options.add("fantasy");
                options.add("history");
                options.add("music");
                options.add("mystery");
                options.add("sci-fi");
                options.add("thriller");
                options.add("western");


                Utils.popupWindow(getActivity(), options, getView().findViewById(R.id.genre), new Callback<String>() {
                    @Override
                    public void onCallback(int action, @Nullable String result) {
                        apiPage = 1;
                        endPage = false;
                        if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION) {
                            genre = result;
                            genreTV.setText(genre);
                        }
                        else {
                            if (result != null)
                                genreTV.setText(result);
                            genre = null;
                        }
                    }
                }, false);
            }
        });


        getView().findViewById(R.id.sort_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen key is sent unchanged as the "sort_by" parameter.
                ArrayList<String> options = new ArrayList<>();
                options.add("-");
                options.add("title");
                options.add("year");
                options.add("rating");
                options.add("peers");
                options.add("seeds");
                options.add("download_count");
                options.add("like_count");
                options.add("date_added");

                Utils.popupWindow(getActivity(), options, getView().findViewById(R.id.sort_by), new Callback<String>() {
                    @Override
                    public void onCallback(int action, @Nullable String result) {
                        apiPage = 1;
                        endPage = false;
                        if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION) {
                            sortBy = result;
                            sortByTV.setText(sortBy);
                        }
                        else {
                            if (result != null)
                                sortByTV.setText(result);
                            sortBy = null;
                        }
                    }
                }, false);
            }
        });


        getView().findViewById(R.id.order_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other popups there is no "-" entry. This callback also stores result
                // whatever the action: a null result clears orderBy but leaves the old text on
                // screen.
                ArrayList<String> options = new ArrayList<>();
                options.add("asc");
                options.add("desc");

                Utils.popupWindow(getActivity(), options, getView().findViewById(R.id.order_by), new Callback<String>() {
                    @Override
                    public void onCallback(int action, @Nullable String result) {
                        apiPage = 1;
                        endPage = false;
                        if(result != null)
                            orderByTV.setText(result);
                        orderBy = result;
                    }
                }, false);
            }
        });



        getView().findViewById(R.id.apply_search_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records a "Movie Sorting" event through SYNE, then closes the panel and reloads
                // from page 1 with the stored filters. If a request is still in flight when this
                // runs, getMovies returns without fetching, but the list has already been cleared.
                HashMap<String,Object> event = new HashMap<>();
                event.put("Screen","Listing");
                SYNE.cleverTapEvent("Movie Sorting",event);

                hideSearchSettings();

               // The list is cleared and paging starts again from the first page, so results for
               // the new filters do not mix with the old ones.
               if(moviesListAdapter != null)
                   moviesListAdapter.clearList();

                apiPage = 1;
                endPage = false;
                getMovies();
            }
        });

        // The reload button is only made visible after a first-page failure. onFailure does not
        // advance apiPage, so this retries the same page.
        getView().findViewById(R.id.reload_api).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,Object> event = new HashMap<>();
                event.put("Screen","Listing");
                SYNE.cleverTapEvent("Api Reload",event);
                getMovies();
            }
        });

        getMovies();
    }

    /**
     * The view's tag holds the last URL asked for. A request for the same URL returns at once. The
     * tag is set before any animation runs, so repeated calls during a transition are skipped too.
     * The first stage takes the poster from opaque to transparent while it scales up 1.2 times
     * about its centre, over 100 ms. The listener then loads the new image and plays the second
     * stage.
     */
    private void animateChangeBackground(final String backgroundUrl) {
        if(backgroundPoster.getTag() != null && ((String)backgroundPoster.getTag()).contentEquals(backgroundUrl))
            return;

        backgroundPoster.setTag(backgroundUrl);

        // true makes the scale and alpha animations share one interpolator so they move in step.
        AnimationSet inAnimation = new AnimationSet(true);
        ScaleAnimation zoomIn = new ScaleAnimation(1, 1.2f, 1, 1.2f, AnimationSet.RELATIVE_TO_SELF, .5f, AnimationSet.RELATIVE_TO_SELF, .5f);
        zoomIn.setDuration(100);
        AlphaAnimation fadeIn = new AlphaAnimation(1, 0);
        fadeIn.setDuration(100);
        inAnimation.addAnimation(fadeIn);
        inAnimation.addAnimation(zoomIn);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // fit().centerCrop() sizes the image to the view and crops the overflow. Any
                // exception while starting the load is logged, and the second stage still runs.
                try {
                    Picasso.with(getContext()).load(backgroundUrl).fit().centerCrop().into(backgroundPoster);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.wtf("Error", "Something went wrong loading background poster");
                }

                AnimationSet inAnimation = new AnimationSet(true);
                // The poster slides up from 10% of its own height below its place while it shrinks
                // back from 1.2 to 1 and fades in. Both stages together last about 200 ms.
                TranslateAnimation moveUp = new TranslateAnimation(AnimationSet.RELATIVE_TO_SELF,0,AnimationSet.RELATIVE_TO_SELF,0,AnimationSet.RELATIVE_TO_SELF,0.1f,AnimationSet.RELATIVE_TO_SELF,0);
                moveUp.setDuration(100);
                ScaleAnimation zoomIn = new ScaleAnimation(1.2f, 1, 1.2f, 1, AnimationSet.RELATIVE_TO_SELF, .5f, AnimationSet.RELATIVE_TO_SELF, .5f);
                zoomIn.setDuration(100);
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(100);
                inAnimation.addAnimation(fadeIn);
                inAnimation.addAnimation(zoomIn);
                inAnimation.addAnimation(moveUp);

                // Picasso's into() fills the view asynchronously, so this fade-in can start before
                // the new image has arrived.
                backgroundPoster.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        backgroundPoster.startAnimation(inAnimation);
    }

    /**
     * Returns at once while a request is in flight or the last page was reached. Otherwise it
     * builds a request from the stored filters and apiPage and sends it. The callbacks then update
     * the screen and the paging state.
     */
    private void getMovies() {

        if(apiInProgress || endPage)
            return;

        // Only a first-page load swaps the list for the full-screen progress and hides any earlier
        // error and reload button. Later pages rely on the bottom indicator.
        if(apiPage == 1 && getView() != null) {
            getView().findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            moviesList.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.api_error).setVisibility(View.GONE);
            getView().findViewById(R.id.reload_api).setVisibility(View.GONE);
            getView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }

        Log.wtf("API","api called for page "+apiPage);

        // Set before the request is built so that page-end events during the call cannot start
        // another.
        apiInProgress = true;
          // The parameters are added to this request after construction and before makeCall, so
          // the filters must be set before makeCall runs.
          getMoviesRequest = new GetMoviesRequest(new GetMoviesResponse(getContext()), new ApiCallback<GetMoviesResponse>() {
            @Override
            public void onSuccess(int successCode, GetMoviesResponse apiResponse) {
                apiInProgress = false;

                // Nothing is shown once the screen has gone.
                if(getView() != null && apiResponse != null && apiResponse.getMovieData() != null
                        && apiResponse.getMovieData().getMovies() != null) {

                    // Page 1 replaces the adapter. Its three callbacks handle an item tap,
                    // reaching the end of the list, and showing or hiding the bottom indicator.
                    if(apiPage == 1) {
                        getView().findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
                        moviesList.setVisibility(View.VISIBLE);
                        movies = apiResponse.getMovieData().getMovies();
                        moviesListAdapter = new MoviesRecyclerListAdapter(getContext(),movies,new Callback<Bundle>() {
                            @Override
                            public void onCallback(int action, @Nullable final Bundle result) {
                                if (!listClicked) {
                                    listClicked = true;

                                    if (result != null && result.containsKey("movie")) {
                                        final Movie intentMovie = (Movie) result.getSerializable("movie");

                                        // When the tap carries a movie, the background moves to
                                        // that movie's cover before the screen switch is
                                        // broadcast.
                                        animateChangeBackground(intentMovie.getMedium_cover_image());
                                    }

                                    // After a 100 ms delay, which matches the first background
                                    // stage, a broadcast goes out with view_id 101 and all of the
                                    // tap's extras.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent searchResult = new Intent("ag.yts.app.switchview");
                                            searchResult.putExtra("view_id", 101);
                                            searchResult.putExtras(result);
                                            getActivity().sendBroadcast(searchResult);
                                        }
                                    }, 100);

                                }
                            }
                            }, new MoviesRecyclerListAdapter.OnPageEndReached() {
                                @Override
                                public void onPageEndReached() {
                                    // getMovies checks apiInProgress and endPage itself as well,
                                    // so this outer check only saves a call.
                                    if(!apiInProgress)
                                    getMovies();
                                }
                            }, new Callback<String>() {
                            @Override
                            public void onCallback(int action, @Nullable String result) {

                                // CALLBACK_ACTION hides the bottom indicator. Any other action
                                // shows it, but only while more pages remain.
                                if(action == Commons.CALLBACK_CODES.CALLBACK_ACTION)
                                    hidePaginationProgress();

                                else if(!endPage)
                                    showPaginationProgress();

                            }
                        }
                           );

                        moviesList.setAdapter(moviesListAdapter);

                        // A fresh list always starts with the first movie's cover as background.
                        // This also matches lastBackgroundPosition starting at 0.
                        animateChangeBackground(movies.get(0).getMedium_cover_image());
                    }
                    else {
                        // Later pages go to the existing adapter, and the bottom indicator is
                        // faded out once they have arrived.
                        moviesListAdapter.updateList(apiResponse.getMovieData().getMovies());
                        hidePaginationProgress();
                    }

                }


                // Paging stops once the total reported by the server equals the size of movies;
                // after that, getMovies returns at once until a filter callback or Apply clears endPage.
                if(apiResponse != null && apiResponse.getMovieData() != null && movies != null)
                {
                    if(apiResponse.getMovieData().getMovie_count() == movies.size())
                        endPage = true;
                }

                // Moves on after every success, including one whose response had no movies or
                // arrived after the view was gone.
                apiPage ++;
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable t) {
                // The flag is cleared, but apiPage stays as it was, so a retry fetches the same
                // page. A failure on a later page changes no view here.
                apiInProgress = false;

                if(apiPage == 1 && getView() != null) {
                    getView().findViewById(R.id.api_error).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    getView().findViewById(R.id.reload_api).setVisibility(View.VISIBLE);


                    // JSON and parsing errors show one message, and socket timeout, unknown host
                    // and unknown errors another. Any other code leaves the earlier text in place.
                    if (errorCode == Commons.ERROR_CODES.ERROR_CODE_JSON_EXCEPTION || errorCode == Commons.ERROR_CODES.ERROR_CODE_PARSING_EXCEPTION)
                        ((TextViewRegular) getView().findViewById(R.id.api_error)).setText("There was an error parsing the response from server !");
                    if (errorCode == Commons.ERROR_CODES.ERROR_CODE_SOCKET_TIMEOUT || errorCode == Commons.ERROR_CODES.ERROR_CODE_UNKNOWN_HOST || errorCode == Commons.ERROR_CODES.ERROR_CODE_UNKNOWN)
                        ((TextViewRegular) getView().findViewById(R.id.api_error)).setText("There was a problem connecting to the server, please check if your internet connection and the domain yts.ag is not blocked.");

                }
            }
        });

        // Each filter is sent only when set. page is always sent.
        if(minimumRating != null)
            getMoviesRequest.withParams("minimum_rating",minimumRating);

        if(genre != null)
            getMoviesRequest.withParams("genre",genre);

        if(sortBy != null)
            getMoviesRequest.withParams("sort_by",sortBy);

        if(orderBy != null)
            getMoviesRequest.withParams("order_by",orderBy);

        getMoviesRequest.withParams("page",Integer.toString(apiPage));

        // The call runs on the executor that SYNE provides, and its result comes back through the
        // callbacks above.
        getMoviesRequest.makeCall(SYNE.getParallelExecutorServiceInstance());
    }


    /**
     * Does nothing without a view, when the indicator is already visible, or while a fade runs.
     * Otherwise the indicator is made visible first and then faded in over 200 ms.
     */
    private void showPaginationProgress() {

        if(getView() == null || getView().findViewById(R.id.progress_bottom).getVisibility() == View.VISIBLE || animationProgress)
            return;

        animationProgress = true;

        AlphaAnimation fadeIn = new AlphaAnimation(0,1);
        fadeIn.setDuration(200);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                animationProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        getView().findViewById(R.id.progress_bottom).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progress_bottom).startAnimation(fadeIn);
    }

    /**
     * The indicator stays VISIBLE during the 200 ms fade and is set to GONE only at its end. Until
     * then, a show request sees it as visible and also returns because the fade is running.
     */
    private void hidePaginationProgress() {
        if(getView() == null || getView().findViewById(R.id.progress_bottom).getVisibility() != View.VISIBLE || animationProgress)
            return;

        animationProgress = true;

        AlphaAnimation fadeOut = new AlphaAnimation(1,0);
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                animationProgress = false;
                if(getView() != null)
                    getView().findViewById(R.id.progress_bottom).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        getView().findViewById(R.id.progress_bottom).startAnimation(fadeOut);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String createTag() {
        return "Movies List Fragment";
    }


    /**
     * Closes the keyboard, then fades the list out over 200 ms. At the end the list is set to GONE
     * and the panel fades in over 150 ms, about 350 ms in all.
     */
    private void showSearchSettings() {

        SYNE.hideKeypad(getContext(),searchOptionsLayout);

        //fade out list and display settings layout
        AlphaAnimation fadeOutList = new AlphaAnimation(1,0);
        fadeOutList.setDuration(200);
        fadeOutList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                moviesList.setVisibility(View.GONE);

                AlphaAnimation fadeInSettingsLayout = new AlphaAnimation(0,1);
                fadeInSettingsLayout.setDuration(150);

                searchOptionsLayout.setVisibility(View.VISIBLE);

                searchOptionsLayout.startAnimation(fadeInSettingsLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        moviesList.startAnimation(fadeOutList);
    }

    /**
     * The reverse of showSearchSettings: the panel fades out over 200 ms, is set to GONE, and the
     * list fades back in over 150 ms.
     */
    private void hideSearchSettings() {
        //fade out settings layout and display results
        AlphaAnimation fadeOutSettings = new AlphaAnimation(1,0);
        fadeOutSettings.setDuration(200);
        fadeOutSettings.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                searchOptionsLayout.setVisibility(View.GONE);

                AlphaAnimation fadeInSearchResults = new AlphaAnimation(0,1);
                fadeInSearchResults.setDuration(150);

                moviesList.setVisibility(View.VISIBLE);

                moviesList.startAnimation(fadeInSearchResults);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        searchOptionsLayout.startAnimation(fadeOutSettings);

    }

    @Override
    public void onBackPressed(IBackPressInterceptor.BackCallback backCallback) {
        // While settings are shown, back only closes them and backCallback is not called.
        // Otherwise the list, if one ever loaded, is cleared and the back press is reported as
        // handled.
        if(searchOptionsLayout.getVisibility() == View.VISIBLE)
            hideSearchSettings();
        else {
            if(moviesListAdapter != null)
                moviesListAdapter.clearList();
            backCallback.backHandled();
        }
    }
}
