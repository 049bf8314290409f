/*
 * One user question with its possible answers, as Gson parses it from the question and answers
 * keys.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainQuestionsDTOUserquestionsItem {

  @SerializedName("question")
  private String question = null;

  /**
   * Starts as an empty list, so a response without an answers key still gives an empty list; an
   * explicit JSON null or setAnswers(null) leaves it null.
   */
  @SerializedName("answers")
  private List<BainQuestionsDTOUserquestionsItemAnswersItem> answers = new ArrayList<BainQuestionsDTOUserquestionsItemAnswersItem>();

  /**
   * Get question
   * @return question
   **/
  public String getQuestion() {
    return question;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  /**
   * Get answers
   * @return answers
   **/
  public List<BainQuestionsDTOUserquestionsItemAnswersItem> getAnswers() {
    return answers;
  }

  public void setAnswers(List<BainQuestionsDTOUserquestionsItemAnswersItem> answers) {
    this.answers = answers;
  }
}
