/*
 * Empty abstract type that MessengerConnection accepts as its configuration argument.
 */
package com.brilalix.sail.push;

public abstract class ClientConfig {
}
