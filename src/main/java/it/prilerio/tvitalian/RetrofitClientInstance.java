/*
 * Builds one Retrofit client for the channel server on first use and hands that same instance to
 * every later caller.
 */
package it.prilerio.tvitalian;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    private static Retrofit retrofit;
    /**
     * Ends with a slash, which Retrofit requires of a base URL so that relative endpoint paths
     * resolve under it.
     */
    private static final String BASE_URL = "http://www.tvchannels.example/";

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    // the callbacks touch the views, so they run on the main thread
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
