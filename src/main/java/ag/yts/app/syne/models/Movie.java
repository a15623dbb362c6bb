/*
 * Gson fills these fields by reflection from the API's keys, and the class has no setters. A key
 * missing from an answer leaves its field at the Java default, so for a list answer
 * getDownload_count gives 0 and getCast gives null. Being Serializable lets a movie travel in a
 * Bundle, as the home screen does when it opens details.
 */
package ag.yts.app.syne.models;

import java.io.Serializable;
import java.util.List;

/**
 * A movie as the API sends it; the field names are the API's JSON keys. The list answer leaves out
 * download_count, the screenshots and the cast, which the details answer brings.
 */
public class Movie implements Serializable {

	private int id;
	private String url;
	private String imdb_code;
	private String title;
	private String slug;
	private int year;
	/**
	 * A float, so a decimal rating in the JSON keeps its fraction.
	 */
	private float rating;
	private int runtime;
	private String[] genres;
	private String description_full;
	private String yt_trailer_code;
	private String language;
	private String mpa_rating;
	private String medium_cover_image;
	private String medium_screenshot_image2;
	private int download_count;
	/**
	 * Each entry's hash is what BaseActivity builds the magnet link from.
	 */
	private List<Torrent> torrents;
	private List<MoviesCast> cast;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getImdb_code() {
		return imdb_code;
	}

	public String getTitle() {
		return title;
	}

	public String getSlug() {
		return slug;
	}

	public int getYear() {
		return year;
	}

	public float getRating() {
		return rating;
	}

	public int getRuntime() {
		return runtime;
	}

	public String[] getGenres() {
		return genres;
	}

	public String getDescription_full() {
		return description_full;
	}

	public String getYt_trailer_code() {
		return yt_trailer_code;
	}

	public String getLanguage() {
		return language;
	}

	public String getMpa_rating() {
		return mpa_rating;
	}

	public String getMedium_cover_image() {
		return medium_cover_image;
	}

	public String getMedium_screenshot_image2() {
		return medium_screenshot_image2;
	}

	public int getDownload_count() {
		return download_count;
	}

	public List<Torrent> getTorrents() {
		return torrents;
	}

	public List<MoviesCast> getCast() {
		return cast;
	}
}
