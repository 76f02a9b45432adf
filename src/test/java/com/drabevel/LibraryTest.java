package com.drabevel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.client.ExpectedCount.times;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.content;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.queryParam;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.xpath;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withBadRequest;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.drabevel.model.newrelic.NewrelicLog;
import com.drabevel.model.phoenix.Execution;
import com.drabevel.model.phoenix.Status;
import com.drabevel.model.phoenix.Team;
import com.drabevel.repository.browserstack.BrowserStackAPI;
import com.drabevel.repository.browserstack.BrowserStackAppManager;
import com.drabevel.repository.newrelic.NewrelicLogger;
import com.drabevel.repository.phoenix.ExecutionRepository;
import com.drabevel.repository.phoenix.StatusRepository;
import com.drabevel.repository.phoenix.TeamRepository;
import com.drabevel.repository.v1.ManualTestRepository;
import com.drabevel.service.TeamService;
import com.drabevel.service.phoenix.ExecutionLog;
import com.drabevel.service.v1.RegressionTestService;
import com.drabevel.service.v1.UnableToMarkAutomationException;

import java.net.InetAddress;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Boots the library as a caller does and answers its outside services with MockRestServiceServer.
 */
@SpringBootTest
@ActiveProfiles("test")
@Transactional
class LibraryTest {
  private static final String V1 = "http://v1.test/Data/RegressionTest";
  private static final String CATEGORY_XPATH = "/Asset/Relation[@name='Category']";

  @Inject @Named("v1RestTemplate") RestTemplate v1Template;
  @Inject @Named("newrelicRestTemplate") RestTemplate newrelicTemplate;
  @Inject @Named("browserstackRestTemplate") RestTemplate browserstackTemplate;
  @Inject @Named("appCenterRestTemplate") RestTemplate appCenterTemplate;

  @Inject @Named("executionLog") ExecutionLog executionLog;
  @Inject @Named("newrelicExecutionLog") ExecutionLog newrelicExecutionLog;
  @Inject ExecutionRepository executions;
  @Inject StatusRepository statuses;
  @Inject TeamRepository teams;
  @Inject TeamService teamService;
  @Inject RegressionTestService regressionTestService;
  @Inject ManualTestRepository manualTests;
  @Inject BrowserStackAPI browserStack;
  @Inject BrowserStackAppManager appManager;
  @Inject NewrelicLogger newrelicLogger;

  MockRestServiceServer v1;
  MockRestServiceServer newrelic;
  MockRestServiceServer browserstack;
  MockRestServiceServer appCenter;

  @BeforeEach
  void bindServers() {
    v1 = MockRestServiceServer.bindTo(v1Template).build();
    newrelic = MockRestServiceServer.bindTo(newrelicTemplate).build();
    browserstack = MockRestServiceServer.bindTo(browserstackTemplate).build();
    appCenter = MockRestServiceServer.bindTo(appCenterTemplate).build();
  }

  @AfterEach
  void verifyServers() {
    v1.verify();
    newrelic.verify();
    browserstack.verify();
    appCenter.verify();
  }

  private static String regressionTest(String id, String teamId, String teamName, String category) {
    return String.format("<Asset id=\"%s\"><Attribute name=\"Team.Name\">%s</Attribute>"
        + "<Relation name=\"Team\"><Asset idref=\"%s\"/></Relation>"
        + "<Relation name=\"Category\"><Asset idref=\"%s\"/></Relation></Asset>", id, teamName, teamId, category);
  }

  private void expectQuery(String number, String assets) {
    v1.expect(requestTo(V1 + "?where=Number%3D'" + number + "'"))
        .andExpect(method(HttpMethod.GET))
        .andExpect(header("Authorization", "Bearer test-token"))
        .andRespond(withSuccess("<Assets>" + assets + "</Assets>", MediaType.APPLICATION_XML));
  }

  @Test
  void executionLogStoresTheExecutionAndMarksTheTestAutomated() throws Exception {
    String asset = regressionTest("RegressionTest:12", "Team:7", "Mobile", "TestCategory:1044");
    expectQuery("RT-12", asset);
    expectQuery("RT-12", asset);
    v1.expect(requestTo(V1 + "/12"))
        .andExpect(method(HttpMethod.POST))
        .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_XML))
        .andExpect(xpath("/Asset/@id").string("RegressionTest:12"))
        .andExpect(xpath(CATEGORY_XPATH + "/@act").string("set"))
        .andExpect(xpath(CATEGORY_XPATH + "/Asset/@idref").string("TestCategory:43397"))
        .andRespond(withSuccess(asset, MediaType.APPLICATION_XML));

    executionLog.log(new Date(), new Date(), 3, "RT-12", "login", "passed", null);

    List<Execution> stored = executions.findAll();
    assertThat(stored).hasSize(1);
    Execution execution = stored.get(0);
    assertThat(execution.getStatus().getId()).isEqualTo(3);
    assertThat(execution.getTest().getId()).isEqualTo(12);
    assertThat(execution.getTest().getNumber()).isEqualTo("RT-12");
    assertThat(execution.getChangeActor().getId()).isEqualTo(82789);
    assertThat(execution.getTeam()).isEqualTo(new Team(7, "Mobile"));
    assertThat(execution.getMethod()).isEqualTo("login");
  }

  @Test
  void newrelicExecutionLogPostsOneRecord() throws Exception {
    statuses.save(Status.builder().id(1).description("passed").build());
    expectQuery("RT-12", regressionTest("RegressionTest:12", "Team:7", "Mobile", "TestCategory:1044"));
    newrelic.expect(requestTo("http://newrelic.test/log/v1"))
        .andExpect(method(HttpMethod.POST))
        .andExpect(header("Api-Key", "test-key"))
        .andExpect(jsonPath("$.status").value("passed"))
        .andExpect(jsonPath("$.rtid").value("RT-12"))
        .andExpect(jsonPath("$.team").value("Mobile"))
        .andExpect(jsonPath("$.machine").value(InetAddress.getLocalHost().getHostName()))
        .andRespond(withSuccess("{\"requestId\":\"1\"}", MediaType.APPLICATION_JSON));

    newrelicExecutionLog.log(new Date(), new Date(), 1, "RT-12", "login", "passed", null);
  }

  @Test
  void teamServiceCreatesTheTeamThenUpdatesItsName() {
    expectQuery("RT-12", regressionTest("RegressionTest:12", "Team:7", "Mobile", "TestCategory:1044"));
    expectQuery("RT-12", regressionTest("RegressionTest:12", "Team:7", "Mobile Checkout", "TestCategory:1044"));

    assertThat(teamService.retrieveTeamForRegression("RT-12")).contains(new Team(7, "Mobile"));
    assertThat(teamService.retrieveTeamForRegression("RT-12")).contains(new Team(7, "Mobile Checkout"));
    assertThat(teams.findAll()).containsExactly(new Team(7, "Mobile Checkout"));
  }

  @Test
  void teamServiceGivesNoTeamForAnUnknownNumberOrAMalformedTeamId() {
    expectQuery("RT-99", "");
    expectQuery("RT-15", regressionTest("RegressionTest:15", "Team:x", "Unassigned", "TestCategory:1044"));

    assertThat(teamService.retrieveTeamForRegression("RT-99")).isEmpty();
    assertThat(teamService.retrieveTeamForRegression("RT-15")).isEmpty();
    assertThat(teams.count()).isZero();
  }

  @Test
  void markAutomatedTurnsABadRequestIntoUnableToMarkAutomation() {
    expectQuery("RT-14", regressionTest("RegressionTest:14", "Team:9", "Payments", "TestCategory:1044"));
    v1.expect(times(2), requestTo(V1 + "/14")).andRespond(withBadRequest());

    assertThatThrownBy(() -> regressionTestService.markAutomated("RT-14"))
        .isInstanceOf(UnableToMarkAutomationException.class).hasMessageContaining("RT-14");
  }

  @Test
  void markAutomatedPostsNothingForAnAutomatedTestOrANonNumericId() {
    expectQuery("RT-13", regressionTest("RegressionTest:13", "Team:7", "Mobile", "TestCategory:43397"));
    expectQuery("RT-16", regressionTest("Test:16", "Team:7", "Mobile", "TestCategory:1044"));

    regressionTestService.markAutomated("RT-13");
    regressionTestService.markAutomated("RT-16");
  }

  @Test
  void aMalformedNumberThrowsAndStoresNoExecution() {
    assertThatThrownBy(() -> executionLog.log(new Date(), new Date(), 1, "rt-12", "login", "passed", null))
        .isInstanceOf(IllegalArgumentException.class);
    assertThat(executions.count()).isZero();
  }

  @Test
  void manualTestCountsAreReadForTheDateAsked() {
    Date asOf = java.sql.Date.valueOf(LocalDate.of(2020, 3, 5));
    v1.expect(requestTo(containsString("/Data/Scope/44173?sel=")))
        .andExpect(queryParam("asof", "2020-03-05"))
        .andRespond(withSuccess("<Asset id=\"Scope:44173\"><Attribute name=\"count\">7</Attribute></Asset>", MediaType.APPLICATION_XML));
    v1.expect(requestTo(containsString("%5D.History.@Count&asof=2020-03-05")))
        .andRespond(withSuccess("<Asset id=\"Scope:44173\"><Attribute name=\"count\">19</Attribute></Asset>", MediaType.APPLICATION_XML));

    assertThat(manualTests.fetchManualCount(asOf)).isEqualTo(7L);
    assertThat(manualTests.fetchManualExecutionCount(asOf)).isEqualTo(19L);
  }

  @Test
  void markFailPutsToTheProductOfTheSession() {
    LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
    form.add("status", "failed");
    form.add("reason", "button missing");
    for (String product : new String[] {"app-automate", "automate"}) {
      browserstack.expect(requestTo("http://browserstack.test/" + product + "/sessions/s1.json"))
          .andExpect(method(HttpMethod.PUT))
          .andExpect(header("Authorization", "Basic dGVzdGVyOnNlY3JldA=="))
          .andExpect(content().formData(form))
          .andRespond(withSuccess());
    }

    browserStack.markFail("s1", true, "button missing");
    browserStack.markFail("s1", false, "button missing");
  }

  @Test
  void prepareUploadsTheLatestReleaseAndKeepsItsAppUrl() {
    appCenter.expect(requestTo("http://appcenter.test/apps/demo-android-secret/distribution_groups/testers/releases/latest"))
        .andRespond(withSuccess("{\"id\":42,\"download_url\":\"http://dl.test/app.apk\"}", MediaType.APPLICATION_JSON));
    LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
    form.add("data", "{\"url\":\"http://dl.test/app.apk\",\"custom_id\":null}");
    browserstack.expect(requestTo("http://browserstack.test/app-automate/upload"))
        .andExpect(method(HttpMethod.POST))
        .andExpect(header("Authorization", "Basic dGVzdGVyOnNlY3JldA=="))
        .andExpect(content().formData(form))
        .andRespond(withSuccess("{\"app_url\":\"bs://f00d\"}", MediaType.APPLICATION_JSON));

    assertThat(appManager.prepare("android-demo")).hasValueSatisfying(app -> assertThat(app.getHashedId()).isEqualTo("bs://f00d"));
    assertThatThrownBy(() -> appManager.prepare("missing")).isInstanceOf(IllegalStateException.class);
  }

  @Test
  void newrelicLoggerRetriesAFailedPost() {
    newrelic.expect(requestTo("http://newrelic.test/log/v1")).andRespond(withServerError());
    newrelic.expect(requestTo("http://newrelic.test/log/v1"))
        .andRespond(withSuccess("{\"requestId\":\"2\"}", MediaType.APPLICATION_JSON));

    assertThat(newrelicLogger.log(NewrelicLog.builder().message("m").build())).isEqualTo("{\"requestId\":\"2\"}");
  }
}
