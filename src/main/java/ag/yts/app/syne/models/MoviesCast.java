package ag.yts.app.syne.models;

import java.io.Serializable;

/**
 * One cast member of a movie; the field names are the API's JSON keys.
 */
public class MoviesCast implements Serializable {

	private String name;
	private String url_small_image;

	public String getName() {
		return name;
	}

	public String getUrl_small_image() {
		return url_small_image;
	}
}
