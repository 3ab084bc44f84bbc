/*
 * Stand-in for Play services' DataItem: a put item, addressed by a wear:// URI whose path is the
 * item's path.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
	private final String path;
	final DataMap dataMap;

	DataItem(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}

	public Uri getUri() {
		return new Uri.Builder().scheme("wear").path(path).build();
	}

	@Override
	public String toString() {
		return path + " " + dataMap;
	}
}
