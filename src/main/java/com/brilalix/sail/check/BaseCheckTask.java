package com.brilalix.sail.check;

import com.brilalix.sail.flow.FlowTask;

/**
 * Base class for checking tasks without a task type
 */
public abstract class BaseCheckTask extends FlowTask {

  /**
   * Subclasses are built with a null task type.
   */
  protected BaseCheckTask() {
    super(null);
  }
}
