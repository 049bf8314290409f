package com.garnotor.insights.mobile.model;

/**
 * Notification tester
 */

public class NotificationsTesterDTO {
}
