/*
 * Two callbacks, each given a tcmId string identifying the image to expand or apply.
 */
package com.garnotor.insights.mobile.infterfaces;

public interface WebAppInterface {
    void expandImage(String tcmId);
    void applyImage(String tcmId);
}
