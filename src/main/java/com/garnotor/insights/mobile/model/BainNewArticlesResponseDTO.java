/*
 * Is itself a list, so it parses from a bare JSON array.
 */
package com.garnotor.insights.mobile.model;

import java.util.ArrayList;

public class BainNewArticlesResponseDTO extends ArrayList<BainNewArticlesResponseDTOItem> {
}
