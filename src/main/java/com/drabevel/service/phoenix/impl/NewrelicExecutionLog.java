/*
 * Records one test execution as a NewrelicLog event rather than a database row, and the bean is
 * active whenever the drylog profile is not. log looks up the status description, creating a bare
 * status on a miss. It adds the local host name and, when one is known for the test id, the team,
 * then hands the finished record to NewrelicLogger.
 */
package com.drabevel.service.phoenix.impl;

import com.drabevel.model.newrelic.NewrelicLog;
import com.drabevel.model.phoenix.Status;
import com.drabevel.model.phoenix.Team;
import com.drabevel.repository.newrelic.NewrelicLogger;
import com.drabevel.repository.phoenix.StatusRepository;
import com.drabevel.service.TeamService;
import com.drabevel.service.phoenix.ExecutionLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

@Service
@Profile("!drylog")
public class NewrelicExecutionLog implements ExecutionLog {
  @Inject
  private NewrelicLogger newrelicRepository;

  @Inject
  private StatusRepository statusRepository;

  @Inject
  private TeamService teamService;

  @Override
  public void log(final Date start, final Date end, final Integer statusCode, final String testId, final String method, final String comment, final Object context) {
    // The status lookup runs while the record is being built, so an unknown code is first saved as
    // a new Status carrying only its id.
    NewrelicLog relic = NewrelicLog.builder()
        .startTime(start)
        .endTime(end)
        .status(findStatus(statusCode).getDescription())
        .method(method)
        .message(comment)
        .machine(findHostName())
        .rtid(testId)
        .context(context)
        .build();
    // Team is optional: when no team matches the test id, the field stays unset and the log call
    // still goes ahead.
    teamService.retrieveTeamForRegression(testId).map(Team::getName).ifPresent(relic::setTeam);
    newrelicRepository.log(relic);
  }

  private String findHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (final UnknownHostException e) {
      LogManager.getLogger().error("Could not assert machine host name.", e);
      return "[Unknown]";
    }
  }

  private Status findStatus(final Integer statusCode) {
    return statusRepository.findById(statusCode).orElseGet(() -> createStatus(statusCode));
  }

  private Status createStatus(final Integer statusCode) {
    return statusRepository.save(Status.builder().id(statusCode).build());
  }
}
