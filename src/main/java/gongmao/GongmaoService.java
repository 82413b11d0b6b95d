package gongmao;

import com.obbevel.mygold.withdraw.GongmaoInfoModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The real-name contract the user signs before withdrawing.
 */
public interface GongmaoService {
    @GET("/gongmao/info")
    Call<GongmaoInfoModel> getGongmaoInfo();
}
