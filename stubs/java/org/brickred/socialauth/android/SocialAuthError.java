/*
 * Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthError, which cannot
 * be had from a registry. The stand-in sign-in never fails, so nothing makes one.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
