/*
 * Static date helpers that format and parse zone-less timestamps and compute day bounds in the
 * system default zone.
 */
package com.drabevel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

public class TimeFormat {
  private TimeFormat() {
    // No Construction
  }

  /**
   * SimpleDateFormat is not thread-safe, so each thread keeps its own instance; text is formatted
   * and parsed in the default time zone.
   */
  private static final ThreadLocal<SimpleDateFormat> formatter = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

  public static String iso(final Date date) {
    return formatter.get().format(date);
  }

  public static Date iso(final String date) throws ParseException {
    return formatter.get().parse(date);
  }

  public static Date beginOf(final LocalDate intialDate) {
    return Date.from(intialDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
  }

  public static Date endOf(final LocalDate endDate) {
    // The end bound is the last whole second of the day, 23:59:59, so instants later within that
    // second fall outside it.
    return Date.from(endDate.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toInstant());
  }

  public static ZoneOffset zoneOffsetOf(final LocalDate endDate) {
    return ZoneId.systemDefault().getRules().getOffset(beginOf(endDate).toInstant());
  }
}
