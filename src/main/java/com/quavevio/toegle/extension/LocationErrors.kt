package com.quavevio.toegle.extension

/** The device's GPS location service is off or gives no fix. */
class NotFoundLocationService : Exception()

/** The location settings (the device's or the app's) must be changed before a fix can be had. */
class LocationNeedChangeSetting : Exception()
