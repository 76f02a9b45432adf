/*
 * Builds request headers that carry a fixed credentials string as the Authorization value: one
 * variant accepts JSON, the other sends and accepts XML.
 */
package com.drabevel.rest;

import java.util.Collections;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class VersionOneHeadersFactory implements HeaderFactory {

    private String credentials;

    public VersionOneHeadersFactory(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public HttpHeaders createHeader() {
        // Each call returns a fresh HttpHeaders, so a caller can change the result without
        // affecting later requests.
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON_UTF8));
        headers.set(HttpHeaders.AUTHORIZATION, credentials);

        return headers;
    }

    @Override
    public HttpHeaders createXmlHeader() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_XML));
        // Unlike createHeader, this also sets Content-Type, so request bodies are declared as XML.
        headers.setContentType(MediaType.APPLICATION_XML);
        headers.set(HttpHeaders.AUTHORIZATION, credentials);
        return headers;
    }

}
