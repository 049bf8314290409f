// Stand-in for the AWS API Gateway mobile connector's ApiResponse (library not served by Maven
// Central). The app only names the type as the result of execute(ApiRequest), which nothing calls.
package com.amazonaws.mobileconnectors.apigateway;

public class ApiResponse {
}
