/*
 * Declares the reader API's HTTP operations for the API Gateway mobile connector, which builds a
 * client from these annotations so that each method call becomes one request to the path and
 * method in its @Operation. Arguments marked with location "query" become query-string entries.
 * Where a method has one unannotated argument, that argument is sent as the request body. Each
 * response is mapped onto the method's declared return type. execute takes a hand-built ApiRequest
 * instead, for calls that no annotated method covers.
 */
package com.garnotor.insights.mobile;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.garnotor.insights.mobile.model.BainArticlesDTO;
import com.garnotor.insights.mobile.model.BainCheckinInputDTO;
import com.garnotor.insights.mobile.model.BainCheckinResponseDTO;
import com.garnotor.insights.mobile.model.BainGeneralResponseDTO;
import com.garnotor.insights.mobile.model.BainIndexDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTO;
import com.garnotor.insights.mobile.model.BainNotifyDTO;
import com.garnotor.insights.mobile.model.BainPreferenceDTO;
import com.garnotor.insights.mobile.model.BainQuestionsDTO;
import com.garnotor.insights.mobile.model.BainRegistrationDTO;
import com.garnotor.insights.mobile.model.BainStringListDTO;
import com.garnotor.insights.mobile.model.NotificationsTesterDTO;

import com.garnotor.insights.mobile.model.Empty;

@Service(endpoint = "https://reader-dev-api.example/v1")
public interface ReaderDevClient {

    /**
     * A generic invoke method that can be used to invoke any Operation.
     * @param request the request to send
     * @return result of type ApiResponse
     */
    ApiResponse execute(ApiRequest request);

    /**
     * Every query value in this interface is a String, limit included, so callers format numbers
     * themselves before the call.
     */
    @Operation(path = "/articleindex", method = "GET")
    BainIndexDTO articleindexGet(@Parameter(name = "dateToken", location = "query") String dateToken,
                                 @Parameter(name = "prefsToken", location = "query") String prefsToken,
                                 @Parameter(name = "limit", location = "query") String limit);

    /**
     * This method and the next are overloads that build the same POST /articleindex request and
     * differ only in argument order: preferences is the body, and dateToken and limit go in the
     * query.
     */
    @Operation(path = "/articleindex", method = "POST")
    BainIndexDTO articleindexPost(BainPreferenceDTO preferences,
                                  @Parameter(name = "dateToken", location = "query") String dateToken,
                                  @Parameter(name = "limit", location = "query") String limit);

    @Operation(path = "/articleindex", method = "POST")
    BainIndexDTO articleindexPost(@Parameter(name = "dateToken", location = "query") String dateToken,
                                  @Parameter(name = "limit", location = "query") String limit, BainPreferenceDTO preferences);

    /**
     * Pages with a marker and a language rather than a limit; indexGet takes limit, marker and
     * language on /index instead.
     */
    @Operation(path = "/articleindexpaged", method = "GET")
    BainIndexDTO articleindexpagedGet(@Parameter(name = "dateToken", location = "query") String dateToken,
                                      @Parameter(name = "marker", location = "query") String marker,
                                      @Parameter(name = "language", location = "query") String language);

    @Operation(path = "/articles", method = "GET")
    BainArticlesDTO articlesGet(@Parameter(name = "ids", location = "query") String ids);

    @Operation(path = "/checkin", method = "POST")
    BainCheckinResponseDTO checkinPost(BainCheckinInputDTO checkin);

    @Operation(path = "/content-tests", method = "GET")
    NotificationsTesterDTO contentTestsGet(@Parameter(name = "action", location = "query") String action,
                                           @Parameter(name = "number", location = "query") String number);

    @Operation(path = "/index", method = "GET")
    BainIndexDTO indexGet(@Parameter(name = "limit", location = "query") String limit,
                          @Parameter(name = "marker", location = "query") String marker,
                          @Parameter(name = "language", location = "query") String language);

    /**
     * Declared as Object, so no model class is given for this response and callers must cast or
     * inspect what comes back.
     */
    @Operation(path = "/newarticles", method = "GET")
    Object newarticlesGet();

    /**
     * Returns void, so the caller gets nothing back from this GET.
     */
    @Operation(path = "/notifications-tester", method = "GET")
    void notificationsTesterGet(@Parameter(name = "cogId", location = "query") String cogId);

    @Operation(path = "/notify", method = "GET")
    BainNotifyDTO notifyGet();

    /**
     * Same overload pattern as articleindexPost: this method and the next both send PUT /notify
     * with notify as the body and userpush in the query.
     */
    @Operation(path = "/notify", method = "PUT")
    BainGeneralResponseDTO notifyPut(BainNotifyDTO notify,
                                     @Parameter(name = "userpush", location = "query") String userpush);

    @Operation(path = "/notify", method = "PUT")
    BainGeneralResponseDTO notifyPut(@Parameter(name = "userpush", location = "query") String userpush, BainNotifyDTO notify);

    /**
     * Carries the token only in the query and sends no body.
     */
    @Operation(path = "/notify/register", method = "PUT")
    BainNotifyDTO notifyRegisterPut(@Parameter(name = "notifyToken", location = "query") String notifyToken);

    @Operation(path = "/preferences", method = "GET")
    BainPreferenceDTO preferencesGet();

    @Operation(path = "/preferences", method = "POST")
    BainPreferenceDTO preferencesPost(BainPreferenceDTO preferences);

    @Operation(path = "/registration", method = "GET")
    BainRegistrationDTO registrationGet(@Parameter(name = "deviceToken", location = "query") String deviceToken);

    /**
     * Takes no arguments and sends no body; SplashActivity reads the prefToken from the returned
     * registration.
     */
    @Operation(path = "/registration", method = "POST")
    BainRegistrationDTO registrationPost();

    @Operation(path = "/search", method = "GET")
    BainIndexDTO searchGet(@Parameter(name = "searchstring", location = "query") String searchstring, @Parameter(name = "content_type", location = "query") String contentType);

    @Operation(path = "/searchindex", method = "GET")
    BainIndexDTO searchindexGet(@Parameter(name = "searchstring", location = "query") String searchstring);

    @Operation(path = "/trending", method = "GET")
    BainStringListDTO trendingGet();

    /**
     * Typed to return Empty, so the response carries no fields the caller can read.
     */
    @Operation(path = "/updatenewarticles", method = "POST")
    Empty updatenewarticlesPost(BainNewArticlesRequestDTO newArticles);

    @Operation(path = "/userquestions", method = "GET")
    BainQuestionsDTO userquestionsGet();

    /**
     * SplashActivity reads the header and the contents entries 0, 1 and 2 of this list, in that
     * fixed order.
     */
    @Operation(path = "/usershareapp", method = "GET")
    BainStringListDTO usershareappGet();

}
