/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.brilalix.sail.module;

public abstract class ModuleBase {}
