package com.brilalix.sail.picker;

/** Generic tag marker interface. */
public interface Tag {}
