package app.update;

import com.obbevel.mygold.update.UpdateModel;

import http.Route;

import retrofit2.Call;

public interface UpdateApi {
    @Route("/configs/checkUpdate/public")
    Call<UpdateModel> checkUpdate();
}
