package com.drabevel;

import static org.assertj.core.api.Assertions.assertThat;

import com.drabevel.service.phoenix.ExecutionLog;

import java.sql.Connection;

import javax.inject.Inject;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

class ProfilesTest {

  @Nested
  @SpringBootTest
  @ActiveProfiles({"test", "drylog"})
  class DryLog {
    @Inject
    ApplicationContext context;

    @Test
    void noExecutionLogExists() {
      assertThat(context.getBeansOfType(ExecutionLog.class)).isEmpty();
    }
  }

  @Nested
  @SpringBootTest(properties = {
      "drabevel.dbsupport-datasource.driverClassName=org.h2.Driver",
      "drabevel.dbsupport-datasource.url=jdbc:h2:mem:dbsupport",
      "drabevel.dbsupport-datasource.username=sa",
      "drabevel.dbsupport-datasource.password="})
  @ActiveProfiles({"test", "dbsupport"})
  class DbSupport {
    @Inject
    SqlSessionFactory sqlSessionFactory;

    @Test
    void sqlSessionFactoryRunsOnTheDbSupportDatabase() throws Exception {
      try (SqlSession session = sqlSessionFactory.openSession(); Connection connection = session.getConnection()) {
        assertThat(connection.getMetaData().getURL()).isEqualTo("jdbc:h2:mem:dbsupport");
      }
    }
  }
}
