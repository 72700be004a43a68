package com.brilalix.sail.dto;

/**
 * SRP values sent to the server, each base64: a the verifier, b the client proof M1, c the
 * client public value A.
 */
public class SrpPayload {
    public String a;
    public String b;
    public String c;
}
