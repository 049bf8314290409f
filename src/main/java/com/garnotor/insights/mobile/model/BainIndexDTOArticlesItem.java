/*
 * Gson model of a short article entry: every JSON key here except article_type also appears in
 * BainArticlesDTOArticlesItem, with the same field names and types. Single values and the three
 * Boolean flags start as null and the two string lists start empty, and every accessor reads or
 * writes its field directly.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainIndexDTOArticlesItem {

  /**
   * The key keeps its underscore in the field name while the accessors are getTCMID and setTCMID.
   */
  @SerializedName("TCM_ID")
  private String TCM_ID = null;

  @SerializedName("article_date")
  private String articleDate = null;

  @SerializedName("title")
  private String title = null;

  /**
   * articleType exists only in this short form; the fuller article item has no article_type key,
   * so it cannot be carried over from there.
   */
  @SerializedName("article_type")
  private String articleType = null;

  /**
   * Boxed Booleans: null means absent, so test with Boolean.TRUE.equals(...) rather than unboxing,
   * which throws NullPointerException on null.
   */
  @SerializedName("mobileInsight")
  private Boolean mobileInsight = null;

  @SerializedName("mobileFeature")
  private Boolean mobileFeature = null;

  @SerializedName("insightAppExclude")
  private Boolean insightAppExclude = null;

  @SerializedName("sub_header")
  private String subHeader = null;

  /**
   * Only three image strings are mapped here, a subset of the image fields in the fuller item.
   */
  @SerializedName("featuredHomeImage")
  private String featuredHomeImage = null;

  @SerializedName("mainImage")
  private String mainImage = null;

  @SerializedName("featuredInsightsCarousel")
  private String featuredInsightsCarousel = null;

  @SerializedName("content_type")
  private String contentType = null;

  /**
   * industries and capabilities are plain string lists; their getters return the stored list
   * itself, not a copy.
   */
  @SerializedName("industries")
  private List<String> industries = new ArrayList<String>();

  @SerializedName("capabilities")
  private List<String> capabilities = new ArrayList<String>();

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
   * Get articleDate
   * @return articleDate
   **/
  public String getArticleDate() {
    // Returned exactly as received; no date parsing happens here.
    return articleDate;
  }

  public void setArticleDate(String articleDate) {
    this.articleDate = articleDate;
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
   * Get articleType
   * @return articleType
   **/
  public String getArticleType() {
    return articleType;
  }

  public void setArticleType(String articleType) {
    this.articleType = articleType;
  }

  /**
   * Get mobileInsight
   * @return mobileInsight
   **/
  public Boolean getMobileInsight() {
    // Returns null when the key was absent, not false.
    return mobileInsight;
  }

  public void setMobileInsight(Boolean mobileInsight) {
    this.mobileInsight = mobileInsight;
  }

  /**
   * Get mobileFeature
   * @return mobileFeature
   **/
  public Boolean getMobileFeature() {
    return mobileFeature;
  }

  public void setMobileFeature(Boolean mobileFeature) {
    this.mobileFeature = mobileFeature;
  }

  /**
   * Get insightAppExclude
   * @return insightAppExclude
   **/
  public Boolean getInsightAppExclude() {
    return insightAppExclude;
  }

  public void setInsightAppExclude(Boolean insightAppExclude) {
    this.insightAppExclude = insightAppExclude;
  }

  /**
   * Get subHeader
   * @return subHeader
   **/
  public String getSubHeader() {
    return subHeader;
  }

  public void setSubHeader(String subHeader) {
    this.subHeader = subHeader;
  }

  /**
   * Get featuredHomeImage
   * @return featuredHomeImage
   **/
  public String getFeaturedHomeImage() {
    return featuredHomeImage;
  }

  public void setFeaturedHomeImage(String featuredHomeImage) {
    this.featuredHomeImage = featuredHomeImage;
  }

  /**
   * Get mainImage
   * @return mainImage
   **/
  public String getMainImage() {
    return mainImage;
  }

  public void setMainImage(String mainImage) {
    this.mainImage = mainImage;
  }

  /**
   * Get featuredInsightsCarousel
   * @return featuredInsightsCarousel
   **/
  public String getFeaturedInsightsCarousel() {
    return featuredInsightsCarousel;
  }

  public void setFeaturedInsightsCarousel(String featuredInsightsCarousel) {
    this.featuredInsightsCarousel = featuredInsightsCarousel;
  }

  /**
   * Get contentType
   * @return contentType
   **/
  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /**
   * Get industries
   * @return industries
   **/
  public List<String> getIndustries() {
    return industries;
  }

  public void setIndustries(List<String> industries) {
    // Keeps the caller's list reference, so passing null replaces the empty default.
    this.industries = industries;
  }

  /**
   * Get capabilities
   * @return capabilities
   **/
  public List<String> getCapabilities() {
    return capabilities;
  }

  public void setCapabilities(List<String> capabilities) {
    this.capabilities = capabilities;
  }
}
