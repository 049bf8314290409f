/*
 * Gson model with two string fields, requireUpdate and requireDataPurge, under the same JSON keys
 * as BainCheckinResponseDTO; both stay null until set, and as Strings they hold text, not Boolean
 * values.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainCheckinInputDTO {

  @SerializedName("requireUpdate")
  private String requireUpdate = null;

  @SerializedName("requireDataPurge")
  private String requireDataPurge = null;

  /**
   * Get requireUpdate
   * @return requireUpdate
   **/
  public String getRequireUpdate() {
    return requireUpdate;
  }

  public void setRequireUpdate(String requireUpdate) {
    this.requireUpdate = requireUpdate;
  }

  /**
   * Get requireDataPurge
   * @return requireDataPurge
   **/
  public String getRequireDataPurge() {
    return requireDataPurge;
  }

  public void setRequireDataPurge(String requireDataPurge) {
    this.requireDataPurge = requireDataPurge;
  }

}
