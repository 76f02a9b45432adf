/*
 * Reads and updates regression tests in the remote data API over a RestTemplate with XML headers.
 * Ids are accepted with or without the RegressionTest: prefix and cut down to their digits, which
 * then form the path /Data/RegressionTest/{digits}. fetchByNumber instead queries the collection
 * with a where clause. Every HTTP call runs through the retry command, and a malformed id raises
 * InvalidIdException before any request is made.
 */
package com.drabevel.repository.v1;

import com.drabevel.model.v1.RegressionTest;
import com.drabevel.model.v1.RegressionTestUpdateCategoryMessage;
import com.drabevel.model.v1.RegressionTests;
import com.drabevel.rest.HeaderFactory;
import com.drabevel.util.RetryCommand;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class RegressionTestRepository {
    private static final int MAX_ATTEMPTS = 2;
    /**
     * Category reference that markAutomated sets on a test.
     */
    public static final String CATEGORY_AUTOMATED = "TestCategory:43397";

    protected static final String WHERE = "where";
    protected static final String SELECT = "sel";
    protected static final String PARAMETERS = "parameters";

    /**
     * Optional RegressionTest: prefix followed by digits, with the digits captured;
     * 'RegressionTest:1234' and '1234' both give 1234, while 'Story:1234' fails.
     */
    private static final Pattern ID_PATTERN =
            Pattern.compile("(?:RegressionTest:)?(\\d+)");

    private static final String CONTEXT = "/Data/RegressionTest";

    @Inject
    @Named("v1HeadersFactory")
    protected HeaderFactory headerFactory;

    @Inject
    @Named("v1RestTemplate")
    protected RestTemplate template;

    @Inject
    private RetryCommand retry;

    protected Optional<String> extractIdNumber(String id) {
        Matcher matcher = ID_PATTERN.matcher(id);
        // matches() needs the whole string to fit the pattern, so trailing text such as '12a'
        // gives an empty result.
        return matcher.matches() ? Optional.of(matcher.group(1)) : Optional.empty();
    }

    protected RegressionTest fetchById(String id) throws InvalidIdException {
        String idNumber = extractIdNumber(id).orElseThrow(() -> new InvalidIdException(id));

        HttpEntity<String> entity = new HttpEntity<>(PARAMETERS, headerFactory.createXmlHeader());

        UriComponentsBuilder builder = UriComponentsBuilder.fromPath(String.format("%s/%s", CONTEXT, idNumber));
        return retry.execute(() -> exchange(entity, builder)).getBody();
    }

    private ResponseEntity<RegressionTest> exchange(HttpEntity<String> entity, UriComponentsBuilder builder) {
        return template.exchange(builder.build().toUriString(),
                HttpMethod.GET, entity, RegressionTest.class);
    }

    public Optional<RegressionTest> fetchByNumber(String number) {
        HttpEntity<String> entity = new HttpEntity<>(PARAMETERS, headerFactory.createXmlHeader());

        UriComponentsBuilder builder = UriComponentsBuilder.fromPath(CONTEXT)
                .queryParam(WHERE, String.format("Number='%s'", number));

        ResponseEntity<RegressionTests> exchange = retry.execute(() -> template.exchange(builder.build().toUriString(),
                HttpMethod.GET, entity, RegressionTests.class));

        // emptyIfNull turns a missing list into an empty one, so no match gives Optional.empty; if
        // several tests match, findAny may return any of them.
        return CollectionUtils.emptyIfNull(exchange.getBody().getList()).stream().findAny();
    }

    public ResponseEntity<RegressionTest> markAutomated(RegressionTest test) throws InvalidIdException {
        // The id is checked first, so a bad id throws before the message is built or anything is
        // sent.
        String idNumber = extractIdNumber(test.getId()).orElseThrow(() -> new InvalidIdException(test.getId()));

        // The message keeps the original id string, with its prefix if it has one, while the path
        // uses only the digits.
        RegressionTestUpdateCategoryMessage message = RegressionTestUpdateCategoryMessage.builder()
                .regressionTestId(test.getId())
                .action("set")
                .category(CATEGORY_AUTOMATED)
                .build();

        HttpEntity<RegressionTestUpdateCategoryMessage> entity = new HttpEntity<>(message, headerFactory.createXmlHeader());

        UriComponentsBuilder builder = UriComponentsBuilder.fromPath(String.format("%s/%s", CONTEXT, idNumber));

        // The whole response entity is returned, so callers see the status as well as the body.
        return retry.execute(() -> template.postForEntity(builder.build().toUriString(),
                entity, RegressionTest.class));
    }


}
