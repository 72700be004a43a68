/*
 * Empty abstract type with no members or behavior.
 */
package com.brilalix.sail.verification;

public abstract class ConfigSource {
}
