/*
 * One industry preference, a name with an on/off flag, as Gson reads it from or writes it to JSON.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainPreferenceDTOIndustriesItem {

  @SerializedName("name")
  private String name = null;

  /**
   * Boxed, so it is null when the key is missing; callers that unbox it must check for null first.
   */
  @SerializedName("enabled")
  private Boolean enabled = null;

  /**
   * Get name
   * @return name
   **/
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get enabled
   * @return enabled
   **/
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }
}
