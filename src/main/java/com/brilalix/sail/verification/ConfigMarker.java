/*
 * Empty abstract type; VerificationConfig takes one as an extra constructor argument, and Builder
 * passes null for it.
 */
package com.brilalix.sail.verification;

public abstract class ConfigMarker {
}
