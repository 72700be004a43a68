package com.brilalix.sail.logging;

/**
 * The same logging under its shorter name.
 */
public class Logger extends Logger2 {
}
