package com.garnotor.insights.mobile.model;

/**
 * Empty object
 */
public class Empty {
}
