/*
 * Empty class with no fields or methods.
 */
package com.brilalix.sail.pkginfo;

public class PlaceholderModel {
}
