/*
 * Contract for building HTTP header sets: a general one and an XML one.
 */
package com.drabevel.rest;

import org.springframework.http.HttpHeaders;

public interface HeaderFactory {
    HttpHeaders createHeader();
    HttpHeaders createXmlHeader();
}
