/*
 * Stand-in for Play services' PutDataRequest: what DataApi.putDataItem stores.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
	final String path;
	final DataMap dataMap;

	PutDataRequest(String path, DataMap dataMap) {
		this.path = path;
		this.dataMap = dataMap;
	}
}
