/*
 * Stand-in for Play services' Node: one running WearableListenerService of the in-process data
 * layer of stubs/.
 */
package com.google.android.gms.wearable;

public class Node {
	private final String id;

	Node(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Node{" + id + "}";
	}
}
