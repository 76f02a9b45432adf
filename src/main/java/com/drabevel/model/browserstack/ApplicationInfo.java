/*
 * Holds three string fields bound to snake_case JSON keys that differ from the Java names; Lombok
 * supplies accessors, equals, toString, a builder and both constructors.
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
public class ApplicationInfo {

  @JsonProperty("app_url")
  private String url;

  @JsonProperty("custom_id")
  private String customId;

  @JsonProperty("shareable_id")
  private String shareableId;

}
