/*
 * Starts resource replacement for one app: it creates a ResourceReplaceNode with a null callback,
 * then submits a task through SailExecutor.submitCpu that passes the node a new ChainRequest
 * carrying the appId.
 */
package com.brilalix.sail.feature.offline.chain;

import com.brilalix.sail.request.ChainRequest;
import com.brilalix.sail.base.executor.SailExecutor;

public abstract class OfflineChainStarter {

    public static void startResourceReplace(String appId) {
        ResourceReplaceNode node = new ResourceReplaceNode(null);
        SailExecutor.getInstance().submitCpu(() -> {
            replaceResources(node, appId);
        });
    }

    private static void replaceResources(ResourceReplaceNode node, String appId) {
        node.handle(new ChainRequest(appId));
    }
}
