/*
 * Checked exception that carries the chain node that failed and a message. toString formats both
 * through a decoded pattern, so node must not be null when the exception is printed.
 */
package com.brilalix.sail.feature.offline.chain;

import decoder.StringDecoder;

public class ChainException extends Exception {

    public String message;//异常信息
    public ChainNode node;//异常的节点

    public ChainException(ChainNode node, String message) {
        this.node = node;
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format(StringDecoder.decode(18737), node.toString(), message);
    }

}
