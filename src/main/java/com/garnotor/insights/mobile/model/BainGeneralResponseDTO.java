package com.garnotor.insights.mobile.model;

/**
 * General response
 */
public class BainGeneralResponseDTO {
}
