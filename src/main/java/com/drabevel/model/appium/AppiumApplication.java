package com.drabevel.model.appium;

import lombok.Data;

/**
 * An entry of applications.json: the App Center app (secret) and distribution group whose latest
 * release is uploaded; hashedId holds the app_url returned by the upload.
 */
@Data
public class AppiumApplication {
  private String id;

  private String secret;

  private String groupId;

  private String hashedId;
}
