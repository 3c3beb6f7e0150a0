package api;

import android.content.Context;

import com.quavevio.toegle.ToegleApplication;

import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's own server. Its base URL is the "servers" setting api_url (the code names no address,
 * so the default is a placeholder). Each call reads the setting, so a changed address takes effect
 * at once. Calls run on the thread that subscribes.
 */
public class ApiClient {
    public interface ApiService {
        /** The address on the user's network that the cradle with this key registered. */
        @GET("fetchIpAddress")
        Single<String> fetchIpAddress(@Query("key") String key);
    }

    public static final ApiService service = key -> create().fetchIpAddress(key);

    private static ApiService create() {
        String baseUrl = ToegleApplication.Companion.getApp().getSharedPreferences("servers", Context.MODE_PRIVATE)
                .getString("api_url", "https://api.app.example/");
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
