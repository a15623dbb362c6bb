/*
 * Marks responses that ResponseCacheManager may store in memory under their identifier. makeCall
 * compares a copy's age with the first-gen time.
 */
package ag.yts.app.syne.api.framework;

import java.io.Serializable;

public interface Cacheable extends Serializable {
    long getSecondGenInvalidationTimeInMillis();

    long getFirstGenInvalidationTimeInMillis();
    String getCacheIdentifier();

    void setCacheIdentifier(String cacheIdentifier);

}
