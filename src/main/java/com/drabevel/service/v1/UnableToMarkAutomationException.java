/*
 * Unchecked exception carrying the user-facing reason a test could not be marked automated.
 */
package com.drabevel.service.v1;

public class UnableToMarkAutomationException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public UnableToMarkAutomationException(final String message) {
    super(message);
  }
}
