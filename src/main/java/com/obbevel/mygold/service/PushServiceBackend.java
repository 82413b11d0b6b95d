/*
 * Declares one Retrofit call that posts the push token in a request body to /push/token and
 * observes only success or failure.
 */
package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushServiceBackend {

    final class UpdatePushTokenRequest {
        public String token;

        public UpdatePushTokenRequest(String token) {
            this.token = token;
        }
    }

    @POST("/push/token")
    Call<Void> updatePushToken(@Body UpdatePushTokenRequest request);
}
