/*
 * One entry of the new-articles response. Gson fills it from the JSON keys named in the
 * annotations, and the setters let an entry be changed after parsing. Every field is a string and
 * stays null when its key is missing.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainNewArticlesResponseDTOItem {

  /**
   * The JSON key is TCM_ID, while the accessors are getTCMID and setTCMID. The annotation, not the
   * field name, decides the parsing, so renaming the field keeps parsing intact, but changing the
   * annotation breaks it.
   */
  @SerializedName("TCM_ID")
  private String TCM_ID = null;

  @SerializedName("status")
  private String status = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("subtitle")
  private String subtitle = null;

  @SerializedName("timestamp")
  private String timestamp = null;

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

  /**
   * Get title
   * @return title
   **/
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Get subtitle
   * @return subtitle
   **/
  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Get timestamp
   * @return timestamp
   **/
  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }
}
