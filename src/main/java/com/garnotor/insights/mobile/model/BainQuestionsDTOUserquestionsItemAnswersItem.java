/*
 * One answer: a primary text and a list of supporting strings, as Gson parses it.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainQuestionsDTOUserquestionsItemAnswersItem {

  @SerializedName("primary")
  private String primary = null;

  /**
   * Empty when the supporting key is missing; an explicit null in the JSON or setSupporting(null)
   * makes it null.
   */
  @SerializedName("supporting")
  private List<String> supporting = new ArrayList<String>();

  /**
   * Get primary
   * @return primary
   **/
  public String getPrimary() {
    return primary;
  }

  public void setPrimary(String primary) {
    this.primary = primary;
  }

  /**
   * Get supporting
   * @return supporting
   **/
  public List<String> getSupporting() {
    return supporting;
  }

  public void setSupporting(List<String> supporting) {
    this.supporting = supporting;
  }
}
