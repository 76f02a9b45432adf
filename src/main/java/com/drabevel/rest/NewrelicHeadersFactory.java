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
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set(API_KEY, apiKey);
        return headers;
    }

    @Override
    public HttpHeaders createXmlHeader() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_XML));
        headers.setContentType(MediaType.APPLICATION_XML);
        headers.set(API_KEY, apiKey);
        return headers;
    }
}
