/*
 * Stand-ins for the outside services the library calls, so that every call can be run on one
 * machine. JDK only; start it with: java stubs/ServiceStubs.java [port] (8089 unless given).
 *
 *   /v1           VersionOne's data API: a working replacement of the RegressionTest query and
 *                 category update and of the Scope test counts, over stubs/v1-data.tsv.
 *   /newrelic     New Relic's Log API: a working replacement that keeps and prints each record.
 *   /browserstack BrowserStack: a plain stand-in that runs no devices; it answers uploads and
 *                 records session status changes.
 *   /appcenter    App Center: a plain stand-in that distributes nothing; it answers the latest
 *                 release of a distribution group from stubs/appcenter-releases.tsv.
 *
 * Every request it acts on is printed with what it changed.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class ServiceStubs {
  private static final Path DATA = Path.of(System.getProperty("stubs.dir", "stubs"));
  private static final Pattern NUMBER_WHERE = Pattern.compile("Number='([^']*)'");
  private static final Pattern TEST_SELECTION = Pattern.compile("Workitems:Test\\[(.*)\\](\\.History)?\\.@Count");
  private static final Pattern FILTER_TERM = Pattern.compile("([\\w.]+)(!?=)(.*)");
  private static final Pattern QUOTED = Pattern.compile("'([^']*)'");

  /** A VersionOne RegressionTest asset. */
  static final class RegressionTest {
    String id, number, teamId, teamName, category;
    boolean projectActive;
  }

  /** A VersionOne Test asset: its scope, attributes, creation date and history entry dates. */
  static final class Test {
    String scope;
    Map<String, String> attributes = new HashMap<>();
    LocalDate created;
    List<LocalDate> history = new ArrayList<>();
  }

  private final Map<String, RegressionTest> regressionTests = new LinkedHashMap<>();
  private final List<Test> tests = new ArrayList<>();
  private final List<String[]> releases = new ArrayList<>();
  private final List<String> logRecords = new ArrayList<>();
  private final Map<String, String> sessions = new HashMap<>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    ServiceStubs stubs = new ServiceStubs();
    stubs.load();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/v1", exchange -> stubs.answer(exchange, stubs::versionOne));
    server.createContext("/newrelic", exchange -> stubs.answer(exchange, stubs::newRelic));
    server.createContext("/browserstack", exchange -> stubs.answer(exchange, stubs::browserStack));
    server.createContext("/appcenter", exchange -> stubs.answer(exchange, stubs::appCenter));
    server.start();
    System.out.printf("Service stubs listening on http://localhost:%d (/v1, /newrelic, /browserstack, /appcenter)%n", port);
  }

  private void load() throws IOException {
    for (String[] row : rows("v1-data.tsv")) {
      if (row[0].equals("RegressionTest")) {
        RegressionTest test = new RegressionTest();
        test.id = row[1];
        test.number = row[2];
        test.teamId = row[3];
        test.teamName = row[4];
        test.category = row[5].equals("-") ? null : row[5];
        test.projectActive = Boolean.parseBoolean(row[6]);
        regressionTests.put(test.id, test);
      } else {
        Test test = new Test();
        test.scope = row[1];
        test.attributes.put("AssetState", row[2]);
        test.attributes.put("Category.Name", row[3]);
        test.created = LocalDate.parse(row[4]);
        if (row.length > 5) {
          Arrays.stream(row[5].split(",")).map(LocalDate::parse).forEach(test.history::add);
        }
        tests.add(test);
      }
    }
    releases.addAll(rows("appcenter-releases.tsv"));
  }

  private static List<String[]> rows(String file) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(DATA.resolve(file))) {
      if (!line.isBlank() && !line.startsWith("#")) {
        rows.add(line.split("\t"));
      }
    }
    return rows;
  }

  /** One answer: a status, a content type and a body. */
  record Answer(int status, String type, String body) {
    static Answer xml(String body) {
      return new Answer(200, "application/xml", body);
    }

    static Answer json(int status, String body) {
      return new Answer(status, "application/json", body);
    }

    static Answer error(int status, String message) {
      return new Answer(status, "text/plain", message);
    }
  }

  interface Service {
    Answer handle(String method, String path, Map<String, String> query, HttpExchange exchange, String body) throws Exception;
  }

  private synchronized void answer(HttpExchange exchange, Service service) throws IOException {
    Answer answer;
    try {
      String path = exchange.getRequestURI().getRawPath().substring(exchange.getHttpContext().getPath().length());
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      answer = service.handle(exchange.getRequestMethod(), path, form(exchange.getRequestURI().getRawQuery()), exchange, body);
    } catch (Exception e) {
      answer = Answer.error(500, e.toString());
    }
    System.out.printf("%s %s -> %d%n", exchange.getRequestMethod(), exchange.getRequestURI(), answer.status());
    byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", answer.type() + ";charset=UTF-8");
    exchange.sendResponseHeaders(answer.status(), bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Decodes a query string or an application/x-www-form-urlencoded body. */
  private static Map<String, String> form(String encoded) {
    Map<String, String> values = new HashMap<>();
    if (encoded != null && !encoded.isEmpty()) {
      for (String pair : encoded.split("&")) {
        String[] parts = pair.split("=", 2);
        values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
      }
    }
    return values;
  }

  // ---- VersionOne ----

  private Answer versionOne(String method, String path, Map<String, String> query, HttpExchange exchange, String body) throws Exception {
    if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
      return Answer.error(401, "Authorization required");
    }
    if (method.equals("GET") && path.equals("/Data/RegressionTest")) {
      Matcher number = NUMBER_WHERE.matcher(query.getOrDefault("where", ""));
      if (!number.matches()) {
        return Answer.error(400, "Only where=Number='...' is served");
      }
      StringBuilder assets = new StringBuilder("<Assets>");
      regressionTests.values().stream().filter(test -> test.number.equals(number.group(1)))
          .forEach(test -> assets.append(asset(test)));
      return Answer.xml(assets.append("</Assets>").toString());
    }
    Matcher update = Pattern.compile("/Data/RegressionTest/(\\d+)").matcher(path);
    if (method.equals("POST") && update.matches()) {
      RegressionTest test = regressionTests.get("RegressionTest:" + update.group(1));
      if (test == null) {
        return Answer.error(404, "No such asset");
      }
      if (!test.projectActive) {
        return Answer.error(400, "The project of " + test.id + " is not active");
      }
      Element asset = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      Element relation = (Element) asset.getElementsByTagName("Relation").item(0);
      if (relation == null || !relation.getAttribute("name").equals("Category") || !relation.getAttribute("act").equals("set")) {
        return Answer.error(400, "Only act='set' on the Category relation is served");
      }
      String category = ((Element) relation.getElementsByTagName("Asset").item(0)).getAttribute("idref");
      System.out.printf("VersionOne: %s (%s) category %s -> %s%n", test.id, test.number, test.category, category);
      test.category = category;
      return Answer.xml(asset(test));
    }
    Matcher scope = Pattern.compile("/Data/Scope/(\\d+)").matcher(path);
    Matcher selection = TEST_SELECTION.matcher(query.getOrDefault("sel", ""));
    if (method.equals("GET") && scope.matches() && selection.find()) {
      LocalDate asOf = query.containsKey("asof") ? LocalDate.parse(query.get("asof")) : LocalDate.now();
      boolean history = selection.group(2) != null;
      long count = tests.stream()
          .filter(test -> test.scope.equals("Scope:" + scope.group(1)) && !test.created.isAfter(asOf))
          .filter(test -> Arrays.stream(selection.group(1).split(";")).allMatch(term -> matches(test, term)))
          .mapToLong(test -> history ? test.history.stream().filter(date -> !date.isAfter(asOf)).count() : 1)
          .sum();
      return Answer.xml(String.format("<Asset id=\"Scope:%s\"><Attribute name=\"%s\">%d</Attribute></Asset>",
          scope.group(1), escape(query.get("sel")), count));
    }
    return Answer.error(404, "Not served: " + method + " " + path);
  }

  /** One filter term of a selection, such as AssetState='64','128' or Category.Name!='Automated'. */
  private static boolean matches(Test test, String term) {
    Matcher filter = FILTER_TERM.matcher(term);
    if (!filter.matches()) {
      throw new IllegalArgumentException("Unreadable filter: " + term);
    }
    List<String> values = new ArrayList<>();
    Matcher quoted = QUOTED.matcher(filter.group(3));
    while (quoted.find()) {
      values.add(quoted.group(1));
    }
    return values.contains(test.attributes.get(filter.group(1))) == filter.group(2).equals("=");
  }

  private static String asset(RegressionTest test) {
    return String.format("<Asset id=\"%s\"><Attribute name=\"Number\">%s</Attribute>"
        + "<Attribute name=\"Team.Name\">%s</Attribute><Relation name=\"Team\"><Asset idref=\"%s\"/></Relation>"
        + "<Relation name=\"Category\">%s</Relation></Asset>",
        escape(test.id), escape(test.number), escape(test.teamName), escape(test.teamId),
        test.category == null ? "" : "<Asset idref=\"" + escape(test.category) + "\"/>");
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  // ---- New Relic Log API ----

  private Answer newRelic(String method, String path, Map<String, String> query, HttpExchange exchange, String body) {
    if (!method.equals("POST") || !path.equals("/log/v1")) {
      return Answer.error(404, "Not served: " + method + " " + path);
    }
    if (exchange.getRequestHeaders().getFirst("Api-Key") == null) {
      return Answer.error(403, "Api-Key required");
    }
    logRecords.add(body);
    System.out.printf("New Relic: record %d kept: %s%n", logRecords.size(), body);
    return Answer.json(202, String.format("{\"requestId\":\"%s\"}", UUID.randomUUID()));
  }

  // ---- BrowserStack ----

  private Answer browserStack(String method, String path, Map<String, String> query, HttpExchange exchange, String body) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Basic ")) {
      return Answer.error(401, "Basic authentication required");
    }
    String user = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":")[0];
    Map<String, String> fields = form(body);
    if (method.equals("POST") && path.equals("/app-automate/upload")) {
      String data = fields.getOrDefault("data", "");
      String url = jsonString(data, "url");
      if (url == null || url.isEmpty()) {
        return Answer.error(400, "No url given");
      }
      String customId = jsonString(data, "custom_id");
      String appUrl = "bs://" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8)));
      System.out.printf("BrowserStack: uploaded %s as %s%n", url, appUrl);
      return Answer.json(200, String.format("{\"app_url\":\"%s\",\"custom_id\":%s,\"shareable_id\":%s}", appUrl,
          quote(customId), customId == null ? "null" : quote(user + "/" + customId)));
    }
    Matcher session = Pattern.compile("/(automate|app-automate)/sessions/([^/]+)\\.json").matcher(path);
    if (method.equals("PUT") && session.matches()) {
      sessions.put(session.group(1) + "/" + session.group(2), fields.get("status") + ": " + fields.get("reason"));
      System.out.printf("BrowserStack: %s session %s marked %s (%s)%n", session.group(1), session.group(2),
          fields.get("status"), fields.get("reason"));
      return Answer.json(200, String.format("{\"automation_session\":{\"hashed_id\":%s,\"status\":%s,\"reason\":%s}}",
          quote(session.group(2)), quote(fields.get("status")), quote(fields.get("reason"))));
    }
    return Answer.error(404, "Not served: " + method + " " + path);
  }

  /** Reads one string member of a flat JSON object: its value, or null when absent or null. */
  private static String jsonString(String json, String name) {
    Matcher member = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
    return member.find() ? member.group(1).replaceAll("\\\\(.)", "$1") : null;
  }

  private static String quote(String text) {
    return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  // ---- App Center ----

  private Answer appCenter(String method, String path, Map<String, String> query, HttpExchange exchange, String body) {
    Matcher latest = Pattern.compile("/apps/([^/]+)/distribution_groups/([^/]+)/releases/latest").matcher(path);
    if (!method.equals("GET") || !latest.matches()) {
      return Answer.error(404, "Not served: " + method + " " + path);
    }
    // Columns: secret, group, id, version, app_name, app_display_name, app_os, download_url.
    return releases.stream()
        .filter(release -> release[0].equals(latest.group(1)) && release[1].equals(latest.group(2)))
        .max((left, right) -> Integer.compare(Integer.parseInt(left[2]), Integer.parseInt(right[2])))
        .map(release -> Answer.json(200, String.format(
            "{\"id\":%s,\"version\":%s,\"app_name\":%s,\"app_display_name\":%s,\"app_os\":%s,\"download_url\":%s}",
            release[2], quote(release[3]), quote(release[4]), quote(release[5]), quote(release[6]), quote(release[7]))))
        .orElse(Answer.error(404, "No release for that app and distribution group"));
  }
}
