/*
 * Sends a log record as the body of a POST to the /log/v1 path of the injected RestTemplate and
 * returns the response body text. Headers come from the injected header factory, and the post runs
 * through the retry command.
 */
package com.drabevel.repository.newrelic;

import com.drabevel.model.newrelic.NewrelicLog;
import com.drabevel.rest.HeaderFactory;
import com.drabevel.util.RetryCommand;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class NewrelicLogger {

    private RestTemplate template;

    protected HeaderFactory headerFactory;

    @Inject
    private RetryCommand retry;
    
    @Autowired
    public NewrelicLogger(@Named("newrelicRestTemplate") RestTemplate template, @Named("newrelicHeadersFactory") HeaderFactory headerFactory) {
    	this.template = template;
    	this.headerFactory = headerFactory;
    }
    
    public String log(NewrelicLog log) {
        // Headers are built once per call, and the lambda captures this entity, so every retried
        // attempt sends the same request.
        HttpEntity<NewrelicLog> entity = new HttpEntity<>(log, headerFactory.createHeader());
        return retry.execute(() -> template.postForEntity("/log/v1", entity, String.class).getBody());
    }
}
