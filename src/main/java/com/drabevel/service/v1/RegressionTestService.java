/*
 * Flags a regression test as automated through RegressionTestRepository, and turns a 400 reply
 * into an UnableToMarkAutomationException with a readable message.
 */
package com.drabevel.service.v1;

import com.drabevel.repository.v1.InvalidIdException;
import com.drabevel.repository.v1.RegressionTestRepository;

import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;

@Service
public class RegressionTestService {
  @Inject
  private RegressionTestRepository repo;

  private Logger logger = LogManager.getLogger();

  /**
   * Tests already in the automated category and unknown numbers are skipped silently.
   */
  public void markAutomated(final String number) {
    repo.fetchByNumber(number).filter(test -> !RegressionTestRepository.CATEGORY_AUTOMATED.equals(test.getCategory())).ifPresent(test -> {
      try {
        repo.markAutomated(test);
      } catch (InvalidIdException e) {
        logger.warn("Could not mark test as automated.", e);
      } catch (HttpClientErrorException e) {
        // Only a 400 reply is mapped to the domain exception; any other client error status, such
        // as 404, is rethrown unchanged by ExceptionUtils.rethrow without being wrapped.
        if (e.getRawStatusCode() == 400) {
          throw new UnableToMarkAutomationException(
              String.format("Could not mark regression test [%s] as automated. Please verify that it belongs to an active project.", number));
        }

        ExceptionUtils.rethrow(e);
      }
    });
  }
}
