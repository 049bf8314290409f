/*
 * Mirror of BainCheckinInputDTO with identical keys and field types; both fields default to null,
 * so a response lacking either key leaves its getter returning null.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainCheckinResponseDTO {

  /**
   * Kept as a String; this class does no conversion of its value.
   */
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
