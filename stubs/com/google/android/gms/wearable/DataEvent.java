/*
 * Stand-in for Play services' DataEvent: one changed data item.
 */
package com.google.android.gms.wearable;

public class DataEvent {
	private final DataItem dataItem;

	DataEvent(DataItem dataItem) {
		this.dataItem = dataItem;
	}

	public DataItem getDataItem() {
		return dataItem;
	}
}
