/*
 * Shows one movie's details screen, moving a copy of the cover image from the position and size
 * held in the view coordinates to its place on the page, and back again on exit. Arguments read in
 * setArguments fill the movie, the coordinates and two layout flags before onViewCreated runs
 * initViews, which fills the text, wires the buttons and starts the enter animation. onViewCreated
 * then calls getMovieDetails, which fetches extra data in the background and hands it to
 * populateApiData. The enter animation ends in transitionInForm, which fades the form in and only
 * then loads the banner ad. On back press, titleOutAnimation reverses the cover move and runs the
 * caller's callback when it is done.
 */
package ag.yts.app.syne.fragments;

import ag.yts.app.syne.IBackPressInterceptor;
import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.activities.BaseActivity;
import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.adapters.HomeMoviesAdapter;
import ag.yts.app.syne.api.GetMovieDetailsRequest;
import ag.yts.app.syne.api.GetMovieDetailsResponse;
import ag.yts.app.syne.api.framework.ApiCallback;
import ag.yts.app.syne.models.Callback;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.models.MoviesCast;
import ag.yts.app.syne.models.ViewCoordinates;
import ag.yts.app.syne.utils.AnimationUtils;
import ag.yts.app.syne.utils.DialogUtils;
import ag.yts.app.syne.utils.ImageCommonUtilities;
import ag.yts.app.syne.utils.ui.CircularImageView;
import ag.yts.app.syne.utils.ui.RoundedImageView;
import ag.yts.app.syne.utils.ui.TextViewRegular;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Implements IBackPressInterceptor so back presses can be routed here and finished through
 * BackCallback, and MoPub's banner listener so the ad view reports its events to this fragment,
 * which only logs them.
 */
public class MovieDetailsFragment extends BaseFragment implements IBackPressInterceptor, MoPubView.BannerAdListener {

    /**
     * Returned by createTag as the back-stack name; being static, every instance shares it.
     */
    public static String tag = "Movie Details Fragment";

    /**
     * Set only from the "movie" argument. When the key is missing it stays null:
     * populateMovieDetails and the detail fetch then do nothing, and the exit animation goes
     * straight to its listener.
     */
    private Movie movie;
    /**
     * Position and size of the source view that the cover sprite starts from in the enter
     * animation and returns to on exit; when it is null neither animation runs.
     */
    private ViewCoordinates viewCoordinates;
    /**
     * Ids of the ten star images. Index i is lit when i is below the rating, so a rating of 7.0
     * fills indexes 0 through 6.
     */
    private int[] ratingImages = new int[]{R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five, R.id.star_six, R.id.star_seven, R.id.star_eight, R.id.star_nine, R.id.star_ten};

    /**
     * Found in initViews, loaded in transitionInForm and destroyed in onDestroyView.
     */
    private MoPubView moPubView;

    /**
     * Set on the first back press, so later presses while the exit animation plays are ignored.
     */
    private boolean isBacked = false;
    /**
     * Chooses which offsets the enter animation uses for the cover's final position when the cover
     * grows (scale factor of at least 1).
     */
    private boolean fromGrid = false;
    /**
     * When true, the title group is hidden during the enter move, faded in after it and faded out
     * again on exit.
     */
    private boolean fadeTitle = false;

    /**
     * Holds the request built in getMovieDetails; the code here only assigns it.
     */
    private GetMovieDetailsRequest getMovieDetailsRequest;

    /**
     * Use this instead of the default constructor to create instances
     *
     * @return The new instantiated fragment
     */
    public static MovieDetailsFragment newInstance(Bundle movieDetails) {
        MovieDetailsFragment movieDetailsFragment = new MovieDetailsFragment();
        // setArguments is overridden below, so this call also fills movie, viewCoordinates and
        // both flags.
        movieDetailsFragment.setArguments(movieDetails);
        return movieDetailsFragment;
    }

    /**
     * Reads the movie, view coordinates and display flags from the arguments into fields.
     *
     * @param args The bundle passed
     */
    @Override
    public void setArguments(Bundle args) {
        // Keys are checked first, so a bundle without them leaves the fields as they were rather
        // than setting them to null. args must not be null, because its methods are called
        // directly.
        if (args.containsKey("view_coordinates")) {
            viewCoordinates = (ViewCoordinates) args.getSerializable("view_coordinates");
        }

        if (args.containsKey("movie")) {
            movie = (Movie) args.getSerializable("movie");
        }

        // A missing flag defaults to false.
        fromGrid = args.getBoolean("from_grid", false);
        fadeTitle = args.getBoolean("fade_title", false);

        // The parent call stores the bundle, so getArguments still returns it.
        super.setArguments(args);
    }

    /**
     * The method that is called when the view drawing is required.
     *
     * @param inflater           The Layout inflater object
     * @param container          The Container view
     * @param savedInstanceState The Saved instance state
     * @return The contents to be drawn
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_movie_details, container, false);
    }

    /**
     * Releases the banner ad view along with the view hierarchy. moPubView stays null if initViews
     * never found it, hence the check.
     */
    @Override
    public void onDestroyView() {
        if(moPubView != null){
            moPubView.destroy();
        }

        super.onDestroyView();
    }

    /**
     * Sets up the layout of the view and layout animations
     */
    private void initViews() {
        if (getView() != null) {
            // Raises the three genre labels in reverse order, three, two, one, so genre_one is
            // raised last.
            getView().findViewById(R.id.genre_three).bringToFront();
            getView().findViewById(R.id.genre_two).bringToFront();
            getView().findViewById(R.id.genre_one).bringToFront();

            // The text is filled first. titleInAnimation then posts its measuring work, so it
            // reads the cover's size after a layout pass with this text in place.
            populateMovieDetails();
            titleInAnimation();

            // From KitKat on, the content gets a top margin equal to the status bar height so it
            // starts below the bar; older versions get no margin here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) getView().findViewById(R.id.content_layout).getLayoutParams();
                contentLayoutParams.setMargins(0, SYNE.getStatusBarHeight(getActivity()), 0, 0);
            }

            // Returning true consumes every touch that reaches the root, so taps on empty areas
            // don't fall through to views behind this fragment.
            getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the click to the activity's back handling, the same path the hardware
                    // back key takes.
                    getActivity().onBackPressed();
                }
            });

            getView().findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs an analytics event with the screen name before acting; the trailer,
                    // IMDb and share handlers do the same with their own event names.
                    HashMap<String, Object> cleverTapProperties = new HashMap<>();
                    cleverTapProperties.put("Screen", "Details");
                    SYNE.cleverTapEvent("Download", cleverTapProperties);

                    // Any failure, such as no app for the URL or a null movie, shows a toast
                    // instead of crashing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(movie.getUrl())));
                    } catch (Exception e) {
                        BaseActivity.showToast(getActivity(), "No app available to show this page!");
                    }
                }
            });

            // HomeActivity turns view_id 102 into the download screen for this movie.
            getView().findViewById(R.id.download_torrents).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The broadcast carries the movie object itself; Movie is read back with
                    // getSerializable elsewhere in this class, so it is Serializable.
                    Intent downloadScreen = new Intent("ag.yts.app.switchview");
                    downloadScreen.putExtra("view_id", 102);
                    downloadScreen.putExtra("movie", movie);
                    getActivity().sendBroadcast(downloadScreen);
                }
            });

            getView().findViewById(R.id.movie_trailer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no movie or no trailer code, the click does nothing.
                    if (movie != null && movie.getYt_trailer_code() != null) {
                        HashMap<String, Object> cleverTapProperties = new HashMap<>();
                        cleverTapProperties.put("Screen", "Details");
                        SYNE.cleverTapEvent("Trailer", cleverTapProperties);

                        Intent youtubeTrailerIntent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://www.youtube.com/watch?v=" + movie.getYt_trailer_code()));

                        // Checks for a handling app before starting, so the user gets a toast
                        // instead of a crash.
                        if (youtubeTrailerIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(youtubeTrailerIntent);
                        } else {
                            BaseActivity.showToast(getActivity(), "You do not have any applications to play the Youtube Trailer!");
                        }
                    }
                }
            });

            getView().findViewById(R.id.movie_imdb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (movie != null) {
                        // Asks HomeActivity for its full-screen ad before leaving for IMDb.
                        if (getActivity() != null) {
                            ((HomeActivity) getActivity()).loadFullScreenAd();
                        }

                        HashMap<String, Object> cleverTapProperties = new HashMap<>();
                        cleverTapProperties.put("Screen", "Details");
                        SYNE.cleverTapEvent("Imdb", cleverTapProperties);

                        if (movie.getImdb_code() != null) {

                            // Tries the IMDb app's own URI scheme first; if no app takes it, the
                            // same title opens as a web page.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("imdb:///title/" + movie.getImdb_code())));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.imdb.com/title/" + movie.getImdb_code())));
                            }
                        } else {
                            BaseActivity.showToast(getActivity(), "You do not have any applications to view Imdb!");
                        }
                    }
                }
            });

            // Stores the share action as HomeActivity's permissionStatus callback, then calls
            // checkPermissions. The share happens only when the activity invokes that callback,
            // and the status argument is never read.
            getView().findViewById(R.id.share_movie).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).permissionStatus = new Callback<String>() {
                        @Override
                        public void onCallback(int status, @Nullable String response) {
                            HashMap<String, Object> cleverTapProperties = new HashMap<>();
                            cleverTapProperties.put("Screen", "Details");
                            SYNE.cleverTapEvent("Share", cleverTapProperties);

                            DialogUtils.shareMovieGeneric(getActivity(), movie);
                        }
                    };

                    ((HomeActivity) getActivity()).checkPermissions();
                }
            });

            // Kept in a field so transitionInForm can load it and onDestroyView can destroy it.
            moPubView = (MoPubView) getView().findViewById(R.id.adview);
        }
    }

    /**
     * This is for populating text related movie details to the screen
     */
    private void populateMovieDetails() {
        // The whole body sits in one try, so a single failing view lookup skips every field after
        // it; the error is only logged.
        if (movie != null) {
            try {
                ((TextViewRegular) getView().findViewById(R.id.movie_title)).setText(movie.getTitle());
                ((TextViewRegular) getView().findViewById(R.id.movie_year)).setText(Integer.toString(movie.getYear()));

                // A null genre array leaves the three labels as the layout defines them.
                if (movie.getGenres() != null) {
                    // With more than three genres only the last three are shown, so [A, B, C, D,
                    // E] reads C, D, E. Otherwise each label shows the genre at its own index and
                    // is hidden when the array is too short.
                    if (movie.getGenres().length > 3) {
                        ((View) getView().findViewById(R.id.genre_one).getParent()).setVisibility(View.VISIBLE);
                        ((TextViewRegular) getView().findViewById(R.id.genre_one)).setText(movie.getGenres()[movie.getGenres().length - 3]);

                        ((View) getView().findViewById(R.id.genre_two).getParent()).setVisibility(View.VISIBLE);
                        ((TextViewRegular) getView().findViewById(R.id.genre_two)).setText(movie.getGenres()[movie.getGenres().length - 2]);

                        ((View) getView().findViewById(R.id.genre_three).getParent()).setVisibility(View.VISIBLE);
                        ((TextViewRegular) getView().findViewById(R.id.genre_three)).setText(movie.getGenres()[movie.getGenres().length - 1]);
                    } else {
                        if (movie.getGenres().length > 0) {
                            ((View) getView().findViewById(R.id.genre_one).getParent()).setVisibility(View.VISIBLE);
                            ((TextViewRegular) getView().findViewById(R.id.genre_one)).setText(movie.getGenres()[0]);
                        } else {
                            ((View) getView().findViewById(R.id.genre_one).getParent()).setVisibility(View.GONE);
                        }

                        if (movie.getGenres().length > 1) {
                            ((View) getView().findViewById(R.id.genre_two).getParent()).setVisibility(View.VISIBLE);
                            ((TextViewRegular) getView().findViewById(R.id.genre_two)).setText(movie.getGenres()[1]);
                        } else {
                            ((View) getView().findViewById(R.id.genre_two).getParent()).setVisibility(View.GONE);
                        }

                        if (movie.getGenres().length > 2) {
                            ((View) getView().findViewById(R.id.genre_three).getParent()).setVisibility(View.VISIBLE);
                            ((TextViewRegular) getView().findViewById(R.id.genre_three)).setText(movie.getGenres()[2]);
                        } else {
                            ((View) getView().findViewById(R.id.genre_three).getParent()).setVisibility(View.GONE);
                        }
                    }
                }

                ((TextViewRegular) getView().findViewById(R.id.rating_text)).setText(Float.toString(movie.getRating()));
                // n ends as the index of the last star drawn full, or -1 when none is.
                int n = -1;
                for (int i = 0; i < ratingImages.length; i++) {
                    // Comparing the int index with the float rating lights every index below it:
                    // 7.3 lights indexes 0 through 7, which is eight stars.
                    if (i < movie.getRating()) {
                        ((ImageView) getView().findViewById(ratingImages[i])).setImageResource(R.drawable.ic_star_full);
                        n++;
                    } else {
                        ((ImageView) getView().findViewById(ratingImages[i])).setImageResource(android.R.color.transparent);
                    }
                }

                // For a fractional rating, the last lit star becomes a half star unless the
                // fraction is above 0.5. A rating of 7.3 ends as seven full stars and a half, 7.6
                // keeps eight full, and 7.0 lit only indexes 0 to 6 and is skipped here.
                if (n >= 0 && movie.getRating() - (int) movie.getRating() > 0f && n < ratingImages.length) {
                    if (movie.getRating() - (int) movie.getRating() > 0.5f) {
                        ((ImageView) getView().findViewById(ratingImages[n])).setImageResource(R.drawable.ic_star_full);
                    } else {
                        ((ImageView) getView().findViewById(ratingImages[n])).setImageResource(R.drawable.ic_star_half);
                    }
                }

                ((TextViewRegular) getView().findViewById(R.id.movie_runtime)).setText(Integer.toString(movie.getRuntime()) + " minutes");
                ((TextViewRegular) getView().findViewById(R.id.movie_mpa_rating)).setText((movie.getMpa_rating() != null && !movie.getMpa_rating().isEmpty()) ? movie.getMpa_rating() : "-");
                ((TextViewRegular) getView().findViewById(R.id.movie_language)).setText(movie.getLanguage());

                ((TextViewRegular) getView().findViewById(R.id.movie_about)).setText(movie.getDescription_full());
            } catch (Exception e) {
                // The stack trace printed next is the only record of which lookup failed.
                Log.e("Picasso Exception", "Exception while loading Url!!");
                e.printStackTrace();
            }
        }
    }

    /**
     * This is the animation when user backs out of the fragment
     */
    private void titleOutAnimation(final Animation.AnimationListener animationListener) {
        // Any exception still calls the listener with null, so the back press completes even when
        // the animation can't run.
        try {
            // Without a movie, coordinates or view there is nothing to reverse, so the else branch
            // calls the listener straight away.
            if (movie != null && viewCoordinates != null && getView() != null) {
                ((ScrollView) getView().findViewById(R.id.scroll_content_layout)).smoothScrollTo(0, 0);

                // Timeline from the back press: the scroll to the top starts now, and the form
                // fades out at 150 ms. At 400 ms the cover swaps to the sprite, which shrinks back
                // to the source coordinates over 300 ms, so the listener fires about 700 ms in.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            // The real cover stays in the layout but hidden; only the sprite
                            // moves.
                            getView().findViewById(R.id.movie_cover_actual).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.movie_cover_sprite).setVisibility(View.VISIBLE);

                            // Starts from the sprite's current scale and translation and ends at
                            // scale 1 at the source x and y.
                            AnimationUtils.ResizeTranslateAnimation resizeAnimation = new AnimationUtils.ResizeTranslateAnimation(getView().findViewById(R.id.movie_cover_sprite), getView().findViewById(R.id.movie_cover_sprite).getScaleX(), 1f, getView().findViewById(R.id.movie_cover_sprite).getTranslationX(), getView().findViewById(R.id.movie_cover_sprite).getTranslationY(), viewCoordinates.getX(), viewCoordinates.getY());
                            resizeAnimation.setDuration(300);
                            // The caller's listener is tied to this last animation, so
                            // backCompleted waits until the cover has finished moving.
                            if (animationListener != null) {
                                resizeAnimation.setAnimationListener(animationListener);
                            }

                            getView().findViewById(R.id.movie_cover_sprite).startAnimation(resizeAnimation);
                        }
                    }
                }, 400);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionOutForm();
                    }
                }, 150);

                // The title fades over 400 ms alongside the other steps. It is then set invisible,
                // because an AlphaAnimation returns the view to full opacity when it ends.
                if (fadeTitle) {
                    AlphaAnimation alphaAnimationFadeOut = new AlphaAnimation(1f, 0f);
                    alphaAnimationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (getView() != null) {
                                getView().findViewById(R.id.title_group_layout).setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    alphaAnimationFadeOut.setDuration(400);

                    getView().findViewById(R.id.title_group_layout).startAnimation(alphaAnimationFadeOut);
                }
            } else {
                if (animationListener != null) {
                    animationListener.onAnimationEnd(null);
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Something Failed -.-");

            if (animationListener != null) {
                animationListener.onAnimationEnd(null);
            }
        }
    }

    /**
     * This is the animation when user transits into the fragment
     */
    private void titleInAnimation() {
        try {
            if (movie != null && viewCoordinates != null && getView() != null) {
                // Posting to the cover view delays the work until after layout, so getHeight and
                // getX below return measured values instead of 0.
                getView().findViewById(R.id.movie_cover_actual).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            // The form is hidden now and brought back by transitionInForm once the
                            // cover lands.
                            getView().findViewById(R.id.movie_year).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.download_layout).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.scroll_content).setVisibility(View.INVISIBLE);

                            // The sprite starts at exactly the size of the source view.
                            getView().findViewById(R.id.movie_cover_sprite).getLayoutParams().width = (int) viewCoordinates.getWidth();
                            getView().findViewById(R.id.movie_cover_sprite).getLayoutParams().height = (int) viewCoordinates.getHeight();

                            // The sprite only gets a drawable when the adapter left one; the cover
                            // and background images are always requested. Setting the static field
                            // back to null means a later instance won't reuse this drawable.
                            if (HomeMoviesAdapter.movieCover != null) {
                                ((RoundedImageView) getView().findViewById(R.id.movie_cover_sprite)).setImageDrawable(HomeMoviesAdapter.movieCover);

                                HomeMoviesAdapter.movieCover = null;
                            }
                            Picasso.with(getContext()).load(movie.getMedium_cover_image()).fit().centerCrop().placeholder(R.drawable.rounded_corners_rectangle_white_tiny).into((ImageView) getView().findViewById(R.id.movie_cover_actual));
                            Picasso.with(getContext()).load(movie.getMedium_cover_image()).fit().centerCrop().into((ImageView) getView().findViewById(R.id.movie_background));

                            // Ratio of the laid-out cover height to the source height. A 600 px
                            // cover from a 300 px source gives 2, so the sprite doubles in size
                            // while it moves.
                            float scaleFactor = getView().findViewById(R.id.movie_cover_actual).getHeight() / viewCoordinates.getHeight();
                            final float[] initialXY = new float[2];

                            // 5 dp converted to pixels, used as a small correction in each target
                            // position below.
                            float draggedOffset = ImageCommonUtilities.convertDpToPixel(5, getContext());

                            // A shrinking sprite (factor below 1) subtracts a quarter of its
                            // scaled size from the cover's x and the scroll area's y. A growing
                            // one adds the cover's left margin (halved when fromGrid is set) and
                            // the status bar height. Each case also applies its own dp correction.
                            if (scaleFactor < 1) {
                                initialXY[0] = getView().findViewById(R.id.movie_cover_actual).getX() - (viewCoordinates.getWidth() * scaleFactor) / 4 + 1.5f * draggedOffset;
                                initialXY[1] = getView().findViewById(R.id.scroll_content_layout).getY() - (viewCoordinates.getHeight() * scaleFactor) / 4 + 2f * draggedOffset;
                            } else {
                                if (!fromGrid) {
                                    initialXY[0] = getView().findViewById(R.id.movie_cover_actual).getX() + ((LinearLayout.LayoutParams) getView().findViewById(R.id.movie_cover_actual).getLayoutParams()).leftMargin;
                                    initialXY[1] = getView().findViewById(R.id.scroll_content_layout).getY() + SYNE.getStatusBarHeight(getContext()) + 1f * draggedOffset;
                                } else {
                                    initialXY[0] = getView().findViewById(R.id.movie_cover_actual).getX() + ((LinearLayout.LayoutParams) getView().findViewById(R.id.movie_cover_actual).getLayoutParams()).leftMargin / 2;
                                    initialXY[1] = getView().findViewById(R.id.scroll_content_layout).getY() + SYNE.getStatusBarHeight(getContext()) - 2 * draggedOffset;
                                }
                            }

                            // Places the sprite over the source position before it starts to move.
                            getView().findViewById(R.id.movie_cover_sprite).setTranslationX(viewCoordinates.getX());
                            getView().findViewById(R.id.movie_cover_sprite).setTranslationY(viewCoordinates.getY());

                            // 150 ms later the sprite grows from scale 1 at the source position to
                            // scaleFactor at initialXY, over 300 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() != null) {
                                        AnimationUtils.ResizeTranslateAnimation resizeAnimation = new AnimationUtils.ResizeTranslateAnimation(getView().findViewById(R.id.movie_cover_sprite), 1f, scaleFactor, viewCoordinates.getX(), viewCoordinates.getY(), initialXY[0], initialXY[1]);
                                        resizeAnimation.setDuration(300);
                                        getView().findViewById(R.id.movie_cover_sprite).startAnimation(resizeAnimation);
                                        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // On landing the sprite hands over to the real
                                                // cover, and the rest of the form animates in.
                                                if (getView() != null) {
                                                    getView().findViewById(R.id.movie_cover_sprite).setVisibility(View.INVISIBLE);
                                                    getView().findViewById(R.id.movie_cover_actual).setVisibility(View.VISIBLE);
                                                    transitionInForm();
                                                }
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }
                                }
                            }, 150);
                        }
                    }
                });

                // Runs at once, before the posted work, so the title stays hidden during the whole
                // cover move; transitionInForm fades it back in.
                if (fadeTitle) {
                    getView().findViewById(R.id.title_group_layout).setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Something Failed -.-");
        }
    }

    /**
     * This is the animation when user transits into the fragment
     */
    private void transitionInForm() {
        if (getView() != null) {
            // The three form views get identical values, so they move together. transitionOutForm
            // runs the mirror call with the two range values swapped, false as the last flag and
            // 200 in place of 400.
            AnimationUtils.translateFadeView(getView().findViewById(R.id.scroll_content), 0, 0, 0.3f, 0f, Animation.RELATIVE_TO_SELF, 400, 0, true);
            AnimationUtils.translateFadeView(getView().findViewById(R.id.movie_year), 0, 0, 0.3f, 0f, Animation.RELATIVE_TO_SELF, 400, 0, true);
            AnimationUtils.translateFadeView(getView().findViewById(R.id.download_layout), 0, 0, 0.3f, 0f, Animation.RELATIVE_TO_SELF, 400, 0, true);

            if (fadeTitle) {
                // The view is made visible first because titleInAnimation set it invisible.
                AlphaAnimation alphaAnimationFadeIn = new AlphaAnimation(0f, 1f);
                alphaAnimationFadeIn.setDuration(200);

                getView().findViewById(R.id.title_group_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.title_group_layout).startAnimation(alphaAnimationFadeIn);
            }

            // The banner loads only after the enter animation finishes, so when that animation
            // doesn't run (no movie or coordinates) no ad is requested.
            moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
            moPubView.loadAd();
            moPubView.setBannerAdListener(this);
        }
    }

    /**
     * This is the animation when user backs out of the fragment
     */
    private void transitionOutForm() {
        if (getView() != null) {
            // Only scroll_content carries a listener. When its animation ends, all three form
            // views are set invisible so they stay hidden afterwards.
            AnimationUtils.translateFadeView(getView().findViewById(R.id.scroll_content), 0, 0, 0f, 0.3f, Animation.RELATIVE_TO_SELF, 200, 0, false).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null) {
                        getView().findViewById(R.id.movie_year).setVisibility(View.INVISIBLE);
                        getView().findViewById(R.id.download_layout).setVisibility(View.INVISIBLE);
                        getView().findViewById(R.id.scroll_content).setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            AnimationUtils.translateFadeView(getView().findViewById(R.id.movie_year), 0, 0, 0f, 0.3f, Animation.RELATIVE_TO_SELF, 200, 0, false);
            AnimationUtils.translateFadeView(getView().findViewById(R.id.download_layout), 0, 0, 0f, 0.3f, Animation.RELATIVE_TO_SELF, 200, 0, false);
        }
    }

    /**
     * This populates the Api related data entered
     *
     * @param movie Movie POJO
     */
    private void populateApiData(Movie movie) {
        // Uses the movie from the detail response, not the field, and fills the trailer thumbnail,
        // the download count and the cast.
        if (movie != null && getView() != null) {
            try {
                // centerInside keeps the whole screenshot visible in the trailer button. The next
                // line groups the download count in threes, so 1234567 becomes 1,234,567 where the
                // locale uses commas.
                Picasso.with(getContext()).load(movie.getMedium_screenshot_image2()).fit().centerInside().into((ImageView) getView().findViewById(R.id.movie_trailer));

                ((TextViewRegular) getView().findViewById(R.id.movie_downloads)).setText(new DecimalFormat("#,###,###,###,###").format(movie.getDownload_count()));

                // Slot i of both arrays belongs to the same cast card, so covers and names are
                // indexed together by n.
                int castCovers[] = new int[]{R.id.cast_one_picture, R.id.cast_two_picture, R.id.cast_three_picture, R.id.cast_four_picture};
                int castNames[] = new int[]{R.id.cast_one_name, R.id.cast_two_name, R.id.cast_three_name, R.id.cast_four_name};

                // An empty or null cast hides the whole cast section, the third ancestor of the
                // first picture, with GONE.
                if (movie.getCast() != null && movie.getCast().size() > 0) {
                    int n = 0;
                    // Fills at most four slots in list order, skipping members without a small
                    // image. With six members where the second lacks one, the slots get members
                    // one, three, four and five, and the sixth is ignored.
                    for (MoviesCast moviesCast : movie.getCast()) {
                        if (moviesCast.getUrl_small_image() != null && n < castCovers.length) {
                            Picasso.with(getContext()).load(moviesCast.getUrl_small_image()).fit().centerCrop().into((CircularImageView) getView().findViewById(castCovers[n]));

                            ((TextViewRegular) getView().findViewById(castNames[n])).setText(moviesCast.getName());
                            n++;
                        }
                    }

                    // Unused slots are made invisible, not gone, so the filled cards keep their
                    // positions.
                    for (int i = n; i < castCovers.length; i++) {
                        ((View) getView().findViewById(castCovers[i]).getParent()).setVisibility(View.INVISIBLE);
                    }
                } else {
                    ((View) getView().findViewById(R.id.cast_one_picture).getParent().getParent().getParent()).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", "Something went wrong");
            }
        }
    }

    /**
     * This method populates the extra details that are not present with the current movie details
     */
    private void getMovieDetails(Movie movie) {
        if (movie != null) {
            // Builds the request for this movie's id, with a response object made from the context
            // and a callback that receives it when the call finishes.
            getMovieDetailsRequest = new GetMovieDetailsRequest(movie.getId(), new GetMovieDetailsResponse(getContext()), new ApiCallback<GetMovieDetailsResponse>() {
                @Override
                public void onSuccess(int responseCode, GetMovieDetailsResponse apiResponse) {
                    // A success without a movie, or any failure, leaves the thumbnail, download
                    // count and cast as the layout had them.
                    if (apiResponse.getMovie() != null) {
                        populateApiData(apiResponse.getMovie());
                    }
                }

                @Override
                public void onFailure(int responseCode, @Nullable Throwable e) {
                }
            });

            // Runs on the app's shared parallel executor, so this method returns before the data
            // arrives.
            getMovieDetailsRequest.makeCall(SYNE.getParallelExecutorServiceInstance());
        }
    }

    /**
     * The method is called when the view is created. Initialize the dependent object here
     *
     * @param view               The Root view.
     * @param savedInstanceState The Saved instance state
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired and the animation started before the fetch begins, so the layout is
        // ready whenever populateApiData runs.
        initViews();
        getMovieDetails(movie);
    }

    /**
     * The tag name to be shown in back stack of activity
     *
     * @return The tag name
     */
    @Override
    public String createTag() {
        return tag;
    }

    /**
     * Called when the user backKeys the screen
     *
     * @param backCallback callback on when this backPress handling is done
     */
    @Override
    public void onBackPressed(final BackCallback backCallback) {
        // Only the first press animates. Later presses return without calling their backCallback,
        // leaving the first press's callback to finish the navigation.
        if (!isBacked) {
            isBacked = true;
            titleOutAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reached after the exit animation, or at once with null when
                    // titleOutAnimation can't animate.
                    backCallback.backCompleted();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The banner callbacks only log; none of them changes the layout.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.d("MoPub Ad", "Ad Loaded");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("MoPub Ad", "Ad Failed");
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.d("MoPub Ad", "Ad Clicked");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.d("MoPub Ad", "Ad Expanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.d("MoPub Ad", "Ad Collapsed");
    }
}
