package com.qualevik.fido.client.sdk.model;

/**
 * One IP address of a network interface.
 */
public class IPAddress {
    public String id;
    public String address;

    public IPAddress() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
