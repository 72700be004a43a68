/*
 * Base for steps in the offline-package chain. Each node keeps the request it is handling and a
 * callback through which it reports either success with a model or failure with a ChainException.
 */
package com.brilalix.sail.feature.offline.chain;

import com.brilalix.sail.request.ChainRequest;
import com.brilalix.sail.pkginfo.PlaceholderModel;

public abstract class ChainNode {

    /**
     * Set by a subclass handle method before any work, and read later by asynchronous reply
     * handlers.
     */
    protected ChainRequest request;

    protected OnChainNodeCallBack callback;

    public interface OnChainNodeCallBack {
        /**
         * 结果返回
         */
        void onSuccess(PlaceholderModel placeholderModel);

        /**
         * 异常返回
         */
        void onError(ChainException exception);
    }

    /**
     * The callback may be null; subclasses check it before reporting, and the result is then
     * dropped.
     */
    public ChainNode(OnChainNodeCallBack callback) {
        this.callback = callback;
    }
}
