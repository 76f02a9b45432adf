/*
 * Registers an execution log and a team service, each only when the context holds a single
 * DataSource candidate, and neither under the drylog profile.
 */
package com.drabevel.config;

import com.drabevel.service.TeamService;
import com.drabevel.service.phoenix.impl.SimpleExecutionLog;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnSingleCandidate;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@AutoConfigureAfter(DataSourceAutoConfiguration.class)
@Profile("!drylog")
public class PhoenixAutoConfig {

  /**
   * With no DataSource, or several and none marked primary, this bean is skipped silently instead
   * of failing startup.
   */
  @ConditionalOnSingleCandidate(DataSource.class)
  @Bean
  public SimpleExecutionLog executionLog() {
    return new SimpleExecutionLog();
  }


  @ConditionalOnSingleCandidate(DataSource.class)
  @Bean
  public TeamService teamService(){
    return new TeamService();
  }
}
