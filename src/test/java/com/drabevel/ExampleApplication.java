package com.drabevel;

import com.drabevel.repository.phoenix.ExecutionRepository;
import com.drabevel.service.phoenix.ExecutionLog;

import java.util.Date;
import java.util.List;

import org.springframework.boot.DefaultApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example caller: boots the library as a test framework does, logs one execution given on the
 * command line (an "RT-n" number and a status code) through the executionLog bean, then prints the
 * executions that the Phoenix database holds. Also the configuration that the tests boot.
 */
@SpringBootApplication
public class ExampleApplication {

  public static void main(String[] args) {
    List<String> execution = new DefaultApplicationArguments(args).getNonOptionArgs();
    if (execution.size() != 2) {
      System.err.println("Usage: ExampleApplication RT-<n> <status code> [--spring.option=value ...]");
      System.exit(2);
    }
    try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
      Date start = new Date();
      context.getBean("executionLog", ExecutionLog.class).log(start, new Date(), Integer.valueOf(execution.get(1)),
          execution.get(0), "ExampleApplication.main", "Logged by the example", null);
      context.getBean(ExecutionRepository.class).findAll().forEach(System.out::println);
    }
  }
}
