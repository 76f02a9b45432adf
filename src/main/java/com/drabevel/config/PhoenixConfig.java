/*
 * Declares the main DataSource, marked primary so it wins injection when other pools exist, and
 * turns on JPA repositories and annotation-driven transactions.
 */
package com.drabevel.config;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@EnableJpaRepositories
public class PhoenixConfig {


  @Bean
  @Primary
  @ConfigurationProperties(prefix = "spring.datasource")
  public DataSource userDataSource() {


    // The builder starts empty; URL, credentials and pool settings are bound onto the built pool
    // afterwards from the spring.datasource properties.
    return DataSourceBuilder.create().build();
  }

}
