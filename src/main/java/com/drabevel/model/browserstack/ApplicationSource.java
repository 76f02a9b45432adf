/*
 * A two-field JSON data holder keyed url and custom_id, with accessors, equals, toString, a
 * builder and constructors generated by Lombok.
 */
package com.drabevel.model.browserstack;

import com.fasterxml.jackson.annotation.JsonProperty;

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
public class ApplicationSource {

  @JsonProperty("url")
  private String url;

  @JsonProperty("custom_id")
  private String customId;
}
