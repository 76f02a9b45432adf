/*
 * Maps an application JSON record to a Java object through Jackson, with Lombok generating
 * accessors, equality, a builder and both constructors.
 */
package com.drabevel.model.appcenter;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AppCenterApplication {

  /**
   * The JSON keys are snake_case, four with an app_ prefix; these annotations map them to the
   * shorter field names when reading and writing.
   */
  @JsonProperty("app_name")
  private String name;
  @JsonProperty("app_display_name")
  private String displayName;
  @JsonProperty("app_os")
  private String os;
  @JsonProperty("app_icon_url")
  private String iconUrl;
  @JsonProperty("id")
  private String id;
  @JsonProperty("version")
  private String version;
  @JsonProperty("download_url")
  private String downloadUrl;
}
