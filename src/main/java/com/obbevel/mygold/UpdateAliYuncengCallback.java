/*
 * Retrofit callback for MainActivityV2's security-session upload; it holds the activity but
 * ignores both the response and any failure.
 */
package com.obbevel.mygold;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateAliYuncengCallback implements Callback<Void> {
    public final MainActivityV2 activity;

    public UpdateAliYuncengCallback(MainActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {

    }
}
