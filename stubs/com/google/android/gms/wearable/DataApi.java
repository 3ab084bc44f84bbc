/*
 * Stand-in for Play services' DataApi: a put data item reaches every running listener service.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class DataApi {

	public static class DataItemResult implements Result {
		private final DataItem dataItem;

		DataItemResult(DataItem dataItem) {
			this.dataItem = dataItem;
		}

		@Override
		public String toString() {
			return "DataItemResult{" + dataItem + "}";
		}
	}

	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		DataItem item = new DataItem(request.path, request.dataMap);
		// Delivered on every put here, even with unchanged data; Play services signals only
		// changed data.
		DataLayer.putDataItem(item);
		return new PendingResult<>(new DataItemResult(item));
	}
}
