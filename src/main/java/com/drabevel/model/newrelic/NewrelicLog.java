/*
 * A flat record of one log entry, serialized by Jackson with each field under its own Java name
 * because the annotations give none; Lombok adds accessors, a builder and constructors.
 */
package com.drabevel.model.newrelic;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class NewrelicLog {

  @JsonProperty
  private String message;

  @JsonProperty
  private String status;

  @JsonProperty
  private String rtid;

  @JsonProperty
  private String team;

  /**
   * Dates follow the ObjectMapper's date settings, which by Jackson default write epoch
   * milliseconds.
   */
  @JsonProperty
  private Date startTime;

  @JsonProperty
  private Date endTime;

  @JsonProperty
  private String method;

  @JsonProperty
  private String scriptOs;

  @JsonProperty
  private String browserOs;

  @JsonProperty
  private String browserName;

  @JsonProperty
  private String browserVersion;

  @JsonProperty
  private String machine;

  /**
   * Typed as Object, so any value Jackson can serialize, such as a map, nests here as-is.
   */
  @JsonProperty
  private Object context;
}
