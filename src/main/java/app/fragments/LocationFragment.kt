/*
 * Shows the signed-in user's profile card and two maps: one follows the device's current location
 * and the other shows the newest SOS entry stored for the user in Firebase Realtime Database.
 * onViewCreated sets up the geocoder and both MapViews, reads the user id, attaches a lasting SOS
 * listener and reads the profile once. onResume subscribes to location updates and onPause clears
 * that subscription. Each location is turned into a two-part address by the platform Geocoder;
 * when the text ends up containing "null" and the system locale's country is KR,
 * GeoCoderRepository is asked instead. Work tied to the view goes into viewDisposables and work
 * tied to resume goes into disposables.
 */
package app.fragments

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import android.annotation.SuppressLint
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import app.databinding.HomeLocationFragBinding
import app.extensions.showResDialogWithNeutral
import app.location.LocationProvider
import com.quavevio.toegle.R
import com.quavevio.toegle.extension.NotFoundLocationService
import com.quavevio.toegle.firebase.data.BasicSosInfo
import com.quavevio.toegle.firebase.data.ToegleUserData
import com.quavevio.toegle.ui.dev.network.GeoCoderRepository
import com.quavevio.toegle.utils.Logger
import com.quavevio.toegle.utils.StoreLauncher
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import java.util.Locale
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import transform.ImageTransform
import preferences.AppPreferences

/**
 * @packageName app.fragments
 * [현재 위치 및 요청 긴급구조 위치 에 대한 정보를 제공하는 프래그먼트]
 *
 * 1. 사용자의 마지막 SOS 위치 정보 알려주기
 * 2. 사용자의 현재 위치 정보 알려주기
 * 3. 사용자의 현재 주소 알려주기
 *
 *
 * <Main Features>
 * - 현재 위치 알려주기
 * - 현재 주소 알려주기
 * - 마지막 SOS 위치 알려주기
 * - 마지막 SOS 주소 알려주기
 */

class LocationFragment : Fragment()
{
    /**
     * Set from the Firebase Auth current user in onViewCreated; while null, loadSosLocation and
     * loadUserProfile return without querying.
     */
    private var userId: String? = null
    /**
     * Restored from the "MapViewBundleKey" entry of the saved state and handed to both MapViews'
     * onCreate.
     */
    private var mapViewBundle: Bundle? = null

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: HomeLocationFragBinding
    /**
     * Created in onViewCreated; while null, every lookup gives a null address, which is formatted
     * as region type A.
     */
    private var geocoder: Geocoder? = null

    /**
     * Starting value of currentLatLng; onCancelled of the SOS read also copies these into lat and
     * lon.
     */
    private val defaultLat = 33.2525491
    private val defaultLon = 126.6213266
    /**
     * Replaced by the latest SOS entry's position before updateMarkers runs, because updateMarkers
     * reads this field rather than taking a parameter.
     */
    private var currentLatLng = LatLng(defaultLat, defaultLon)
    private var lat: Double? = null
    private var lon: Double? = null

    /**
     * Database root; the code reads the "users/<uid>" and "sos/<uid>" children.
     */
    private val databaseRef = FirebaseDatabase.getInstance().reference
    /**
     * Built on first use, which is the first observeLocationUpdates call from onResume.
     */
    private val locationProvider by lazy { LocationProvider() }
    /**
     * Holds the location subscription, the location-service dialog result and fallback address
     * requests for the current location. clear() disposes them but keeps the composite usable, so
     * the next onResume can add to it again.
     */
    private val disposables = CompositeDisposable()
    /** Cleared when the view is destroyed, for what the view's creation started. */
    private val viewDisposables = CompositeDisposable()

    /**
     * Reads users/<uid> once and fills the profile image, name, email and phone number, each
     * through a local helper that picks a fallback when the field is missing.
     */
    private fun loadUserProfile()
    {
        // A null mobile, or a null user record, shows the no-SIM string resource.
        fun updateUserProfilePhoneNumber(toegleUserData: ToegleUserData?)
        {
            if (toegleUserData?.mobile != null)
            {
                binding.toegleLocationProfilePhoneNumber.text = toegleUserData.mobile
            }
            else
            {
                binding.toegleLocationProfilePhoneNumber.text = this.resources.getText(R.string.main_user_no_simcard)
            }
        }

        // Treats null, empty and the literal text "null" alike: for example an email of "null"
        // shows AppPreferences.defaultEmail().
        fun updateUserProfileEmail(toegleUserData: ToegleUserData?)
        {
            if (toegleUserData?.email == "null" || toegleUserData?.email.isNullOrEmpty())
            {
                binding.toegleLocationProfileEmail.text = AppPreferences.defaultEmail()
            }
            else
            {
                binding.toegleLocationProfileEmail.text = toegleUserData?.email
            }

        }

        // Same rule as the email: null, empty or "null" falls back to
        // AppPreferences.defaultName().
        fun updateUserProfileName(toegleUserData: ToegleUserData?)
        {
            if (toegleUserData?.name == "null" || toegleUserData?.name.isNullOrEmpty())
            {
                binding.toegleLocationProfileName.text = AppPreferences.defaultName()
            }
            else
            {
                binding.toegleLocationProfileName.text = toegleUserData?.name
            }

        }

        // A missing or "null" image_url shows the bundled default drawable; otherwise Picasso
        // loads the URL through ImageTransform into the image view.
        fun updateUserProfileImage(toegleUserData: ToegleUserData?)
        {
            val isProfileImageMissing = toegleUserData?.image_url.isNullOrEmpty() || toegleUserData?.image_url == "null"

            if (isProfileImageMissing)
                binding.toegleLocationProfileImage.setImageResource(R.drawable.default_profile_image)
            else
            {
                Picasso.get()
                    .load(toegleUserData?.image_url)
                    .transform(ImageTransform())
                    .into(binding.toegleLocationProfileImage)
            }
        }


        // Local copy of the field, so the non-null id is used for the query path.
        val userId = userId ?: return
        val query = databaseRef.child("users").child(userId)
        val profileListener = object : ValueEventListener
        {
            override fun onDataChange(snapShot: DataSnapshot)
            {
                // The read can finish after the view is gone, so the callback stops when there is
                // no view to fill.
                view?.context ?: return
                // Firebase returns null when the node does not exist; each helper then takes its
                // fallback branch.
                val toegleUserData = snapShot.getValue(ToegleUserData::class.java)
                updateUserProfileImage(toegleUserData)
                updateUserProfileName(toegleUserData)
                updateUserProfileEmail(toegleUserData)
                updateUserProfilePhoneNumber(toegleUserData)
            }

            override fun onCancelled(dataError: DatabaseError)
            {

            }
        }

        // A single read, so later changes to the profile node are not shown until the view is
        // created again.
        query.addListenerForSingleValueEvent(profileListener)
    }

    /**
     * Inflates the layout binding with attachToParent false, since the fragment manager adds the
     * returned root view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        binding = HomeLocationFragBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    /**
     * Listens to the newest child under sos/<uid> and, whenever it changes, moves the SOS map
     * marker and camera there and shows its address.
     */
    private fun loadSosLocation()
    {
        val userId = userId ?: return
        // Copies the entry's coordinates into the fields; a null sosInfo sets both to null.
        fun updateLatLng(sosInfo: BasicSosInfo?)
        {
            this.lat = sosInfo?.lat
            this.lon = sosInfo?.lon
        }

        // Captured by updateMarkers so each SOS replaces the previous SOS marker.
        var marker: Marker? = null

        // Places the marker at currentLatLng and centres the camera there; it does nothing when
        // the fragment has no view.
        fun updateMarkers(googleMap: GoogleMap)
        {
            view?.context
                ?: return

            // Removes the previous SOS marker so only one is shown.
            marker?.remove()
            marker = googleMap.addMarker(
                MarkerOptions()
                    .position(currentLatLng)
                    .title(resources.getText(R.string.main_my_location_title).toString())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location))
            )

            // Moves the camera without animation to zoom level 17.
            googleMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(currentLatLng) // 우리의 위도와 경도를 넣어줍니다.
                        .zoom(17F)
                        .build()
                )
            )
        }

        val sosDatabaseQuery = databaseRef.child("sos").child(userId)
        val sosListener = object : ValueEventListener
        {
            override fun onDataChange(snapShot: DataSnapshot)
            {
                view?.context
                    ?: return

                // A null value means the user has no SOS node, and the map and address keep their
                // current state.
                if (snapShot.value == null)
                {
                    Log.d("ToegleLocationFragment", "Database Sanpshot is null")
                } else
                {
                    Log.d("ToegleLocationFragment", "Database Sanpshot is $snapShot")
                    Log.d("ToegleLocationFragment", "Database Sanpshot is ${snapShot.children}")
                    // With limitToLast(1) the snapshot holds at most one child, the one with the
                    // greatest key; for keys "a1" and "b2" this is "b2".
                    val dataSnapShot = snapShot.children.firstOrNull()
                    Log.d("ToegleLocationFragment", "Database Sanpshot is $dataSnapShot")
                    if (dataSnapShot?.value != null)
                    {
                        val sosInfo = dataSnapShot.getValue(BasicSosInfo::class.java)
                        updateLatLng(sosInfo)
                        // When the entry gives no latLng, the map and address are left as they
                        // were.
                        sosInfo?.latLng?.let {
                            // Must be set before getMapAsync, because the callback reads this
                            // field when the map is ready.
                            this@LocationFragment.currentLatLng = it
                            updateAddressText(
                                it.latitude,
                                it.longitude
                            )
                            binding.toegleLocationLastLocationMapview.getMapAsync { googleMap ->
                                updateMarkers(googleMap)
                            }
                        }
                    }
                }
            }

            // Only lat and lon are reset to the defaults; currentLatLng and the map stay as they
            // were.
            override fun onCancelled(dataError: DatabaseError)
            {
                Log.d("ToegleLocationFragment", "Database Sanpshot is null")
                this@LocationFragment.lat = defaultLat
                this@LocationFragment.lon = defaultLon
            }
        }
        // orderByKey sorts children by key as strings, and limitToLast(1) keeps the last one.
        // addValueEventListener stays attached until the view is destroyed, so each new SOS entry
        // runs onDataChange again.
        val lastSosQuery = sosDatabaseQuery.orderByKey().limitToLast(1)
        lastSosQuery.addValueEventListener(sosListener)
        // Wrapping the removal as a Disposable lets clearing viewDisposables in onDestroyView
        // detach the listener.
        Disposables.fromAction { lastSosQuery.removeEventListener(sosListener) }.addTo(viewDisposables)
    }

    /**
     * Uses the first locale of the system configuration, not the app's; the country check is
     * case-sensitive, and a null locale gives false.
     */
    private fun isInKorea(): Boolean
    {
        val systemConfiguration = Resources.getSystem().configuration
        val locale = ConfigurationCompat.getLocales(systemConfiguration)[0]
        if (locale?.country.equals("KR", false))
        {
            return true
        }
        return false
    }

    /* 마지막 SOS 위치의 주소를 표시합니다.*/
    @SuppressLint("SetTextI18n")
    private fun updateAddressText(lat: Double?, lon: Double?)
    {
        // A null address also counts as type A, so it never reaches isRegionTypeB's non-null
        // assertion.
        fun isRegionTypeA(address: Address?): Boolean
        {
            return address?.subLocality == null
        }

        fun isRegionTypeB(address: Address?): Boolean
        {
            // Matches province-level names containing 특별시 or 광역시. For these the district comes
            // from subLocality rather than locality. An address without adminArea is not type B.
            return address!!.adminArea?.contains("특별시") == true ||
                    address.adminArea?.contains("광역시") == true
        }



        // Returns when there is no view, because the SOS listener can fire while the view is being
        // torn down.
        view?.context
            ?: return

        // With either coordinate missing, the address text keeps its previous value.
        if (lat != null && lon != null)
        {
            // Takes at most one result. A null geocoder, no result or an IOException (the platform
            // geocoder could not answer) gives a null address, which falls into type A.
            val address = try {
                geocoder?.getFromLocation(lat, lon, 1)
                    ?.firstOrNull()
            } catch (e: IOException) {
                Logger.error(e)
                null
            }

            when
            {
                // Branches are checked in order. Type A shows "adminArea locality", type B shows
                // "adminArea subLocality" and the rest show "adminArea locality". Null parts are
                // written out as "null", so a null address shows "null null".
                isRegionTypeA(address) ->
                {
                    val regionType1 = address?.adminArea
                    val regionType2 = address?.locality
                    val regionType3 = address?.thoroughfare
                    val regionType4 = address?.subThoroughfare

                    binding.toegleLocationLastLocationAddress.text =
                        regionType1 + " " +
                        regionType2
                }

                // Reached only when subLocality is set and adminArea contains 특별시 or 광역시.
                isRegionTypeB(address) ->
                {
                    val regionType1 = address?.adminArea
                    val regionType2 = address?.subLocality
                    val regionType3 = address?.thoroughfare
                    val regionType4 = address?.subThoroughfare

                    binding.toegleLocationLastLocationAddress.text =
                        regionType1 + " " +
                        regionType2
                }

                else ->
                {
                    // Reached when subLocality is set but adminArea does not match type B; the
                    // locality is shown.
                    val regionType1 = address?.adminArea
                    val regionType2 = address?.locality
                    val regionType3 = address?.subLocality
                    val regionType4 = address?.thoroughfare
                    val regionType5 = address?.subThoroughfare

                    binding.toegleLocationLastLocationAddress.text =
                        regionType1 + " " +
                        regionType2
                }
            }
            val addressText = binding.toegleLocationLastLocationAddress.text
            // Any "null" text from a missing part starts the fallback lookup, but only when the
            // system locale's country is KR.
            if (addressText.contains("null") && isInKorea())
            {
                // Expects a map whose "documents" list starts with a map holding an "address_name"
                // string. An empty list or a failed cast ends in the error consumer, and the text
                // keeps its "null" parts.
                val defaultKakaoGeoCoder = GeoCoderRepository()
                defaultKakaoGeoCoder
                    .requestRegion(lat, lon)
                    .map { kakaoGeoCoderEntity -> kakaoGeoCoderEntity["documents"] as List<*> }
                    .map { documents ->
                        documents.first() as Map<*, *>
                    }
                    .map { firstDocument -> firstDocument["address_name"] as String }
                    .subscribe({
                        Logger.info("getKakaoGeoCoder: $it")
                        // Replaces the geocoder text; the request is held in viewDisposables, so
                        // it is disposed when the view is destroyed.
                        binding.toegleLocationLastLocationAddress.text = it
                    }, {
                        Logger.error(it)
                    })
                    .addTo(viewDisposables)
            }
        }
    }

    /**
     * Subscribes to device location; each fix redraws the current-location marker and camera and
     * refreshes the current address. It is called from every onResume, and onPause clears the
     * subscription.
     */
    private fun observeLocationUpdates()
    {
        // Same region rules as the SOS address, but it writes the current-address view and adds
        // fallback requests to disposables, so onPause cancels them.
        fun updateAddressText(latLng: LatLng)
        {
            fun isRegionTypeA(address: Address?): Boolean
            {
                return address?.subLocality == null
            }

            fun isRegionTypeB(address: Address?): Boolean
            {
                // A null adminArea is not type B.
                return (address!!.adminArea != null && address.adminArea.contains("특별시")) ||
                        address.adminArea?.contains("광역시") == true
            }

            // Declared on a nullable Address so that a failed or empty lookup is still formatted;
            // latLng is passed for the fallback request.
            fun Address?.normalFormat(latLng: LatLng)
            {
                val address = this@normalFormat

                when
                {
                    isRegionTypeA(address) ->
                    {
                        val regionType1 = address?.adminArea
                        val regionType2 = address?.locality
                        val regionType3 = address?.thoroughfare
                        val regionType4 = address?.subThoroughfare

                        binding.toegleLocationLocationAddress.text =
                            regionType1 + " " +
                            regionType2
                    }

                    isRegionTypeB(address) ->
                    {
                        val regionType1 = address?.adminArea
                        val regionType2 = address?.subLocality
                        val regionType3 = address?.thoroughfare
                        val regionType4 = address?.subThoroughfare

                        binding.toegleLocationLocationAddress.text =
                            regionType1 + " " +
                            regionType2
                    }

                    else ->
                    {
                        val regionType1 = address?.adminArea
                        val regionType2 = address?.locality
                        val regionType3 = address?.subLocality
                        val regionType4 = address?.thoroughfare
                        val regionType5 = address?.subThoroughfare
                        binding.toegleLocationLocationAddress.text =
                            regionType1 + " " +
                            regionType2
                    }
                }
                // Same fallback condition as the SOS address: any "null" part when the system
                // country is KR.
                val addressText = binding.toegleLocationLocationAddress.text
                if (addressText.contains("null") && isInKorea())
                {
                    Logger.debug("empty location and call kakao api")
                    val defaultKakaoGeoCoder = GeoCoderRepository()
                    defaultKakaoGeoCoder
                        .requestRegion(latLng.latitude, latLng.longitude)
                        .map { kakaoGeoCoderEntity -> kakaoGeoCoderEntity["documents"] as List<*> }
                        .map { documents ->
                            documents.first() as Map<*, *>
                        }
                        .map { firstDocument -> firstDocument["address_name"] as String }
                        .subscribe({
                            Logger.info("getKakaoGeoCoder: $it")
                            binding.toegleLocationLocationAddress.text = it
                        }, {
                            Logger.error(it)
                        })
                        .addTo(disposables)
                }
            }
            // Takes at most one result; an IOException is logged and gives a null address.
            val address = try {
                geocoder?.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1
                )?.firstOrNull()
            } catch (e: IOException) {
                Logger.error(e)
                null
            }
            // Called even when the address is null, which leads to "null null" and possibly the
            // fallback.
            address.normalFormat(latLng)
        }

        // Without an attached activity nothing is subscribed.
        val context = activity
            ?: return

        // Shared across emissions so each fix replaces the previous current-location marker.
        var marker: Marker? = null

        // On NotFoundLocationService a dialog is shown first; the error then still reaches the
        // subscriber below.
        val locationObservable = locationProvider.getLocation(context)
            .doOnError { throwable ->
                if (throwable is NotFoundLocationService)
                {
                    context.showResDialogWithNeutral(
                        R.string.toegle_no_location_service,
                        R.string.cancel,
                        R.string.confirm
                    ).subscribeBy { result ->
                        if (result)
                            // Started only when the dialog reports a positive result.
                            startActivity(StoreLauncher.createIntent())
                    }.addTo(disposables)
                }
            }
            .doOnNext { location ->
                val latLng = LatLng(location.latitude, location.longitude)
                // Runs for every location emitted, so each fix triggers a new geocoder lookup.
                updateAddressText(latLng)
                binding.toegleLocationLocationMapview.getMapAsync {
                    // Removes the marker from the previous fix before adding the new one.
                    marker?.remove()
                    marker = it.addMarker(
                        MarkerOptions()
                            .position(latLng)
                            .title(resources.getText(R.string.main_my_location_title).toString())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location))
                    )

                    // Jumps without animation to zoom level 17 on each fix.
                    it.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(latLng) // 우리의 위도와 경도를 넣어줍니다.
                                .zoom(17F)
                                .build()
                        )
                    )
                }
            }

        // Errors are logged here. The subscription is added to disposables, which onPause clears.
        locationObservable.subscribeBy({ throwable ->
            Logger.error(throwable)

        })
            .addTo(disposables)
    }

    /**
     * userId must be set before loadSosLocation and loadUserProfile, which return early without
     * it; the geocoder is created first so SOS callbacks can use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Uses the default locale, so address parts come back in the device's language.
        geocoder = Geocoder(requireContext(), Locale.getDefault())
        if (savedInstanceState != null)
        {
            // Both maps share this one bundle under the same key.
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey")
        }
        binding.toegleLocationLocationMapview.onCreate(savedInstanceState)
        binding.toegleLocationLocationMapview.onResume()
        binding.toegleLocationLastLocationMapview.onCreate(savedInstanceState)
        binding.toegleLocationLastLocationMapview.onResume()

        userId = FirebaseAuth.getInstance().currentUser?.uid
        loadSosLocation()
        loadUserProfile()
        binding.toegleLocationLocationMapview.onCreate(mapViewBundle)
        binding.toegleLocationLastLocationMapview.onCreate(mapViewBundle)
    }

    /**
     * Forwards onStart to both MapViews, which need every lifecycle call from their host.
     */
    override fun onStart()
    {
        super.onStart()
        binding.toegleLocationLocationMapview.onStart()
        binding.toegleLocationLastLocationMapview.onStart()
    }

    /**
     * Reuses the bundle under "MapViewBundleKey" if it is already present; otherwise a new one is
     * stored there, and both maps write into it.
     */
    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        var mapViewBundle: Bundle? = outState.getBundle("MapViewBundleKey")
        if (mapViewBundle == null)
        {
            mapViewBundle = Bundle()
            outState.putBundle("MapViewBundleKey", mapViewBundle)
        }

        binding.toegleLocationLocationMapview.onSaveInstanceState(mapViewBundle)
        binding.toegleLocationLastLocationMapview.onSaveInstanceState(mapViewBundle)
    }

    /**
     * Each resume starts a new location subscription; the matching onPause clears it.
     */
    override fun onResume()
    {
        super.onResume()
        observeLocationUpdates()

        binding.toegleLocationLocationMapview.onResume()
        binding.toegleLocationLastLocationMapview.onResume()
    }

    /**
     * Clears the location work before pausing the maps, so no fix arrives for a paused map.
     */
    override fun onPause()
    {
        disposables.clear()
        binding.toegleLocationLocationMapview.onPause()
        binding.toegleLocationLastLocationMapview.onPause()
        super.onPause()
    }

    /**
     * Destroys both MapViews and clears viewDisposables, which removes the SOS listener and
     * cancels SOS address requests.
     */
    override fun onDestroyView()
    {
        if (binding.toegleLocationLocationMapview != null)
        {
            binding.toegleLocationLocationMapview.onDestroy()
        }
        if (binding.toegleLocationLastLocationMapview != null)
        {
            binding.toegleLocationLastLocationMapview.onDestroy()
        }
        viewDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Forwards the low-memory signal to both MapViews.
     */
    override fun onLowMemory()
    {
        super.onLowMemory()
        binding.toegleLocationLocationMapview.onLowMemory()
        binding.toegleLocationLastLocationMapview.onLowMemory()
    }
}
