/*
 * Shared settings for the API layer: timeouts, server base addresses, and integer and string code
 * tables. SOCKET_TIMEOUT, BASE_API_URL and shouldDebug are mutable statics, so changes apply
 * process-wide to every later request. AbsApiGetRequest reads the timeouts for each call and its
 * subclasses read BASE_API_URL for each address.
 */
package ag.yts.app.syne.api.framework;

import android.util.Log;

public class Commons {
    public static final int CONNECTION_TIMEOUT = 30; // Seconds
    /**
     * Not final, because AbsApiGetRequest raises it to BACKUP_SOCKET_TIMEOUT after a read timeout.
     * Nothing shown lowers it again.
     */
    public static int SOCKET_TIMEOUT = 30; // Seconds
    public static final int BACKUP_SOCKET_TIMEOUT = 45; // Seconds

    public static boolean shouldDebug = false;

    public static String LOGIN_API_URL = "https://app.example/api/auth/";
    public static String BASE_API_URL = "https://yts.ag/api/";
    public static String LOCAL_API_URL = "http://192.168.1.101:8000/api/v2/";

    public static void setBaseApiURLForDebugging(String localApiURL) {
        localApiURL = (localApiURL.startsWith("http://") || localApiURL.startsWith("https://") ? "" : "http://") + localApiURL +
                        (localApiURL.endsWith("/")? "" : "/");
        if(!localApiURL.endsWith("api/")) {
            localApiURL = localApiURL + "api/";
        }
        BASE_API_URL = localApiURL;

        Log.d("API DEBUG","Debugging to URL " + localApiURL);
    }

    public static void setDebugMode(boolean inDebugMode) {
        shouldDebug = inDebugMode;
    }

    /**
     * Tab indexes run from 0 to 3 with no gaps.
     */
    public static final class SOCIAL_MEDIA_TABS {
        public static final int TAB_FACEBOOK = 0;
        public static final int TAB_TWITTER = 1;
        public static final int TAB_INSTAGRAM = 2;
        public static final int TAB_OTHER = 3;
    }

    /**
     * Failure codes passed to onFailure. Some match HTTP statuses (400, 401, 404, 410, 429), and 1
     * to 4 mark client-side failures. ERROR_CODE_UNKNOWN shares 99 with SUCCESS_CODE_UNKNOWN, so
     * the callback method must be known to read it.
     */
    public static final class ERROR_CODES {
        public static final int ERROR_CODE_OUTDATED_API = 411;
        public static final int ERROR_CODE_UNKNOWN = 99;
        public static final int ERROR_CODE_UNKNOWN_HOST = 1;
        public static final int ERROR_CODE_JSON_EXCEPTION = 2;
        public static final int ERROR_CODE_PARSING_EXCEPTION = 3;
        public static final int ERROR_CODE_SOCKET_TIMEOUT = 4;

        public static final int ERROR_CODE_USER_VERIFICATION_FAILED = 401;

        public static final int ERROR_CODE_NO_DATA_FOUND = 404;

        /**
         * Sent only by onCancelled after cancel() is called.
         */
        public static final int ERROR_CODE_MANUALLY_CANCELED = 999;

        public static final int ERROR_CODE_MISMATCH = 400; // bad request

        public static final int ERROR_CODE_OFFER_EXPIRED = 410;

        public static final int ERROR_CODE_TOO_MANY_SIGN_UP_ATTEMPTS = 429;



    }

    /**
     * AbsApiGetRequest sends 200 for a freshly parsed response and 210 for an in-memory copy.
     */
    public static final class SUCCESS_CODES {
        public static final int SUCCESS_CODE_UNKNOWN = 99;
        public static final int SUCCESS_CODE_IMPROPER = 201;
        public static final int SUCCESS_CODE_PROPER = 200;
        public static final int SUCCESS_CODE_CACHED_RESPONSE = 210;
    }
    /**
     * The values 300 to 303 do not overlap with the success or error codes above.
     */
    public static final class CALLBACK_CODES {
        public static final int CALLBACK_OK = 300;
        public static final int CALLBACK_ERROR = 301;
        public static final int CALLBACK_ACTION = 302;
        public static final int CALLBACK_ACTION_SECONDARY = 303;

    }

    /**
     * Action codes run from 350 to 360 in sequence.
     */
    public static final class SOCIAL_POST_ACTIONS {
        public static final int SOCIAL_POST_LIKE = 350;
        public static final int SOCIAL_POST_COMMENT = 351;
        public static final int SOCIAL_POST_DELETE = 352;
        public static final int SOCIAL_POST_REPLY = 353;
        public static final int SOCIAL_POST_UNLIKE = 354;
        public static final int SOCIAL_POST_EDIT = 355;
        public static final int SOCIAL_POST_COMMENT_LIKE = 356;
        public static final int SOCIAL_POST_COMMENT_UNLIKE = 357;
        public static final int SOCIAL_POST_COMMENT_DELETE = 358;
        public static final int SOCIAL_POST_COMMENT_EDIT = 359;
        public static final int SOCIAL_POST_FOLLOWERS = 360;

    }

    /**
     * Endpoint name strings. Some repeat the same text as entries in POST_URLS, such as
     * "social_posts".
     */
    public static final class GET_URLS {
        public static final String BRAND_PROFILE = "brand_profile";
        public static final String BRAND_PHOTOS = "brand_photos";
        public static final String SOCIAL_DETAILS = "social_posts";
        public static final String ACCOUNT_DETAILS = "social_accounts";
        public static final String FACEBOOK_DETAILS = "facebook_posts";
        public static final String TWITTER_DETAILS = "twitter_posts";
        public static final String REVIEWS = "reviews";
        public static final String REVIEWS_FOR_GRAPHICS = "get_reviews_for_graphic";
        public static final String TAGS="get_tags";
    }

    /**
     * Endpoint name strings. None of them end with a slash or a query mark.
     */
    public static final class POST_URLS {
        public static final String SOCIAL_DETAILS = "social_posts";
        public static final String TWITTER_DETAILS = "twitter_details";
        public static final String FACEBOOK_DETAILS = "facebook_details";
        public static final String INSTAGRAM_DETAILS = "instagram_details";
        public static final String UPLOAD_CAPTION = "upload_caption";
        public static final String SPECIAL_CREATIVE = "special_creative";
        public static final String SEND_QUERY = "send_query";
        public static final String SEND_QUERY_FOR_NEW_CLIENT = "send_query_for_new_client";
        public static final String DELETE_RVIEWS_FOR_GRAPHIC = "delete_reviews_for_graphic";

        public static final String LOGIN = "login";

        public static final String UPLOAD_BRAND_PHOTOS = "upload_brand_photos";
        public static final String DELETE_BRAND_PHOTOS = "delete_brand_photos";
        public static final String UPLOAD_BRAND_PHOTO_DETAILES = "brand_photo_details";

        public static final String UPDATE_TAGS = "brand_tags_update";

    }

    /**
     * DELETE_SCHEDULED_POST and SOCIAL_DETAILS end in "/", while the others do not.
     */
    public static final class DELETE_URLS {
        public static final String DELETE_SCHEDULED_POST = "scheduled_post/";
        public static final String SOCIAL_DETAILS = "social_posts/";
        public static final String TWITTER_DETAILS = "twitter";
        public static final String FACEBOOK_DETAILS = "facebook";
        public static final String EVENTS = "events";


    }

    public static final class DELETE_ACCESS_URLS {
        public static final String FACEBOOK_DETAILS = "facebook_details";
        public static final String INSTAGRAM_DETAILS = "instagram_details";
        public static final String TWITTER_DETAILS = "twitter_details";
    }

    public static final class PUSH_URLS {
        /**
         * Ends in "?", so a query string can follow directly.
         */
        public static final String PUSH = "push_notifications/show?";
    }

    /**
     * Media types are numbered 0 for a photo and 1 for a video.
     */
    public static final int MEDIA_TYPE_PHOTO = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    /**
     * EDIT ends in "?", and SOCIAL_DETAILS ends in "/".
     */
    public static final class EDIT_URL {
        public static final String EDIT = "edit?";
        public static final String SOCIAL_DETAILS = "social_posts/";
        public static final String TWITTER_DETAILS = "twitter";
        public static final String FACEBOOK_DETAILS = "facebook";
        public static final String PROMOTIONS = "promotions";
    }

}
