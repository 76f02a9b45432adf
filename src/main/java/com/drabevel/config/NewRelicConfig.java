/*
 * Supplies what a client needs to call the New Relic API: a RestTemplate rooted at
 * newrelic.rootUri and a header factory holding newrelic.apikey. The two beans are independent,
 * and callers pair them by their qualifier names.
 */
package com.drabevel.config;

import com.drabevel.rest.HeaderFactory;
import com.drabevel.rest.NewrelicHeadersFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
public class NewRelicConfig {

  @Value("${newrelic.rootUri}")
  private String newRelicRootUri;

  @Value("${newrelic.apikey}")
  private String apiKey;

  @Bean("newrelicRestTemplate")
  public RestTemplate newrelicRestTemplate(RestTemplateBuilder builder) {

    // Uses the Boot-provided builder, so its customizers apply, switches the transport to Apache
    // HttpClient, and sets a root URI so callers pass only paths.
    return builder.requestFactory(HttpComponentsClientHttpRequestFactory.class).rootUri(newRelicRootUri).build();
  }


  @Bean(name = "newrelicHeadersFactory")
  public HeaderFactory newrelicHeadersFactory() {
    // The key is fixed when the factory is constructed, so changing the property takes effect only
    // on context restart.
    return new NewrelicHeadersFactory(apiKey);
  }
}
