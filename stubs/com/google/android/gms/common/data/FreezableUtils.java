/*
 * Stand-in for Play services' FreezableUtils: copies a buffer's entries into a list that outlives
 * the buffer.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class FreezableUtils {
	public static <T> ArrayList<T> freezeIterable(Iterable<T> iterable) {
		ArrayList<T> list = new ArrayList<>();
		for (T t : iterable) {
			list.add(t);
		}
		return list;
	}
}
