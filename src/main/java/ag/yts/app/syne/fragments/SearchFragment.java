/*
 * Runs a movie search screen with a text box, a results list and a filter panel. Typing at least
 * three characters starts a 400 ms timer that resets on every such edit; when it fires, the
 * previous request is cancelled and searchMovies sends a new one built from the current text, the
 * four filter fields and a fixed limit of 10. The response replaces the adapter's list, or clears
 * it when empty. The filter panel and the results container swap places through chained fade
 * animations, and back presses close the panel before navigation goes on. Tapping a result
 * broadcasts an intent that carries the adapter's bundle.
 */
package ag.yts.app.syne.fragments;

import ag.yts.app.syne.IBackPressInterceptor;
import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.adapters.SearchMoviesAdapter;
import ag.yts.app.syne.api.GetMoviesRequest;
import ag.yts.app.syne.api.GetMoviesResponse;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.api.framework.Commons;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.utils.Utils;
import ag.yts.app.syne.utils.ui.EditTextRegular;
import ag.yts.app.syne.utils.ui.TextViewBold;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment implements IBackPressInterceptor {
    /**
     * Returned by createTag. The field is static, so every instance reports the same tag.
     */
    public static String tag = "Search Fragment";
    EditTextRegular searchBar;
    ListView searchResultsList;
    ViewGroup searchOptionsLayout;
    /**
     * Filters chosen in the settings panel. A null value means searchMovies leaves the matching
     * request parameter out.
     */
    private String minimumRating = null, genre = null, sortBy = null, orderBy = null;
    private TextViewBold minimumRatingTV, genreTV, sortByTV, orderByTV;
    private SearchMoviesAdapter searchMoviesAdapter;
    /**
     * Created in onViewCreated before initViews runs, because initViews hands this list to the
     * adapter's constructor.
     */
    private ArrayList<Movie> movies;
    private View searchProgress;
    private View searchNoResults;
    /**
     * The latest request built by searchMovies. The debounce runner keeps this reference so it can
     * cancel the request before starting a new one.
     */
    private GetMoviesRequest getMoviesRequest;

    /**
     * The arguments bundle is empty, so nothing is passed into the fragment.
     */
    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        movies = new ArrayList<>();
        // From KitKat on, the root's top margin is set to the status bar height. The cast assumes
        // the root sits in a RelativeLayout and throws ClassCastException otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((RelativeLayout.LayoutParams) getView().getLayoutParams()).setMargins(0, SYNE.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Must run after movies is assigned, since the adapter built here takes that list.
        initViews();
    }

    @Override
    public String createTag() {
        return tag;
    }

    private void initViews() {
        // Without a view there is nothing to bind, so no listeners or fields get set and later
        // uses of those fields would see null.
        if (getView() == null) {
            return;
        }

        // Consume touches so they don't fall through to views underneath
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Focus and the keypad are requested 500 ms after setup instead of straight away, unless
        // the screen has gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run can land after the view is destroyed, so it re-checks the view
                // before touching it.
                if (getView() != null) {
                    getView().findViewById(R.id.search_query).requestFocus();
                    SYNE.showKeypad(getContext(), (EditTextRegular) getView().findViewById(R.id.search_query));
                }
            }
        }, 500);

        minimumRatingTV = (TextViewBold) getView().findViewById(R.id.rating_text_settings);
        genreTV = (TextViewBold) getView().findViewById(R.id.genre_text_settings);
        sortByTV = (TextViewBold) getView().findViewById(R.id.sort_text);
        orderByTV = (TextViewBold) getView().findViewById(R.id.order_text);
        // When an item is chosen, the adapter's callback reports a "Details" event for the Search
        // screen. It then broadcasts the action "ag.yts.app.switchview" with view_id 101, plus
        // every extra in the bundle it receives.
        searchMoviesAdapter = new SearchMoviesAdapter(new Callback<Bundle>() {
            @Override
            public void onCallback(int action, @Nullable Bundle result) {
                HashMap<String, Object> event = new HashMap<String, Object>();
                event.put("Screen", "Search");
                SYNE.cleverTapEvent("Details", event);

                Intent searchResult = new Intent("ag.yts.app.switchview");
                searchResult.putExtra("view_id", 101);
                searchResult.putExtras(result);
                getActivity().sendBroadcast(searchResult);
            }
        }, movies, getActivity());
        searchResultsList = (ListView) getView().findViewById(R.id.movie_list);
        searchResultsList.setAdapter(searchMoviesAdapter);
        searchProgress = getView().findViewById(R.id.search_progress);
        searchNoResults = getView().findViewById(R.id.no_results);
        searchBar = (EditTextRegular) getView().findViewById(R.id.search_query);
        // Debounce typing: search only once the query has stopped changing for a moment
        searchBar.addTextChangedListener(new TextWatcher() {
            // The quiet time in milliseconds. If "abc" becomes "abcd" within 400 ms, the pending
            // run is removed and re-posted, so only "abcd" is searched, 400 ms after the last
            // keystroke.
            private final int SEARCH_DELAY = 400;
            Handler searchQueryHandler;
            // Overwritten on every edit of three or more characters. The runner reads it when it
            // fires, not when it was posted, so it always searches the latest stored text.
            String searchQuery;
            Runnable searchRunner = new Runnable() {
                @Override
                public void run() {
                    // Asks the previous request to cancel before searchMovies replaces the shared
                    // reference with a new request.
                    if (getMoviesRequest != null) {
                        getMoviesRequest.cancel(true);
                    }
                    searchMovies(searchQuery);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits that leave fewer than three characters schedule nothing and leave any
                // pending run in place. For example, if "abc" is cut to "ab" within 400 ms, the
                // runner still fires and searches "abc".
                if (s.length() >= 3) {
                    searchQuery = s.toString();

                    // The handler is created on the first qualifying edit and reused after that.
                    // removeCallbacks followed by postDelayed restarts the 400 ms window.
                    if (searchQueryHandler == null) {
                        searchQueryHandler = new Handler();
                        searchQueryHandler.postDelayed(searchRunner, SEARCH_DELAY);
                    } else {
                        searchQueryHandler.removeCallbacks(searchRunner);
                        searchQueryHandler.postDelayed(searchRunner, SEARCH_DELAY);
                    }
                }
            }
        });
        // Focusing the search box closes the filter panel so the results show again.
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideSearchSettings();
                }
            }
        });
        searchOptionsLayout = (ViewGroup) getView().findViewById(R.id.setting_layout);
        // The panel starts hidden and the progress view starts invisible, so the screen opens on
        // the empty results area.
        searchOptionsLayout.setVisibility(View.GONE);

        searchProgress.setVisibility(View.INVISIBLE);

        getView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Cancel button acts the same as a system back press on the activity.
                getActivity().onBackPressed();
            }
        });

        getView().findViewById(R.id.search_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel by its current visibility. During the 200 ms fade-in, the
                // panel is still GONE, so a second tap in that window calls showSearchSettings
                // again.
                if (searchOptionsLayout.getVisibility() == View.VISIBLE) {
                    hideSearchSettings();
                } else {
                    showSearchSettings();
                }
            }
        });

        getView().findViewById(R.id.rating_text_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are "-" followed by "1" to "9", ten entries in all.
                ArrayList<String> options = new ArrayList<>();
                options.add("-");
                for (int i = 1; i < 10; i++) {
                    options.add(Integer.toString(i));
                }

                Utils.popupWindow(getActivity(), options, v, new Callback<String>() {
                    @Override
                    public void onCallback(int action, @Nullable String result) {
                        // Only CALLBACK_ACTION stores the pick as a filter. Any other action
                        // clears the filter, though the label may still show the returned text.
                        if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION) {
                            minimumRating = result;
                            minimumRatingTV.setText(minimumRating);
                        } else {
                            if (result != null) {
                                minimumRatingTV.setText(result);
                            }
                            minimumRating = null;
                        }
                    }
                }, true);
            }
        });

        getView().findViewById(R.id.genre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> options = new ArrayList<>();
                // Like the rating list, this starts with "-". Whether a pick is kept as a filter
                // depends on the callback action, as in the rating handler.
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
                        // Same rule as the rating filter: only CALLBACK_ACTION stores the genre,
                        // and any other action sets it to null.
                        if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION) {
                            genre = result;
                            genreTV.setText(genre);
                        } else {
                            if (result != null) {
                                genreTV.setText(result);
                            }
                            genre = null;
                        }
                    }
                }, false);
            }
        });

        getView().findViewById(R.id.sort_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        // Same rule again: only CALLBACK_ACTION stores the sort key, and any other
                        // action drops it.
                        if (action == Commons.CALLBACK_CODES.CALLBACK_ACTION) {
                            sortBy = result;
                            sortByTV.setText(sortBy);
                        } else {
                            if (result != null) {
                                sortByTV.setText(result);
                            }
                            sortBy = null;
                        }
                    }
                }, false);
            }
        });

        getView().findViewById(R.id.order_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This list has no "-" entry.
                ArrayList<String> options = new ArrayList<>();
                options.add("asc");
                options.add("desc");

                Utils.popupWindow(getActivity(), options, getView().findViewById(R.id.order_by), new Callback<String>() {
                    @Override
                    public void onCallback(int action, @Nullable String result) {
                        // Unlike the other three filters, this handler ignores the action code.
                        // Whatever result arrives is stored, so a null result clears orderBy while
                        // the label keeps its old text.
                        if (result != null) {
                            orderByTV.setText(result);
                        }
                        orderBy = result;
                    }
                }, false);
            }
        });

        getView().findViewById(R.id.apply_search_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply reports a "Movie Sorting" event, fades the panel out, and clears both the
                // list and the no-results view. It then searches with the current text. Unlike the
                // typing path, it does not cancel the previous request and does not enforce the
                // three-character minimum.
                HashMap<String, Object> event = new HashMap<String, Object>();
                event.put("Screen", "Search");
                SYNE.cleverTapEvent("Movie Sorting", event);

                hideSearchSettings();
                if (searchMoviesAdapter != null) {
                    searchMoviesAdapter.clearList();
                    searchNoResults.setVisibility(View.INVISIBLE);
                }
                searchMovies(searchBar.getText().toString());
            }
        });
    }

    private void searchMovies(String searchQuery) {

        // The progress view stays visible until onSuccess or onFailure hides it.
        searchProgress.setVisibility(View.VISIBLE);
        getMoviesRequest = new GetMoviesRequest(new GetMoviesResponse(getActivity()), new ApiCallback<GetMoviesResponse>() {
            @Override
            public void onSuccess(int successCode, GetMoviesResponse apiResponse) {
                HashMap<String, Object> event = new HashMap<String, Object>();
                event.put("Screen", "Search");
                SYNE.cleverTapEvent("Movie Search", event);

                searchProgress.setVisibility(View.INVISIBLE);
                // The empty view is attached only after the first response, so "no results" cannot
                // appear before any search has finished.
                searchResultsList.setEmptyView(searchNoResults);
                // A missing response, missing movie data, a null movie list or an empty list all
                // lead to clearList. Only a non-empty list reaches updateList.
                if (apiResponse != null && apiResponse.getMovieData() != null && apiResponse.getMovieData().getMovies() != null && apiResponse.getMovieData().getMovies().size() > 0) {
                    searchMoviesAdapter.updateList(apiResponse.getMovieData().getMovies());
                } else {
                    searchMoviesAdapter.clearList();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable t) {
                // On failure the list keeps whatever it showed before. Only the progress view and
                // the empty-view link change.
                searchProgress.setVisibility(View.INVISIBLE);
                searchResultsList.setEmptyView(searchNoResults);
            }
        });
        // Each filter is added only when set. For example, with genre "comedy", other filters null
        // and text "star", the request gets genre, query_term and limit=10. With empty text,
        // query_term is left out.
        if (minimumRating != null) {
            getMoviesRequest.withParams("minimum_rating", minimumRating);
        }
        if (genre != null) {
            getMoviesRequest.withParams("genre", genre);
        }
        if (sortBy != null) {
            getMoviesRequest.withParams("sort_by", sortBy);
        }
        if (orderBy != null) {
            getMoviesRequest.withParams("order_by", orderBy);
        }
        if (!searchQuery.isEmpty()) {
            getMoviesRequest.withParams("query_term", searchQuery);
        }
        getMoviesRequest.withParams("limit", "10");
        // The request runs on the executor returned by SYNE.getSerialExecutorServiceInstance.
        getMoviesRequest.makeCall(SYNE.getSerialExecutorServiceInstance());
    }

    @Override
    public void onBackPressed(BackCallback backCallback) {
        // An open panel absorbs the back press: the panel closes and backCallback is never called.
        // Otherwise backHandled is called after a 300 ms delay.
        if (searchOptionsLayout.getVisibility() == View.VISIBLE) {
            hideSearchSettings();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backCallback.backHandled();
                }
            }, 300);
        }
    }

    /**
     * Hides the keyboard, then fades the results container out over 200 ms. Once the fade ends,
     * the container is set to GONE and the panel fades in over 150 ms. The panel becomes VISIBLE
     * only at that point.
     */
    private void showSearchSettings() {
        SYNE.hideKeypad(getContext(), searchOptionsLayout);
        AlphaAnimation fadeOutList = new AlphaAnimation(1, 0);
        fadeOutList.setDuration(200);
        fadeOutList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((View) searchResultsList.getParent()).setVisibility(View.GONE);
                // The panel is made VISIBLE before its fade-in starts, because an alpha animation
                // on a GONE view would not be drawn.
                AlphaAnimation fadeInSettingsLayout = new AlphaAnimation(0, 1);
                fadeInSettingsLayout.setDuration(150);
                searchOptionsLayout.setVisibility(View.VISIBLE);
                searchOptionsLayout.startAnimation(fadeInSettingsLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ((View) searchResultsList.getParent()).startAnimation(fadeOutList);
    }

    private void hideSearchSettings() {
        // The mirror of showSearchSettings: the panel fades out over 200 ms, and when that ends
        // the results container is set VISIBLE and fades in over 150 ms. It also runs when the
        // panel is already hidden, as on a focus change or Apply.
        AlphaAnimation fadeOutSettings = new AlphaAnimation(1, 0);
        fadeOutSettings.setDuration(200);
        fadeOutSettings.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set to GONE only after its fade ends, so it stays drawn for the
                // whole 200 ms fade.
                searchOptionsLayout.setVisibility(View.GONE);
                AlphaAnimation fadeInSearchResults = new AlphaAnimation(0, 1);
                fadeInSearchResults.setDuration(150);
                ((View) searchResultsList.getParent()).setVisibility(View.VISIBLE);
                ((View) searchResultsList.getParent()).startAnimation(fadeInSearchResults);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchOptionsLayout.startAnimation(fadeOutSettings);
    }
}
