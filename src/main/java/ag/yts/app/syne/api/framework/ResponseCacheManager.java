/*
 * A static in-memory map from cache identifier to response, shared by every request and lasting as
 * long as the process. It never expires entries; callers such as makeCall check age themselves.
 */
package ag.yts.app.syne.api.framework;

import java.util.HashMap;

public class ResponseCacheManager {
    private static HashMap<String, Cacheable> cacheMap = new HashMap<>();

    /**
     * Non-Cacheable responses are ignored. A repeated identifier replaces the earlier entry.
     */
    public static void cacheResponse(AbsApiResponse cacheableApiResponse) {
        if (cacheableApiResponse instanceof Cacheable) {
            cacheMap.put(((Cacheable)cacheableApiResponse).getCacheIdentifier(),
                    (Cacheable)cacheableApiResponse);
        }
    }

    public static AbsApiResponse getCachedResponseForUrl(String apiUrl) {
        return (AbsApiResponse) cacheMap.get(apiUrl);
    }

    public static void invalidateCacheForUrl(String apiUrl) {
        cacheMap.remove(apiUrl);
    }

    public static void invalidateAll() {
        // Replaces the map instead of clearing it.
        cacheMap = new HashMap<>();
    }
}
