/*
 * Wraps one Retrofit endpoint that turns a coordinate into the administrative regions that contain
 * it. The constructor reads the base URL once and builds the client, while each request reads the
 * key again, so a changed key applies on the next call but a changed URL needs a new repository.
 * requestRegion returns the raw JSON map. getRegionCode narrows it to the first region's code: for
 * example 1111010100 keeps 1111 and the final 0, giving 11110. An empty documents list makes
 * first() throw, so the Single fails instead.
 */
package com.quavevio.toegle.ui.dev.network

import android.content.Context
import com.quavevio.toegle.ToegleApplication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Reverse geocoding through a Kakao-style coord2regioncode service. Its base URL and REST key are
 * settings in the app's "servers" preferences: "geocoder_url" (by default https://dapi.kakao.com/)
 * and "geocoder_api_key". Results arrive on the main thread.
 */
class GeoCoderRepository(context: Context = ToegleApplication.instance) {

    private interface GeoCoderApi {
        /**
         * The service names longitude x and latitude y. requestRegion takes latitude first and
         * swaps the two into this order.
         */
        @GET("v2/local/geo/coord2regioncode.json")
        fun coordToRegionCode(
            @Header("Authorization") authorization: String,
            @Query("x") longitude: Double,
            @Query("y") latitude: Double
        ): Single<Map<String, Any?>>
    }

    private val settings = context.getSharedPreferences("servers", Context.MODE_PRIVATE)

    /**
     * Retrofit requires the base URL to end in a slash. The default does, but a stored value
     * without one makes this constructor throw.
     */
    private val api = Retrofit.Builder()
        .baseUrl(settings.getString("geocoder_url", "https://dapi.kakao.com/")!!)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(GeoCoderApi::class.java)

    /**
     * The regions holding the point: "documents", each with "address_name" and "code".
     */
    fun requestRegion(latitude: Double, longitude: Double): Single<Map<String, Any?>> =
        api.coordToRegionCode("KakaoAK " + settings.getString("geocoder_api_key", ""), longitude, latitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The first region's code in the form the CCTV region list uses: its first four digits and
     * its last one, as HomeFragment trims it.
     */
    fun getRegionCode(latitude: Double, longitude: Double): Single<String> =
        requestRegion(latitude, longitude)
            .map { ((it["documents"] as List<*>).first() as Map<*, *>)["code"] as String }
            .map { it.removeRange(4, 9).toString() }
}
