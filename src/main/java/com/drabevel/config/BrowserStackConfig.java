/*
 * Exposes a named RestTemplate bean whose relative request paths resolve against the
 * browserstack.sdk.root property, so callers that inject it by that name pass only paths.
 */
package com.drabevel.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class BrowserStackConfig {

  @Value("${browserstack.sdk.root}")
  private String browserstackRootUri;

  @Bean(name = "browserstackRestTemplate")
  public RestTemplate browserstackRestTemplate() {
    // A fresh RestTemplateBuilder is used here rather than the injected Boot builder, so Boot's
    // customizers and auto-configured message converters are not applied.
    return new RestTemplateBuilder().rootUri(browserstackRootUri).build();
  }
}
