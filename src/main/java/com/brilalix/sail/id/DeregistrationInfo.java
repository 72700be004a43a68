/*
 * Pairs an AAID with the deregistration request passed to startDeregistration.
 */
package com.brilalix.sail.id;

import com.qualevik.fido.client.sdk.model.DeregistrationRequest;

public class DeregistrationInfo {
    public String aaid;
    public DeregistrationRequest request;
}
