/*
 * Stand-in for the CleverTap analytics SDK: thrown when the app's manifest lacks the account data.
 */
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
