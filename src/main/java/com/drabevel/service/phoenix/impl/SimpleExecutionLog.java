/*
 * Persists each test execution as an Execution row, resolving or creating its Status, Test and
 * Member before saving, then asks RegressionTestService to flag the test as automated. Missing
 * statuses and tests are created on demand, so the first report for a new code or RT number also
 * inserts those rows. The test lookup happens before the save, so an invalid RT number throws
 * before any Execution is written.
 */
package com.drabevel.service.phoenix.impl;

import com.drabevel.model.phoenix.Execution;
import com.drabevel.model.phoenix.Member;
import com.drabevel.model.phoenix.Status;
import com.drabevel.model.phoenix.Test;
import com.drabevel.repository.phoenix.ExecutionRepository;
import com.drabevel.repository.phoenix.MemberRepository;
import com.drabevel.repository.phoenix.StatusRepository;
import com.drabevel.repository.phoenix.TestRepository;
import com.drabevel.service.TeamService;
import com.drabevel.service.phoenix.ExecutionLog;
import com.drabevel.service.v1.RegressionTestService;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class SimpleExecutionLog implements ExecutionLog {
  private static final Pattern RT_ID_PATTERN = Pattern.compile("RT-(\\d+)");

  @Inject
  private ExecutionRepository executionRepository;

  @Inject
  private TestRepository testRepository;

  @Inject
  private StatusRepository statusRepository;

  @Inject
  private MemberRepository memberRepository;

  @Inject
  private TeamService teamService;

  @Inject
  private RegressionTestService regressionService;

  @Override
  public void log(final Date start, final Date end, final Integer statusCode, final String testId, final String method, final String comment, final Object context) {
    Execution execution = new Execution();
    execution.setStartTime(start);
    execution.setEndTime(end);
    execution.setStatus(findStatus(statusCode));
    execution.setTest(findTest(testId));
    execution.setChangeActor(getMember());
    execution.setMethod(method);
    execution.setComment(comment);

    teamService.retrieveTeamForRegression(testId).ifPresent(execution::setTeam);

    // markAutomated runs after the save, and any exception it raises propagates out of log.
    executionRepository.save(execution);
    regressionService.markAutomated(testId);
  }

  private Status findStatus(final Integer statusCode) {
    return statusRepository.findById(statusCode).orElseGet(() -> createStatus(statusCode));
  }

  private Status createStatus(final Integer statusCode) {
    return statusRepository.save(Status.builder().id(statusCode).build());
  }

  private Test findTest(final String testNumber) {
    return testRepository.findByNumber(testNumber).orElseGet(() -> createTest(testNumber));
  }

  private Test createTest(final String testNumber) {
    // The numeric part of the RT number becomes the Test id, so "RT-1234" is stored with id 1234
    // and number "RT-1234".
    return testRepository.save(Test.builder().id(extractId(testNumber)).number(testNumber).build());
  }

  private Integer extractId(final String testNumber) {
    Matcher matcher = RT_ID_PATTERN.matcher(testNumber);

    // matches() needs the whole string to fit the pattern, so "RT-12x", "rt-12" or " RT-12" are
    // rejected; a digit run beyond int range makes Integer.valueOf throw NumberFormatException
    // instead.
    if (!matcher.matches()) {
      throw new IllegalArgumentException(String.format("Invalid RT number: %s", testNumber));
    }

    return Integer.valueOf(matcher.group(1));
  }

  // Executions are attributed to a fixed service account member
  private Member getMember() {
    return memberRepository.findById(82789).orElseGet(this::newMember);
  }

  /**
   * saveAndFlush writes the account immediately, so it exists before the Execution that refers to
   * it is saved.
   */
  private Member newMember() {
    Member member = Member.builder()
        .id(82789)
        .name("Selenium Service Account")
        .email("automation@company.example")
        .build();
    return memberRepository.saveAndFlush(member);
  }
}
