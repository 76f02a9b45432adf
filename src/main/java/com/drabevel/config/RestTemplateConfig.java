/*
 * Provides the RestTemplate for the v1 API, rooted at v1.rootUri, backed by Apache HttpClient and
 * able to convert JAXB-annotated XML bodies.
 */
package com.drabevel.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

  @Value("${v1.rootUri}")
  private String v1RootUri;

  @Bean("v1RestTemplate")
  public RestTemplate v1RestTemplate(RestTemplateBuilder builder) {

    return builder.requestFactory(HttpComponentsClientHttpRequestFactory.class)
      .additionalMessageConverters(new Jaxb2RootElementHttpMessageConverter())
      .rootUri(v1RootUri).build();
  }
}
