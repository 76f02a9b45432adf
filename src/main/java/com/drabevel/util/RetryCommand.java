/*
 * Runs a command repeatedly until it succeeds or the attempt count from utilities.retry.attempts
 * is used up, logging each failure as a warning.
 */
package com.drabevel.util;

import javax.inject.Inject;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RetryCommand {
  private int maxAttempts;

  private Logger logger = LogManager.getLogger();

  public interface Command<T, E extends Throwable> {
    T execute() throws E;
  }

  @Inject
  public RetryCommand(@Value("${utilities.retry.attempts}") final int maxAttempts) {
    this.maxAttempts = maxAttempts;
  }

  @SuppressWarnings("unchecked")
  public <T, E extends Throwable> T execute(final Command<T, E> supplier) throws E {
    int attempt = 1;
    while (true) {
      try {
        return supplier.execute();
      } catch (Exception e) {
        logger.catching(Level.WARN, e);
        // The two-second pause comes on every failure, including the last, before the limit check.
        // With maxAttempts 3, a command that always fails runs three times and waits six seconds
        // in total before its exception is thrown.
        sleep(2);

        if (attempt >= maxAttempts) {
          throw (E) e;
        }

        attempt++;
      }
    }
  }

  private void sleep(final int seconds) {
    try {
      Thread.sleep(seconds * 1000);
    } catch (Exception e) {
    }
  }
}
