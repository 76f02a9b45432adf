/*
 * Under the dbsupport profile, builds a second connection pool from the
 * drabevel.dbsupport-datasource properties and a MyBatis session factory on top of it. The four
 * injected property values feed userDataSource, and sqlSessionFactory calls that method so its
 * sessions run against the same pool. The mappers found by the package scan can then work through
 * that factory.
 */
package com.drabevel.config;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Active only under the "dbsupport" profile. Mapper interfaces are scanned across the whole
 * com.drabevel package tree.
 */
@Configuration
@MapperScan("com.drabevel")
@Profile("dbsupport")
public class DatabaseSupportConfig {

  /**
   * Each of these four keys must be defined while this profile is active; an unresolvable
   * placeholder fails context startup.
   */
  @Value("${drabevel.dbsupport-datasource.driverClassName}")
  private String driverClassName;

  @Value("${drabevel.dbsupport-datasource.url}")
  private String url;

  @Value("${drabevel.dbsupport-datasource.password}")
  private String password;

  @Value("${drabevel.dbsupport-datasource.username}")
  private String username;


  /**
   * Connection values come from drabevel.dbsupport-datasource. Properties under
   * spring.dbsupport-datasource are then bound onto the built pool.
   */
  @Bean
  @ConfigurationProperties(prefix = "spring.dbsupport-datasource")
  public DataSource userDataSource() {
    return DataSourceBuilder.create().driverClassName(driverClassName)
      .url(url)
      .password(password)
      .username(username)
      .build();
  }


  @Bean
  public SqlSessionFactory sqlSessionFactory()
    throws Exception {
    SqlSessionFactoryBean fb = new SqlSessionFactoryBean();
    // Calling the @Bean method goes through the configuration class proxy, so the factory gets the
    // same DataSource singleton rather than a second pool.
    fb.setDataSource(userDataSource());
    // getObject builds the factory with MyBatis defaults, since no mapper XML locations or type
    // aliases are set on the bean here.
    return fb.getObject();
  }
}
