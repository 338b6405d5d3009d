/*
 * Stand-in for Google Play services, which no machine here has: the result of a failed
 * connection.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
