/*
 * Gson model of a single article record with text fields, three Boolean flags and several string
 * lists, each bound to its JSON key by @SerializedName while the Java names are camelCase. Every
 * field is read and written only through its plain getter and setter, which neither check nor copy
 * values. Strings and Booleans start as null and the lists start empty, so after parsing an absent
 * key shows up as null for a single value but as an empty list for a list.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainArticlesDTOArticlesItem {

  /**
   * The JSON key is kept verbatim as the field name, but the accessors drop the underscore, so
   * {"TCM_ID":"x"} is read back with getTCMID() returning "x".
   */
  @SerializedName("TCM_ID")
  private String TCM_ID = null;

  @SerializedName("url")
  private String url = null;

  @SerializedName("content_type")
  private String contentType = null;

  /**
   * Significance and relevance arrive as raw strings; nothing here converts or validates them.
   */
  @SerializedName("significance")
  private String significance = null;

  @SerializedName("relevance")
  private String relevance = null;

  /**
   * The image fields from here to featuredInsightsCarousel are independent strings; this class
   * picks no fallback between them, so each may be null on its own.
   */
  @SerializedName("mainImage")
  private String mainImage = null;

  @SerializedName("featuredThumbnail")
  private String featuredThumbnail = null;

  @SerializedName("featuredHomeImage")
  private String featuredHomeImage = null;

  @SerializedName("featuredImage")
  private String featuredImage = null;

  @SerializedName("featuredInsightsCarousel")
  private String featuredInsightsCarousel = null;

  /**
   * title and shortTitle are filled separately; a missing short_title leaves shortTitle null
   * rather than copying title.
   */
  @SerializedName("title")
  private String title = null;

  @SerializedName("short_title")
  private String shortTitle = null;

  /**
   * Dates are stored as the raw JSON string with no parsing or format check, which also holds for
   * last_publish_date below.
   */
  @SerializedName("article_date")
  private String articleDate = null;

  @SerializedName("author_display_name")
  private String authorDisplayName = null;

  @SerializedName("sub_header")
  private String subHeader = null;

  /**
   * The body is held as one string exactly as received; this class neither trims nor escapes it.
   */
  @SerializedName("article_text")
  private String articleText = null;

  /**
   * multimedia_format and multimedia_details are plain strings too; any structure inside
   * multimediaDetails is not parsed here.
   */
  @SerializedName("multimedia_format")
  private String multimediaFormat = null;

  @SerializedName("multimedia_details")
  private String multimediaDetails = null;

  /**
   * The three flags are boxed Booleans, so each has three states: true, false, or null when the
   * key is absent; using one directly in an if unboxes null and throws NullPointerException, while
   * Boolean.TRUE.equals(flag) treats null as false.
   */
  @SerializedName("mobileInsight")
  private Boolean mobileInsight = null;

  @SerializedName("mobileFeature")
  private Boolean mobileFeature = null;

  @SerializedName("insightAppExclude")
  private Boolean insightAppExclude = null;

  @SerializedName("last_publish_date")
  private String lastPublishDate = null;

  /**
   * Here the field name equals the lowercase JSON key, so the accessors are getFirstparagraphstart
   * and getFirstparagraphend with no camel-case split.
   */
  @SerializedName("firstparagraphstart")
  private String firstparagraphstart = null;

  @SerializedName("firstparagraphend")
  private String firstparagraphend = null;

  @SerializedName("publicationName")
  private String publicationName = null;

  /**
   * Authors are parsed as a list of BainArticlesDTOArticlesItemAuthorItem objects, separate from
   * the single authorDisplayName string above.
   */
  @SerializedName("author")
  private List<BainArticlesDTOArticlesItemAuthorItem> author = new ArrayList<BainArticlesDTOArticlesItemAuthorItem>();

  /**
   * Offices through relatedMultimediaItems hold one plain string per element; each list keeps the
   * JSON array order and any duplicates the JSON carries.
   */
  @SerializedName("offices")
  private List<String> offices = new ArrayList<String>();

  @SerializedName("industries")
  private List<String> industries = new ArrayList<String>();

  @SerializedName("capabilities")
  private List<String> capabilities = new ArrayList<String>();

  @SerializedName("languages")
  private List<String> languages = new ArrayList<String>();

  @SerializedName("article_categories")
  private List<String> articleCategories = new ArrayList<String>();

  /**
   * Related articles are kept as strings rather than nested records; nothing here resolves them to
   * other items.
   */
  @SerializedName("relatedArticles")
  private List<String> relatedArticles = new ArrayList<String>();

  @SerializedName("relatedMultimediaItems")
  private List<String> relatedMultimediaItems = new ArrayList<String>();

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
   * Get url
   * @return url
   **/
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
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
   * Get significance
   * @return significance
   **/
  public String getSignificance() {
    return significance;
  }

  public void setSignificance(String significance) {
    this.significance = significance;
  }

  /**
   * Get relevance
   * @return relevance
   **/
  public String getRelevance() {
    return relevance;
  }

  public void setRelevance(String relevance) {
    this.relevance = relevance;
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
   * Get featuredThumbnail
   * @return featuredThumbnail
   **/
  public String getFeaturedThumbnail() {
    return featuredThumbnail;
  }

  public void setFeaturedThumbnail(String featuredThumbnail) {
    this.featuredThumbnail = featuredThumbnail;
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
   * Get featuredImage
   * @return featuredImage
   **/
  public String getFeaturedImage() {
    return featuredImage;
  }

  public void setFeaturedImage(String featuredImage) {
    this.featuredImage = featuredImage;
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
   * Get shortTitle
   * @return shortTitle
   **/
  public String getShortTitle() {
    return shortTitle;
  }

  public void setShortTitle(String shortTitle) {
    this.shortTitle = shortTitle;
  }

  /**
   * Get articleDate
   * @return articleDate
   **/
  public String getArticleDate() {
    return articleDate;
  }

  public void setArticleDate(String articleDate) {
    this.articleDate = articleDate;
  }

  /**
   * Get authorDisplayName
   * @return authorDisplayName
   **/
  public String getAuthorDisplayName() {
    return authorDisplayName;
  }

  public void setAuthorDisplayName(String authorDisplayName) {
    this.authorDisplayName = authorDisplayName;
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
   * Get articleText
   * @return articleText
   **/
  public String getArticleText() {
    return articleText;
  }

  public void setArticleText(String articleText) {
    this.articleText = articleText;
  }

  /**
   * Get multimediaFormat
   * @return multimediaFormat
   **/
  public String getMultimediaFormat() {
    return multimediaFormat;
  }

  public void setMultimediaFormat(String multimediaFormat) {
    this.multimediaFormat = multimediaFormat;
  }

  /**
   * Get multimediaDetails
   * @return multimediaDetails
   **/
  public String getMultimediaDetails() {
    return multimediaDetails;
  }

  public void setMultimediaDetails(String multimediaDetails) {
    this.multimediaDetails = multimediaDetails;
  }

  /**
   * Get mobileInsight
   * @return mobileInsight
   **/
  public Boolean getMobileInsight() {
    // May return null, not just true or false, when mobileInsight was absent or never set.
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
   * Get lastPublishDate
   * @return lastPublishDate
   **/
  public String getLastPublishDate() {
    return lastPublishDate;
  }

  public void setLastPublishDate(String lastPublishDate) {
    this.lastPublishDate = lastPublishDate;
  }

  /**
   * Get firstparagraphstart
   * @return firstparagraphstart
   **/
  public String getFirstparagraphstart() {
    return firstparagraphstart;
  }

  public void setFirstparagraphstart(String firstparagraphstart) {
    this.firstparagraphstart = firstparagraphstart;
  }

  /**
   * Get firstparagraphend
   * @return firstparagraphend
   **/
  public String getFirstparagraphend() {
    return firstparagraphend;
  }

  public void setFirstparagraphend(String firstparagraphend) {
    this.firstparagraphend = firstparagraphend;
  }

  /**
   * Get publicationName
   * @return publicationName
   **/
  public String getPublicationName() {
    return publicationName;
  }

  public void setPublicationName(String publicationName) {
    this.publicationName = publicationName;
  }

  /**
   * Get author
   * @return author
   **/
  public List<BainArticlesDTOArticlesItemAuthorItem> getAuthor() {
    // Returns the stored list itself, so adding to or clearing it changes this record.
    return author;
  }

  public void setAuthor(List<BainArticlesDTOArticlesItemAuthorItem> author) {
    // Stores the given reference as is, so later changes the caller makes to that list show up
    // here, and passing null replaces the empty default with null.
    this.author = author;
  }

  /**
   * Get offices
   * @return offices
   **/
  public List<String> getOffices() {
    return offices;
  }

  public void setOffices(List<String> offices) {
    this.offices = offices;
  }

  /**
   * Get industries
   * @return industries
   **/
  public List<String> getIndustries() {
    return industries;
  }

  public void setIndustries(List<String> industries) {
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

  /**
   * Get languages
   * @return languages
   **/
  public List<String> getLanguages() {
    return languages;
  }

  public void setLanguages(List<String> languages) {
    this.languages = languages;
  }

  /**
   * Get articleCategories
   * @return articleCategories
   **/
  public List<String> getArticleCategories() {
    return articleCategories;
  }

  public void setArticleCategories(List<String> articleCategories) {
    this.articleCategories = articleCategories;
  }

  /**
   * Get relatedArticles
   * @return relatedArticles
   **/
  public List<String> getRelatedArticles() {
    return relatedArticles;
  }

  public void setRelatedArticles(List<String> relatedArticles) {
    this.relatedArticles = relatedArticles;
  }

  /**
   * Get relatedMultimediaItems
   * @return relatedMultimediaItems
   **/
  public List<String> getRelatedMultimediaItems() {
    return relatedMultimediaItems;
  }

  public void setRelatedMultimediaItems(List<String> relatedMultimediaItems) {
    this.relatedMultimediaItems = relatedMultimediaItems;
  }
}
