/*
 * Gson model holding an articles list plus currMarker and nextMarker strings, each bound to its
 * JSON key through @SerializedName.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainArticlesDTO {

  @SerializedName("currMarker")
  private String currMarker = null;

  @SerializedName("nextMarker")
  private String nextMarker = null;

  /**
   * A key missing from the JSON leaves this empty list, while both markers stay null; getArticles
   * returns this same list, not a copy.
   */
  @SerializedName("articles")
  private List<BainArticlesDTOArticlesItem> articles = new ArrayList<BainArticlesDTOArticlesItem>();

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
   * Get articles
   * @return articles
   **/
  public List<BainArticlesDTOArticlesItem> getArticles() {
    return articles;
  }

  public void setArticles(List<BainArticlesDTOArticlesItem> articles) {
    this.articles = articles;
  }
}
