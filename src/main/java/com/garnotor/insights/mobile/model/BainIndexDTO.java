/*
 * Gson model holding two marker strings, a dateToken string and a list of BainIndexDTOArticlesItem
 * entries, each bound by @SerializedName. Declaration order differs from BainArticlesDTO but has
 * no effect, since Gson matches fields by key name.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainIndexDTO {

  @SerializedName("nextMarker")
  private String nextMarker = null;

  @SerializedName("currMarker")
  private String currMarker = null;

  /**
   * The same dateToken key also appears in BainRegistrationDTO; here it is stored as an opaque
   * string.
   */
  @SerializedName("dateToken")
  private String dateToken = null;

  /**
   * Starts as an empty list, so a parsed response without articles gives an empty list from
   * getArticles rather than null.
   */
  @SerializedName("articles")
  private List<BainIndexDTOArticlesItem> articles = new ArrayList<BainIndexDTOArticlesItem>();

  /**
   * Get nextMarker
   * @return nextMarker
   **/
  public String getNextMarker() {
    return nextMarker;
  }

  public void setNextMarker(String nextMarker) {
    this.nextMarker = nextMarker;
  }

  /**
   * Get currMarker
   * @return currMarker
   **/
  public String getCurrMarker() {
    return currMarker;
  }

  public void setCurrMarker(String currMarker) {
    this.currMarker = currMarker;
  }

  /**
   * Get dateToken
   * @return dateToken
   **/
  public String getDateToken() {
    return dateToken;
  }

  public void setDateToken(String dateToken) {
    this.dateToken = dateToken;
  }

  /**
   * Get articles
   * @return articles
   **/
  public List<BainIndexDTOArticlesItem> getArticles() {
    return articles;
  }

  public void setArticles(List<BainIndexDTOArticlesItem> articles) {
    this.articles = articles;
  }
}
