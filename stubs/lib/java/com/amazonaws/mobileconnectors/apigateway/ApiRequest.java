// Stand-in for the AWS API Gateway mobile connector's ApiRequest (library not served by Maven
// Central). The app only names the type in its generic execute(ApiRequest), which nothing calls.
package com.amazonaws.mobileconnectors.apigateway;

public class ApiRequest {
}
