package ag.yts.app.syne.models;

import java.io.Serializable;

/**
 * One torrent of a movie; the field names are the API's JSON keys.
 */
public class Torrent implements Serializable {

	private String url;
	private String hash;
	private String quality;
	private String size;

	public String getUrl() {
		return url;
	}

	public String getHash() {
		return hash;
	}

	public String getQuality() {
		return quality;
	}

	public String getSize() {
		return size;
	}
}
