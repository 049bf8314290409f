/*
 * Gson model of one entry pairing a TCM_ID string with a status string; both start null, and under
 * Gson's default settings a null field is left out of the written JSON.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainNewArticlesRequestDTOItem {

  @SerializedName("TCM_ID")
  private String TCM_ID = null;

  @SerializedName("status")
  private String status = null;

  /**
   * Get TCMID
   * @return TCMID
   **/
  public String getTCMID() {
    return TCM_ID;
  }

  public void setTCMID(String TCMID) {
    this.TCM_ID = TCMID;
  }

  /**
   * Get status
   * @return status
   **/
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }


}
