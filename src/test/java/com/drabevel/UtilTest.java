package com.drabevel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.drabevel.util.RetryCommand;
import com.drabevel.util.TimeFormat;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class UtilTest {

  @Test
  void isoRoundTripsAndBeginOfAndEndOfBoundTheDay() throws Exception {
    Date date = TimeFormat.iso("2020-03-05T14:30:15");
    assertThat(TimeFormat.iso(date)).isEqualTo("2020-03-05T14:30:15");

    LocalDate day = LocalDate.of(2020, 3, 5);
    assertThat(TimeFormat.iso(TimeFormat.beginOf(day))).isEqualTo("2020-03-05T00:00:00");
    assertThat(TimeFormat.iso(TimeFormat.endOf(day))).isEqualTo("2020-03-05T23:59:59");
    assertThat(date).isBetween(TimeFormat.beginOf(day), TimeFormat.endOf(day));
  }

  @Test
  void endOfIsTheLastSecondOfADayWithAClockChange() {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      LocalDate clockChange = LocalDate.of(2020, 3, 8);
      assertThat(TimeFormat.endOf(clockChange))
          .isEqualTo(Date.from(clockChange.atTime(23, 59, 59).atZone(ZoneId.of("America/New_York")).toInstant()));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  void retryGivesUpAfterTheSetAttemptsAndRethrows() {
    AtomicInteger attempts = new AtomicInteger();
    IllegalStateException failure = new IllegalStateException("down");

    assertThatThrownBy(() -> new RetryCommand(2).execute(() -> {
      attempts.incrementAndGet();
      throw failure;
    })).isSameAs(failure);
    assertThat(attempts).hasValue(2);
  }
}
