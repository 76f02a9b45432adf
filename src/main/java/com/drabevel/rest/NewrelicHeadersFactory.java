package com.drabevel.rest;

import java.util.Collections;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Sends the license or insert key in the Api-Key header that New Relic's Log API reads.
 */
public class NewrelicHeadersFactory implements HeaderFactory {

    private static final String API_KEY = "Api-Key";

    private String apiKey;

    public NewrelicHeadersFactory(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public HttpHeaders createHeader() {
        return headers(MediaType.APPLICATION_JSON);
    }

    @Override
    public HttpHeaders createXmlHeader() {
        return headers(MediaType.APPLICATION_XML);
    }

    private HttpHeaders headers(MediaType type) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(type));
        headers.setContentType(type);
        headers.set(API_KEY, apiKey);
        return headers;
    }
}
