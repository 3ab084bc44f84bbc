/*
 * Stand-in for Play services' Result: what a PendingResult hands on.
 */
package com.google.android.gms.common.api;

public interface Result {
}
