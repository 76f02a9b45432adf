/*
 * Gathers the v1 context and authorization properties and exposes a header factory built from the
 * authorization value.
 */
package com.drabevel.config;

import com.drabevel.rest.HeaderFactory;
import com.drabevel.rest.VersionOneHeadersFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VOneServicesConfig {
  /**
   * Every one of these placeholders must resolve, or context startup fails, even though only
   * authorization is passed on by this class.
   */
  @Value("${v1.context.data.regression}")
  private String regressionDataContext;

  @Value("${v1.context.data.test}")
  private String testDataContext;

  @Value("${v1.context.history.regression}")
  private String regressionHistoryContext;

  @Value("${v1.context.history.test}")
  private String testHistoryContext;

  @Value("${v1.authorization}")
  private String authorization;


  @Bean(name = "v1HeadersFactory")
  public HeaderFactory v1HeadersFactory() {

    // The authorization value is fixed at construction, so a new value needs a context restart.
    return new VersionOneHeadersFactory(authorization);
  }
}
