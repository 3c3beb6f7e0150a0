/*
 * Runs an emergency alert for a signed-in user when the screen opens. It reads one location fix,
 * reverse-geocodes it and stamps the time. Then, unless location sharing is restricted in
 * preferences, it reports the SOS and texts a map link to the protector and to up to four extra
 * numbers stored under the user's Firebase node. Each number is read once from the database, and
 * each send shortens the map link and checks the phone type and SIM before calling SmsManager. A
 * successful read of the extra numbers schedules a delayed move to the billing screen, which ends
 * this activity.
 */
package com.quavevio.toegle.ui

import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.PhoneNumberUtils
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import android.widget.Toast
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.ui.BillingMainActivity
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.SendSmsData
import com.quavevio.toegle.utils.BitlyShortener
import com.quavevio.toegle.utils.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import app.extensions.hasSim
import app.extensions.processCommonError
import app.location.LocationProvider
import bitly.Bitly
import bitly.ShortenError
import bitly.ShortenResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.telephonyManager
import preferences.AppPreferences
import app.firebase.sync.SosReporter
import app.ui.BaseActivity

class FreeUserActionActivity : BaseActivity() {
    /**
     * Set by formatCurrentTime when the fix arrives and passed to the SOS report.
     */
    private var timestamp: String? = null

    /**
     * Geo-Information
     */
    private var geocoder: Geocoder? = null
    /**
     * Set as a side effect of getAddress: the country code of the first geocoder result, or null
     * when the lookup failed or found nothing.
     */
    private var countryCode: String? = null

    /**
     * Holds the shortened store link once Bitly answers in onCreate; it stays null on failure.
     */
    private var shortUrl: String? = null
    private var address: String? = null
    /**
     * The fix from requestLocation; sendLocationLink builds its map link from it.
     */
    private var location: Location? = null

    /**
     * user id and database
     */
    private var userId: String? = null
    /**
     * Built on first use through getLocationClient, so the provider exists only once a location is
     * asked for.
     */
    private val locationClientLazy = lazy { LocationProvider() }
    private val database = FirebaseDatabase.getInstance().reference
    private val disposables = CompositeDisposable()
    /**
     * Gathers every accepted extra number read in sendExtraMobile; this class adds entries and
     * never clears them.
     */
    private var extraMobiles = ArrayList<String>()

    /**
     * Bit.ly Shortener
     */
    private val bitlyShortener: BitlyShortener

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread for an activity instance. It lets the move to billing wait without blocking.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // message 0: move on to the billing screen
            if (msg.what == 0)
            {
                openBillingAndFinish()
            }
        }
    }

    /**
     * Reads users/<uid>/protector once. A missing node or a blank mobile shows a toast and stops;
     * otherwise that number gets the location link. The method returns at once when no user id was
     * stored.
     */
    private fun fetchProtectorMobile() {
        val uid = userId ?: return
        val protectorInfoRef = database.child("users").child(uid).child("protector")

        protectorInfoRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Toast.makeText(this@FreeUserActionActivity, "Firebase Database Error", Toast.LENGTH_SHORT).show()
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {

                val isSafetyGuardExist = dataSnapshot.exists()
                if (!isSafetyGuardExist) {
                    Toast.makeText(this@FreeUserActionActivity, "There is no Protector Information", Toast.LENGTH_SHORT).show()
                    return
                }

                val protectorInfo: ProtectorInfo? = dataSnapshot.getValue(ProtectorInfo::class.java)
                val protectorMobile = protectorInfo?.mobile

                if (protectorMobile.isNullOrBlank()) {
                    Toast.makeText(this@FreeUserActionActivity, "There is no Protector Mobile Phone Number", Toast.LENGTH_SHORT).show()
                    return
                }

                sendLocationLink(protectorMobile)
            }
        })
    }


    /**
     * Returns the first address line for the coordinates. It returns an empty string when either
     * coordinate is null, when the geocoder throws an IOException, or when it finds nothing. It
     * also records countryCode from the same result.
     */
    private fun getAddress(latitude: Double?, longitude: Double?): String {
        latitude ?: return ""
        longitude ?: return ""

        val list = try {
            geocoder?.getFromLocation(latitude, longitude, 1)
        } catch (exception: IOException) {
            Logger.e(exception)
            null
        }

        countryCode = list?.firstOrNull()?.countryCode
        val locale = Locale.getDefault()
        val country = locale.country

        // When the default locale's country contains KR, one fixed place name is removed and
        // another is shortened. Other locales get the line unchanged.
        val address = when {
            country.contains("KR") -> list?.firstOrNull()?.getAddressLine(0)?.replace("대한민국", "")?.replace("서울특별시", "서울") ?: ""
            else -> list?.firstOrNull()?.getAddressLine(0) ?: ""
        }
        return address
    }

    /**
     * Uses the default locale with a 24-hour clock, so the result is always 19 characters for
     * four-digit years.
     */
    private fun formatCurrentTime(): String {
        //date output format
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        //get current date time with Date()
        val date = Date()
        return dateFormat.format(date)
    }


    private fun getLocationClient(): LocationProvider = locationClientLazy.value

    private fun isGlobalPhoneNumber(phoneNumber: String): Boolean = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)

    /**
     * Asks for one fix. On success it stores the location, address and time. Only when location
     * sharing is not restricted does it upload the report and start both SMS lookups. Errors go to
     * processCommonError.
     */
    private fun requestLocation() {
        getLocationClient().getLocationOnce(this)
            .subscribe({
                this.location = it
                this.address = getAddress(it.latitude, it.longitude)
                this.timestamp = formatCurrentTime()

                if (!AppPreferences.isLocationRestricted()) {
                    // timestamp was assigned just above, so the non-null assertion holds.
                    uploadCallLocation(this.timestamp!!, it)
                    fetchProtectorMobile()
                    sendExtraMobile()
                }
            }, this::processCommonError)
            .addTo(destroyDisposables)
    }

    /**
     * Reads users/<uid>/sms once. Any completed read, even an empty one, schedules the billing
     * hand-off. A cancelled read schedules nothing, so the screen then stays open.
     */
    private fun sendExtraMobile() {
        val uid = userId ?: return
        val userProfileSmsRef = database.child("users").child(uid).child("sms")
        userProfileSmsRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(dataError: DatabaseError) {
            }

            override fun onDataChange(snapShot: DataSnapshot) {
                // Example: if the read returns at time t, openBillingAndFinish runs at t plus 5000
                // ms, unless onDestroy has removed the message first.
                handler.sendEmptyMessageDelayed(0, 5000)

                val isEmpty = !snapShot.exists()
                if (isEmpty) {
                    Toast.makeText(this@FreeUserActionActivity, "There is no Extra Protector Information", Toast.LENGTH_SHORT).show()
                    return
                }

                val isValid = snapShot.getValue() != null

                if (isValid) {

                    val extraText = StringBuilder()
                    val sendSmsData = snapShot.getValue(SendSmsData::class.java)

                    if (sendSmsData != null) {
                        // Null fields and strings that PhoneNumberUtils rejects as global numbers
                        // are dropped. For example, three set fields with one rejected leave two
                        // recipients.
                        val mobilesString = arrayOf(sendSmsData.g1, sendSmsData.g2, sendSmsData.g3, sendSmsData.g4)
                                .filterNotNull()
                                .filter {
                                    isGlobalPhoneNumber(it)
                                }

                        mobilesString.forEach {
                            if (extraText.isNotEmpty())
                                extraText.append(";")

                            extraText.append(it)

                            extraMobiles.add(it)
                        }
                    }

                    // send SMS (Extra Protectors)
                    if (extraMobiles.size > 0) {
                        // Each number gets its own send, and each send shortens the link
                        // separately.
                        for (mobile in extraMobiles) {
                            sendLocationLink(mobile)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the text as one message with no sent or delivery intents, so the outcome never comes
     * back here. The length is only logged.
     */
    private fun sendSms(mobile: String, sosMsg: String) {
        val messageSize = sosMsg.length

        Logger.debug("SMS Message Size = ${messageSize}")
        Logger.debug("SMS Message = ${sosMsg}")

        val smsMgr = SmsManager.getDefault()
        smsMgr?.sendTextMessage(
            // destination phone number
            mobile,
            // sender-id (address)
            null,
            // text message
            sosMsg,
            // sent intent
            null,
            // delivery intent
            null)
    }

    private fun sendLocationLink(mobile: String) {
        // The link uses the stored fix; for example, latitude 37.5 and longitude 127.0 give
        // q=37.5,127.0.
        val googleMapUrl = "http://maps.google.com/maps?q=${location?.latitude},${location?.longitude}"

        // The callback receives the shortened link or null. Nothing is sent on a device whose
        // phone type is NONE.
        bitlyShortener.shorten(googleMapUrl) {
            if (telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_NONE){
                Logger.debug("SEND SMS : ${mobile}")
                // Fetches the last known location before composing the text. That value is not
                // used in the message, which carries the link built from the stored fix.
                val disposable = getLocationClient().getLastLocation().doOnSuccess { locationInfo ->
                    val location: Location = locationInfo()

                    val hasSim = telephonyManager.hasSim()
                    if (hasSim) {
                        // The text is the prefix string filled with the user name, a space, then
                        // the shortened map link passed to this callback, or the map link itself
                        // when none was made.
                        val message = resources.getString(R.string.toegle_sms_prefix, AppPreferences.getUserName()) + " " + (it ?: googleMapUrl)

                        runOnUiThread {
                            sendSms(mobile, message)
                        }

                    } else {
                        // Without a SIM the recipient gets nothing, and the user sees a toast
                        // instead.
                        Toast.makeText(applicationContext, resources.getString(R.string.device_sms_not_support), Toast.LENGTH_SHORT).show()
                    }
                }.subscribeBy(onError = Logger::e)

                disposable.addTo(destroyDisposables)
            }
        }
    }

    /**
     * Reports the SOS with a null first argument, the formatted time and the fix. A failure is
     * only logged.
     */
    private fun uploadCallLocation(timestamp: String, location: Location) {
        val disposable = SosReporter.reportSos(null, timestamp, location)
                .subscribeBy(onError = Logger::e)

        disposable.addTo(destroyDisposables)
    }


    /**
     * finish removes this screen from the back stack, so Back from billing does not return here.
     */
    private fun openBillingAndFinish() {
        val intent = Intent(this, BillingMainActivity::class.java)
        startActivity(intent)
        finish()
    }

    init {
        bitlyShortener = BitlyShortener()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.free_user_action_layout)

        // The geocoder must exist before requestLocation runs, because getAddress yields an empty
        // string while it is null.
        geocoder = Geocoder(this, Locale.getDefault())

        val currentUser = FirebaseAuth.getInstance().currentUser
        // With no signed-in user the method returns here: the layout shows, but no shortening,
        // location request or SMS follows.
        this.userId = currentUser?.uid ?: return

        Bitly.shorten("https://play.google.com/store/apps/details?id=com.quavevio.toeglee", object : Bitly.ShortenCallback {
            override fun onSuccess(response: ShortenResponse?) {
                Logger.debug("Bitly success response : ${response}")
                shortUrl = response?.url
            }

            override fun onFailure(error: ShortenError?) {
                Logger.debug("Bitly error response : ${error}")
            }
        })
        // The SOS does not wait for the store link: its outcome is only logged.
        requestLocation()
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.dispose()
        // A billing hand-off still pending must not reach the closed screen.
        handler.removeCallbacksAndMessages(null)
    }
}
