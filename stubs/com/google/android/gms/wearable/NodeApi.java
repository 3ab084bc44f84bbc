/*
 * Stand-in for Play services' NodeApi: the connected nodes are the running listener services.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports each running listener service of this stub's in-process data layer as a connected node,
 * with the result ready at once, unlike Play services, which reports the devices connected over
 * the wearable network.
 */
public class NodeApi {

	public static class GetConnectedNodesResult implements Result {
		private final List<Node> nodes;

		GetConnectedNodesResult(List<Node> nodes) {
			this.nodes = nodes;
		}

		public List<Node> getNodes() {
			return nodes;
		}
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		List<Node> nodes = new ArrayList<>();
		for (WearableListenerService service : DataLayer.services) {
			nodes.add(service.node);
		}
		return new PendingResult<>(new GetConnectedNodesResult(nodes));
	}
}
