/*
 * One article author as Gson reads it from JSON: a name under authorName and a url, each left null
 * when its key is missing.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

public class BainArticlesDTOArticlesItemAuthorItem {

  @SerializedName("authorName")
  private String authorName = null;

  @SerializedName("url")
  private String url = null;

  /**
   * Get authorName
   * @return authorName
   **/
  public String getAuthorName() {
    return authorName;
  }

  /**
   * Get url
   * @return url
   **/
  public String getUrl() {
    return url;
  }
}
