/*
 * Retrofit endpoint that fetches the channel list as ElencoCanali objects, sending the id as a
 * query parameter.
 */
package it.prilerio.tvitalian;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetDataService {

    @GET("/admin/ans/tvitalia/canali_new1.inc")
        Call<List<ElencoCanali>> getAllChannels(@Query("id") String id);

    }
