/*
 * Stand-in for the CleverTap analytics SDK: thrown when the app lacks a permission that it needs.
 */
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
