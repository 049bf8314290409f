/*
 * A header with a list of content strings, filled by Gson from the header and contents keys and
 * read-only afterwards.
 */
package com.garnotor.insights.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BainStringListDTO {

  @SerializedName("header")
  private String header = null;

  /**
   * Empty, not null, when the contents key is missing.
   */
  @SerializedName("contents")
  private List<String> contents = new ArrayList<String>();

  /**
   * Get header
   * @return header
   **/
  public String getHeader() {
    return header;
  }

  /**
   * Get contents
   * @return contents
   **/
  public List<String> getContents() {
    return contents;
  }
}
