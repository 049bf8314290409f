/*
 * Gson model with three strings, appVersion, prefToken and dateToken, each under its JSON key and
 * null until set. prefToken and dateToken share their key names with BainPreferenceDTO and
 * BainIndexDTO.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainRegistrationDTO {

  /**
   * appVersion is a free string; no format is checked here.
   */
  @SerializedName("appVersion")
  private String appVersion = null;

  @SerializedName("prefToken")
  private String prefToken = null;

  @SerializedName("dateToken")
  private String dateToken = null;

  /**
   * Get appVersion
   * @return appVersion
   **/
  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  /**
   * Get prefToken
   * @return prefToken
   **/
  public String getPrefToken() {
    return prefToken;
  }

  public void setPrefToken(String prefToken) {
    this.prefToken = prefToken;
  }

  /**
   * Get dateToken
   * @return dateToken
   **/
  public String getDateToken() {
    return dateToken;
  }

  public void setDateToken(String dateToken) {
    this.dateToken = dateToken;
  }
}
