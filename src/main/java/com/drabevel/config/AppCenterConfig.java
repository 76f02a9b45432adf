package com.drabevel.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class AppCenterConfig {

  @Value("${appcenter.rootUri}")
  private String appCenterRootUri;

  /**
   * Relative URIs resolve against appcenter.rootUri.
   */
  @Bean(name = "appCenterRestTemplate")
  public RestTemplate appCenterRestTemplate() {
    return new RestTemplateBuilder().rootUri(appCenterRootUri).build();
  }
}
