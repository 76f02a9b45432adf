/*
 * Fetches two counts from the remote data API as of a given date: Test work items under a fixed
 * scope that match the listed asset states and category exclusions, and the history entries of
 * those items. Each GET sends a fixed body string with XML headers carrying credentials, and reads
 * the number from the AutomationCount response.
 */
package com.drabevel.repository.v1;

import com.drabevel.model.v1.AutomationCount;
import com.drabevel.rest.HeaderFactory;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class ManualTestRepository {
    private static final String PARAMETERS = "parameters";
    /**
     * {asOf} is a URI variable that RestTemplate fills from the extra argument passed to exchange.
     */
    private static final String MANUAL_COUNT = "/Data/Scope/44173?sel=ChildrenMeAndDown.Workitems:Test[AssetState='64','128';Category.Name!='Automated','Performance'].@Count&asof={asOf}";
    private static final String MANUAL_EXECUTIONS = "/Data/Scope/44173?sel=ChildrenMeAndDown.Workitems:Test[AssetState='64','128';Category.Name!='Automated','Performance'].History.@Count&asof={asOf}";

    @Inject
    @Named("v1HeadersFactory")
    protected HeaderFactory headerFactory;

    @Inject
    @Named("v1RestTemplate")
    protected RestTemplate template;

    public Long fetchManualCount(Date asOfDate) {
        HttpEntity<String> entity = new HttpEntity<>(PARAMETERS, headerFactory.createXmlHeader());
        // %tF renders the Date as year-month-day joined by hyphens, which is the text that fills
        // {asOf}.
        return template.exchange(MANUAL_COUNT,
            HttpMethod.GET, entity, AutomationCount.class, String.format("%tF", asOfDate))
            .getBody().getNumber();
    }
    
    public Long fetchManualExecutionCount(Date asOfDate) {
        HttpEntity<String> entity = new HttpEntity<>(PARAMETERS, headerFactory.createXmlHeader());
        return template.exchange(MANUAL_EXECUTIONS,
            HttpMethod.GET, entity, AutomationCount.class, String.format("%tF", asOfDate))
            .getBody().getNumber();
    }
}
