/*
 * Stand-in for Play services' DataEventBuffer: the data events of one delivery.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
	private final List<DataEvent> events = new ArrayList<>();

	DataEventBuffer(DataEvent event) {
		events.add(event);
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return events.iterator();
	}

	public void release() {
		events.clear();
	}

	@Override
	public String toString() {
		return "DataEventBuffer" + events.size();
	}
}
