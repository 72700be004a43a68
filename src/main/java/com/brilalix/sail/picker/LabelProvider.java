package com.brilalix.sail.picker;

/**
 * Each method maps an item position to one of three text forms.
 */
public interface LabelProvider {

  String getDescription(int position);

  String getLabel(int position);

  String getShortLabel(int position);

}
