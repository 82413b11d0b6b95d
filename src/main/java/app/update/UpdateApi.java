/*
 * Declares the Retrofit GET call that fetches the update-check result as an UpdateModel.
 */
package app.update;

import com.obbevel.mygold.update.UpdateModel;

import retrofit2.http.GET;

import retrofit2.Call;

public interface UpdateApi {
    @GET("/configs/checkUpdate/public")
    Call<UpdateModel> checkUpdate();
}
