/*
 * Stand-in for Google Play services, which no machine here has: an API a client asks for.
 */
package com.google.android.gms.common.api;

public class Api {
}
