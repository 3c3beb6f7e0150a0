/*
 * Supplies device location as RxJava streams backed by Google Play services' fused location
 * provider, and keeps the latest fix in a shared cache. getLastLocation waits on the provider's
 * last known location and turns a missing permission, an invalid fix or any exception into a
 * wrapper holding null. getLocation checks GPS and an app preference, then checks location
 * settings; if that check succeeds, it registers a callback that feeds an Observable. That
 * Observable is bounded by a 15-second timeout and removes the callback when it ends.
 * getLocationOnce reuses it with needGpsService false, and every location either stream yields is
 * written to lastLocation, which getCachedLocation returns.
 */
package app.location

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.Looper
import app.extensions.isGpsEnabled
import app.extensions.isValidLocation
import app.extensions.observeOnMain
import app.model.LocationWrapper
import preferences.AppPreferences
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.extension.LocationNeedChangeSetting
import com.quavevio.toegle.extension.NotFoundLocationService
import com.quavevio.toegle.utils.PermissionHelper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

open class LocationProvider {
    /**
     * Written by getLastLocation with its wrapped value, null included, and by each location
     * getLocation emits; setLastLocation overwrites it directly.
     */
    private var lastLocation: Location? = null
    private val permissions: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Only fine location is asked for, so a grant of coarse location alone counts as missing.
     */
    private fun hasLocationPermission(): Boolean {
        return PermissionHelper.instance.hasAllPermissions(ToegleApplication.app, permissions)
    }

    open fun getLastLocation(): Single<LocationWrapper> {
        return Single.create<LocationWrapper> { emitter ->
            if (!hasLocationPermission()) {
                emitter.onSuccess(LocationWrapper(null))
                return@create
            }
            // Tasks.await blocks until the task finishes and throws when called on the main
            // thread; the catch then yields a null wrapper, so a real fix needs subscription off
            // the main thread.
            try {
                // Get last known location from the fused location provider
                val locationClient = LocationServices.getFusedLocationProviderClient(ToegleApplication.app);
                var location: Location? = Tasks.await(locationClient.lastLocation)
                if (location.isValidLocation()) {
                    emitter.onSuccess(LocationWrapper(location))
                } else {
                    emitter.onSuccess(LocationWrapper(null))
                }
            } catch (ex: Exception) {
                emitter.onSuccess(LocationWrapper(null))
            }
        }.doOnSuccess {
            // Runs on every success, so a null result clears the cache as well.
            lastLocation = it.location
        }.observeOnMain()
    }

    /**
     * The GPS and preference checks run when this is called, not on subscription, and return an
     * Observable that fails at once.
     */
    fun getLocation(activity: Activity?, needGpsService: Boolean = true): Observable<Location> {
        val app = ToegleApplication.app
        if (app.isGpsEnabled().not()){
            return Observable.error(NotFoundLocationService())
        }
        if (AppPreferences.isEnabled().not()) {
            return Observable.error(LocationNeedChangeSetting())
        }
        // With needGpsService true, updates come about every 10 s with no expiry, until the
        // timeout or disposal. With false, they come every 3 s and the request expires after 15 s.
        val locationRequest: LocationRequest = when(needGpsService){
            true -> LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(2000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            false -> LocationRequest.create()
                .setInterval(3000)
                .setFastestInterval(1500)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setExpirationDuration(15000)

        }
        // For checking Settings
        val client = LocationServices.getSettingsClient(app)
        // The settings check starts here at call time; its listeners are only attached once the
        // Observable is subscribed.
        val task = client.checkLocationSettings(
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
        )

        val locationProviderClient = LocationServices.getFusedLocationProviderClient(app)
        // Held outside the emitter so doFinally can remove the callback that the success listener
        // creates later.
        var locationCallback: LocationCallback? = null

        var locationUpdates = Observable.create<Location>({ emitter ->
            // When Setting was checked
            task.addOnSuccessListener {
                // A stream already disposed has run its cleanup, so nothing may be registered now.
                if (emitter.isDisposed) return@addOnSuccessListener
                locationCallback = object : LocationCallback() {
                    override fun onLocationAvailability(availability: LocationAvailability) {
                        super.onLocationAvailability(availability)
                        if (emitter.isDisposed) return
                        // Losing availability ends the stream with NotFoundLocationService, which
                        // also triggers removal of updates.
                        if (availability.isLocationAvailable.not()) {
                            emitter.onError(NotFoundLocationService())
                        }
                    }
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        if (emitter.isDisposed) return
                        val location = locationResult.locations[0]
                        if (location.isValidLocation()) {
                            emitter.onNext(location)
                            // In one-shot mode, the first valid fix completes the stream, so
                            // doFinally stops further updates.
                            if (needGpsService.not()) emitter.onComplete()
                        }else {
                            emitter.onError(IllegalArgumentException("location data is invalid"))
                        }
                    }

                }
                // If permission is missing, the callback already built is never registered and the
                // stream fails instead.
                if (hasLocationPermission().not()) {
                    emitter.onError(IllegalStateException())
                }
                else {
                    locationProviderClient.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
                }
            }
                .addOnFailureListener {
                    if (emitter.isDisposed) return@addOnFailureListener
                    // A failure that is not an ApiException gives a null status code and falls to
                    // the else branch.
                    when ((it as? ApiException)?.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            // The stream fails first, but the resolution dialog still opens when
                            // an activity is given; the user's answer goes to that activity under
                            // request code 10000.
                            emitter.onError(LocationNeedChangeSetting())
                            if (activity != null) {
                                // Show the dialog to change the location settings
                                (it as? ResolvableApiException)?.startResolutionForResult(activity, 10000)
                            }

                        }
                        else -> {
                            emitter.onError(IllegalStateException())
                        }
                    }
                }
        })
        // The timeout covers the wait for the first item and each gap after it. For example, with
        // the 10 s interval, a gap longer than 15 s between fixes ends the stream with a
        // TimeoutException.
        var timedUpdates = locationUpdates.timeout(15, TimeUnit.SECONDS)
            .doFinally {
                // Still null if the settings check failed or the stream ended before it succeeded,
                // so there is nothing to remove.
                if (locationCallback != null) {
                    locationProviderClient.removeLocationUpdates(locationCallback!!)
                }
            }

        return timedUpdates.doOnNext {
            // Each emitted location is cached for getCachedLocation.
            lastLocation = it
        }.observeOn(AndroidSchedulers.mainThread())
    }

    fun getLocationOnce(activity: Activity?): Single<Location> {
        // Because one-shot mode completes only after an onNext, take(1) normally gives one
        // location; errors such as the timeout pass through unchanged.
        return getLocation(activity, false).take(1).singleOrError()
    }

    fun setLastLocation(location: Location?) {
        this.lastLocation = location
    }

    /**
     * Returns whatever either stream or setLastLocation stored last, possibly null.
     */
    fun getCachedLocation(): Location? {
        return lastLocation
    }
}
