package com.garnotor.insights.mobile;

/**
 * The API client the app uses; BainApplication builds it on the endpoint of R.string.api_endpoint.
 */
public interface ReaderClient extends ReaderDevClient {
}
