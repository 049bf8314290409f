/*
 * Gson model holding a prefToken string plus three lists of industry, capability and language
 * items, each bound to its JSON key. The lists start empty and the getters return them as stored,
 * so a caller adding items changes this object directly.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainPreferenceDTO {

  /**
   * The same prefToken key is also carried by BainRegistrationDTO; here it is held as an opaque
   * string.
   */
  @SerializedName("prefToken")
  private String prefToken = null;

  @SerializedName("industries")
  private List<BainPreferenceDTOIndustriesItem> industries = new ArrayList<BainPreferenceDTOIndustriesItem>();

  @SerializedName("capabilities")
  private List<BainPreferenceDTOCapabilitiesItem> capabilities = new ArrayList<BainPreferenceDTOCapabilitiesItem>();

  @SerializedName("languages")
  private List<BainPreferenceDTOLanguagesItem> languages = new ArrayList<BainPreferenceDTOLanguagesItem>();

  /**
   * Get prefToken
   * @return prefToken
   **/
  public String getPrefToken() {
    return prefToken;
  }

  public void setPrefToken(String prefToken) {
    this.prefToken = prefToken;
  }

  /**
   * Get industries
   * @return industries
   **/
  public List<BainPreferenceDTOIndustriesItem> getIndustries() {
    return industries;
  }

  /**
   * Stores the given list reference; passing null replaces the empty default with null.
   */
  public void setIndustries(List<BainPreferenceDTOIndustriesItem> industries) {
    this.industries = industries;
  }

  /**
   * Get capabilities
   * @return capabilities
   **/
  public List<BainPreferenceDTOCapabilitiesItem> getCapabilities() {
    return capabilities;
  }

  public void setCapabilities(List<BainPreferenceDTOCapabilitiesItem> capabilities) {
    this.capabilities = capabilities;
  }

  /**
   * Get languages
   * @return languages
   **/
  public List<BainPreferenceDTOLanguagesItem> getLanguages() {
    return languages;
  }

  public void setLanguages(List<BainPreferenceDTOLanguagesItem> languages) {
    this.languages = languages;
  }


}
