/*
 * Shows a movie's torrent downloads grouped by quality and sends taps to magnet links, torrent
 * URLs, Play Store searches or a help panel. The Movie arrives in the argument bundle through
 * newInstance and setArguments. Once the view exists, initViews wires the buttons and starts a
 * banner ad. populateDownloadDetails then hides the 720p, 1080p and 3D rows and shows only those
 * with a matching torrent, storing that Torrent as the row's view tag. The click handlers read the
 * Torrent back from those tags, so a row without a tag opens nothing. Back presses first close an
 * open help panel before the host handles navigation.
 */
package ag.yts.app.syne.fragments;

import ag.yts.app.syne.IBackPressInterceptor;
import ag.yts.app.syne.R;
import ag.yts.app.syne.SYNE;
import ag.yts.app.syne.activities.BaseActivity;
import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.models.Movie;
import ag.yts.app.syne.models.Torrent;
import ag.yts.app.syne.utils.AnimationUtils;
import ag.yts.app.syne.utils.ui.TextViewRegular;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

/**
 * Implements IBackPressInterceptor so the host activity can consult it on back, and
 * BannerAdListener so moPubView reports banner events to the logging callbacks at the end.
 */
public class MovieDownloadFragment extends BaseFragment implements IBackPressInterceptor, MoPubView.BannerAdListener {

    /**
     * Banner view looked up at the end of initViews and destroyed in onDestroyView; it stays null
     * if initViews never reached that point.
     */
    private MoPubView moPubView;
    /**
     * Read from the "movie" argument; stays null when the bundle lacks that key, and
     * populateDownloadDetails then leaves the layout as inflated.
     */
    private Movie movie;

    /**
     * Passes the bundle through the overridden setArguments, so movie is filled in as soon as the
     * fragment is built.
     */
    public static MovieDownloadFragment newInstance(Bundle movieDetails) {
        MovieDownloadFragment fragment = new MovieDownloadFragment();
        fragment.setArguments(movieDetails);
        return fragment;
    }

    /**
     * Overridden so the Movie is deserialized whenever arguments are set; args must be non-null
     * because containsKey is called on it directly.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args.containsKey("movie")) {
            movie = (Movie) args.getSerializable("movie");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_movie_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first so the listeners exist; populateDownloadDetails then sets the row
        // visibility and tags that those listeners read on click.
        initViews();
        populateDownloadDetails();
    }

    private void initViews() {
        // On API 19 and above, the header gets a top margin and the scroll content a top padding
        // equal to the status bar height, so both start below the status bar area.
        if (Build.VERSION.SDK_INT >= 19) {
            ((RelativeLayout.LayoutParams) getView().findViewById(R.id.header).getLayoutParams())
                    .setMargins(0, SYNE.getStatusBarHeight(getActivity()), 0, 0);
            ((ViewGroup) getView().findViewById(R.id.scroll_content))
                    .setPadding(0, SYNE.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (getView() != null) {
            // Consume touches so they do not reach views underneath this fragment.
            getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // Every download button follows the same order: ask the host for a full-screen ad, log
            // a "Download Movie" event with screen, type and quality, then act only if the
            // matching row has a Torrent tag. The cast requires the host activity to be a
            // HomeActivity.
            getView().findViewById(R.id.hd_magnet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).loadFullScreenAd();
                    }
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Magnet");
                    evt.put("Quality", "720P");
                    SYNE.cleverTapEvent("Download Movie", evt);
                    // The tag is set by populateDownloadDetails. A null tag means no 720p torrent
                    // was found, so no magnet link is generated, although the ad request and the
                    // event above have already happened.
                    if (getView() != null && getView().findViewById(R.id.hd_layout).getTag() != null) {
                        BaseActivity.generateMagnetLink(getActivity(), movie.getSlug(), (Torrent) getView().
                                findViewById(R.id.hd_layout).getTag());
                    }
                }
            });
            getView().findViewById(R.id.full_hd_magnet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).loadFullScreenAd();
                    }
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Magnet");
                    evt.put("Quality", "1080P");
                    SYNE.cleverTapEvent("Download Movie", evt);
                    // Same flow for the 1080p row, using the Torrent tagged on full_hd_layout.
                    if (getView() != null && getView().findViewById(R.id.full_hd_layout).getTag() != null) {
                        BaseActivity.generateMagnetLink(getActivity(), movie.getSlug(), (Torrent) getView().
                                findViewById(R.id.full_hd_layout).getTag());
                    }
                }
            });
            getView().findViewById(R.id.three_d_magnet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).loadFullScreenAd();
                    }
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Magnet");
                    evt.put("Quality", "3D");
                    SYNE.cleverTapEvent("Download Movie", evt);
                    // Same flow for the 3D row, using the Torrent tagged on three_d_layout.
                    if (getView() != null && getView().findViewById(R.id.three_d_layout).getTag() != null) {
                        BaseActivity.generateMagnetLink(getActivity(), movie.getSlug(), (Torrent) getView().
                                findViewById(R.id.three_d_layout).getTag());
                    }
                }
            });
            // Torrent buttons differ from magnet buttons only in the final step: they open the
            // tagged Torrent's URL with ACTION_VIEW instead of building a magnet link from the
            // movie slug.
            getView().findViewById(R.id.hd_torrent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).loadFullScreenAd();
                    }
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Torrent");
                    evt.put("Quality", "720P");
                    SYNE.cleverTapEvent("Download Movie", evt);
                    if (getView() != null && getView().findViewById(R.id.hd_layout).getTag() != null) {
                        Intent downloadTorrent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(((Torrent) getView().
                                        findViewById(R.id.hd_layout).getTag())
                                        .getUrl()));
                        // resolveActivity returns null when no installed app handles the URL;
                        // startActivity is then skipped, which avoids an
                        // ActivityNotFoundException, and the tap has no visible effect.
                        if (downloadTorrent.resolveActivity(getActivity().getPackageManager()) != null)
                            startActivity(downloadTorrent);
                    }
                }
            });
            getView().findViewById(R.id.full_hd_torrent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).loadFullScreenAd();
                    }
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Torrent");
                    evt.put("Quality", "1080P");
                    SYNE.cleverTapEvent("Download Movie", evt);
                    if (getView() != null && getView().findViewById(R.id.full_hd_layout).getTag() != null) {
                        Intent downloadTorrent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(((Torrent) getView().
                                        findViewById(R.id.full_hd_layout).getTag())
                                        .getUrl()));
                        // Same check as the 720p button: start only if some app can open the URL.
                        if (downloadTorrent.resolveActivity(getActivity().getPackageManager()) != null)
                            startActivity(downloadTorrent);
                    }
                }
            });
            getView().findViewById(R.id.three_d_torrent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).loadFullScreenAd();
                    }
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Torrent");
                    evt.put("Quality", "3D");
                    SYNE.cleverTapEvent("Download Movie", evt);
                    if (getView() != null && getView().findViewById(R.id.three_d_layout).getTag() != null) {
                        Intent downloadTorrent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(((Torrent) getView().
                                        findViewById(R.id.three_d_layout).getTag())
                                        .getUrl()));
                        // Same check as the 720p button: start only if some app can open the URL.
                        if (downloadTorrent.resolveActivity(getActivity().getPackageManager()) != null)
                            startActivity(downloadTorrent);
                    }
                }
            });
            // Replaces the listener set on the same back view earlier in this method; both call
            // onBackPressed on the host, so the behaviour is unchanged.
            getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // Toggles the help panel. Any visibility other than GONE counts as open and collapses
            // over 300 ms; otherwise it expands over 500 ms, with the screen height passed to
            // expandVertical. onBackPressed depends on this same toggle.
            getView().findViewById(R.id.download_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    SYNE.cleverTapEvent("Download Help", evt);
                    if (getView() != null) {
                        if (getView().findViewById(R.id.help_expandable_layout).getVisibility() != View.GONE) {
                            AnimationUtils.collapseVertical(getView().findViewById(R.id.help_expandable_layout), 300);
                        } else {
                            AnimationUtils.expandVertical(getView().findViewById(R.id.help_expandable_layout),
                                    BaseActivity.getScreenHeight(getActivity()), 500);
                        }
                    }
                }
            });
            getView().findViewById(R.id.search_market_torrent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Torrent Apps");
                    SYNE.cleverTapEvent("Search Market", evt);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://search?q=torrent"));
                    if (goToMarket.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(goToMarket);
                    } else {
                        BaseActivity.showToast(getActivity(),
                                "You do not have play store on your phone!");
                    }
                }
            });

            // Same as the button above, but searches for torrent remote apps; %20 is the
            // URL-encoded space in the query.
            getView().findViewById(R.id.search_market_torrent_remote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> evt = new HashMap<>();
                    evt.put("Screen", "Download");
                    evt.put("Type", "Torrent Remote Apps");
                    SYNE.cleverTapEvent("Search Market", evt);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://search?q=torrent%20remote"));
                    if (goToMarket.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(goToMarket);
                    } else {
                        BaseActivity.showToast(getActivity(),
                                "You do not have play store on your phone!");
                    }
                }
            });

            // The banner is configured, loaded, and then given this fragment as its listener, so
            // its events reach the onBanner callbacks below.
            moPubView = (MoPubView) getView().findViewById(R.id.adviewdownload);
            moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
            moPubView.loadAd();
            moPubView.setBannerAdListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // moPubView is null when the banner setup never ran; otherwise it is destroyed before the
        // fragment's view hierarchy is torn down.
        if (moPubView != null) {
            moPubView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Example: torrents with qualities "720p" and "3D" make the hd and three_d rows visible with
     * their sizes and leave full_hd GONE. Each Torrent goes through all three checks
     * independently, so a later torrent of the same quality overwrites the earlier row's tag and
     * size.
     */
    private void populateDownloadDetails() {
        if (movie != null) {
            View hdLayout = getView().findViewById(R.id.hd_layout);
            View fullHdLayout = getView().findViewById(R.id.full_hd_layout);
            View threeDLayout = getView().findViewById(R.id.three_d_layout);
            // All rows start hidden, so only qualities present in the list become visible; a null
            // torrent list leaves all three hidden.
            hdLayout.setVisibility(View.GONE);
            fullHdLayout.setVisibility(View.GONE);
            threeDLayout.setVisibility(View.GONE);
            if (movie.getTorrents() != null) {
                for (Torrent movieTorrent : movie.getTorrents()) {
                    // Substring match, so both "720p" and "720" select the hd row.
                    if (movieTorrent.getQuality().contains("720")) {
                        hdLayout.setVisibility(View.VISIBLE);
                        hdLayout.setTag(movieTorrent);
                        ((TextViewRegular) getView().findViewById(R.id.hd_size)).setText(movieTorrent.getSize());
                    }
                    if (movieTorrent.getQuality().contains("1080")) {
                        fullHdLayout.setVisibility(View.VISIBLE);
                        fullHdLayout.setTag(movieTorrent);
                        ((TextViewRegular) getView().findViewById(R.id.full_hd_size)).setText(movieTorrent.getSize());
                    }
                    // Both "3d" and "3D" select this row.
                    if (movieTorrent.getQuality().contains("3d") || movieTorrent.getQuality().contains("3D")) {
                        threeDLayout.setVisibility(View.VISIBLE);
                        threeDLayout.setTag(movieTorrent);
                        ((TextViewRegular) getView().findViewById(R.id.three_d_size)).setText(movieTorrent.getSize());
                    }
                }
            }
        }
    }

    @Override
    public String createTag() {
        // Fixed tag string, the same for every instance.
        return "Movie Download";
    }

    /**
     * If the help panel is open, a simulated tap on download_help collapses it, which also logs a
     * Download Help event. backCallback is not called, so this press goes no further. With the
     * panel closed, or with no view, backHandled is called.
     */
    @Override
    public void onBackPressed(IBackPressInterceptor.BackCallback backCallback) {
        if (getView() != null && getView().findViewById(R.id.help_expandable_layout).getVisibility()
                != View.GONE) {
            getView().findViewById(R.id.download_help).performClick();
        } else {
            backCallback.backHandled();
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        // The banner callbacks only log under the "MoPub Ad" tag; none of them changes the layout.
        Log.d("MoPub Ad", "Ad Loaded");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The error code is not logged, and no retry is started here.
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
