/*
 * Gson model wrapping one string under the JSON key userpush; it stays null until set or parsed.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainNotifyDTO {

  @SerializedName("userpush")
  private String userpush = null;

  /**
   * Get userpush
   * @return userpush
   **/
  public String getUserpush() {
    return userpush;
  }

  public void setUserpush(String userpush) {
    this.userpush = userpush;
  }

}
