package kr.co.alravel.touchsorilibrary.common;

/**
 * Result codes of library calls, where NONE means success. App.checkPermissions returns only NONE
 * or PERMISSION_DENIED. Callers refer to these names, so renaming one breaks them.
 */
public enum Error {

    NONE,                               // Success
    PERMISSION_DENIED,                  // Permission denied
    INITIALIZATION_FAILURE,             // Failed to initialize
    EMPTY_SERIAL_NUMBER,                // Empty serial number
    EMPTY_PHONE_NUMBER,                 // Empty phone number
    EMPTY_CONTRY_CODE,                  // Empty country code
    INVALID_SERIAL_NUMBER_LENGTH,       // Invalid serial number length
    INVALID_SERIAL_NUMBER,              // Invalid serial number
    NOTWORK_NOT_CONNECTD,               // Network not connected
    INVALID_RESPONSE_DATA,              // Invalid response data
    DUPLICATE_SERIAL_NUMBER,            // Duplicate serial number
    SERVICE_START_FAILURE,              // Service start failure
    SERVICE_STOP_FAILURE,               // Service stop failure
}
