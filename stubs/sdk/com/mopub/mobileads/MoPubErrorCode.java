/*
 * Stand-in for the MoPub ads SDK: why an ad did not load.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
