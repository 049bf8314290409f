/*
 * Is itself a list, so Gson writes it as a bare JSON array.
 */
package com.garnotor.insights.mobile.model;

import java.util.ArrayList;

public class BainNewArticlesRequestDTO extends ArrayList<BainNewArticlesRequestDTOItem> {
}
