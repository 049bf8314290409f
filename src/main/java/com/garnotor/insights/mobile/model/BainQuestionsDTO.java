/*
 * Gson model wrapping a single list under the userquestions key; it starts empty, so a missing key
 * yields an empty list, and getUserquestions returns that stored list itself.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainQuestionsDTO {

  @SerializedName("userquestions")
  private List<BainQuestionsDTOUserquestionsItem> userquestions = new ArrayList<BainQuestionsDTOUserquestionsItem>();

  /**
   * Get userquestions
   * @return userquestions
   **/
  public List<BainQuestionsDTOUserquestionsItem> getUserquestions() {
    return userquestions;
  }

  public void setUserquestions(List<BainQuestionsDTOUserquestionsItem> userquestions) {
    this.userquestions = userquestions;
  }
}
