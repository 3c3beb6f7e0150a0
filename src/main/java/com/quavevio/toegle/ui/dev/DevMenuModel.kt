/*
 * Supplies the developer menu's entries from an enum and a geocode lookup that pulls one code
 * string out of a map-shaped response.
 */
package com.quavevio.toegle.ui.dev

import com.quavevio.toegle.ui.dev.network.GeoCoderRepository
import menu.MenuItem
import io.reactivex.Single

class DevMenuModel {
    enum class DevMenuItem(val title: String) {
        Divider1(""),
        ViewName("View Name"),
        Divider2(""),
        Divider3(""),
        Billing("BillingMainActivity"),
        Divider4(""),
        GeoCoder("Kakao Geocoder"),
        SendPush("Send Push"),
        ;
    }
    fun fetchGeoCode(): Single<String> {
       // Each cast is unchecked; a missing key, a wrong type or an empty documents list throws
       // inside map and reaches subscribers as an error.
       return  GeoCoderRepository()
                .requestRegion(37.564412633767866, 126.98778939508225)
                .map {
                    it["documents"] as List<*>
                }
                .map { it.first() as Map<*,*> }
                .map {
                    it["code"] as String
                }
    }
    fun getMenuItems() = DevMenuItem.values()
        .map { it.title }
        .map { MenuItem(it) }
}
