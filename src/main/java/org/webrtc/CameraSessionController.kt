/*
 * Rebuilds the camera2 repeating capture request of a running WebRTC camera session so that the
 * torch is switched on or off. toggleFlashLight reads the session's capture session, device,
 * capture format, output surface, camera thread handler, fps divisor and characteristics through
 * Kotlin reflection. If any of these is missing or has an unexpected type, it returns without
 * changing anything. It then builds a record-template request whose exposure, stabilization and
 * focus settings are chosen by the private helpers, sets the flash mode and installs the request
 * as the session's new repeating request. Capture failures are only logged, by the nested
 * callback.
 */
package org.webrtc

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.util.Range
import android.view.Surface
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class CameraSessionController {
    /**
     * Passed with every repeating request built below; it reports failed frames to the log and
     * takes no other action.
     */
    class CameraCaptureCallback : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
            Logging.d("Camera2Session", "Capture failed: $failure")
        }
    }

    companion object {

        /**
         * Enables continuous-video autofocus only if the camera lists it; otherwise the builder
         * keeps the autofocus mode its template gave it.
         */
        private fun chooseFocusMode(cameraCharacteristics: CameraCharacteristics, captureRequestBuilder: CaptureRequest.Builder) {
            val availableFocusModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            for (mode in availableFocusModes!!) {
                if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                    Logging.d("Camera2Session", "Using continuous video auto-focus.")
                    return
                }
            }
            Logging.d("Camera2Session", "Auto-focus is not available.")
        }

        /**
         * Optical stabilization wins over video stabilization; whichever is enabled, the other is
         * set off explicitly so the two are never requested together.
         */
        private fun chooseStabilizationMode(cameraCharacteristics: CameraCharacteristics, captureRequestBuilder: CaptureRequest.Builder) {
            val availableOpticalStabilization = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)
            for (mode in availableOpticalStabilization!!) {
                if (mode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    captureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON)
                    captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF)
                    Logging.d("Camera2Session", "Using optical stabilization.")
                    return
                }
            }
            // Reached only when optical stabilization is not offered.
            val availableVideoStabilization = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)
            for (mode in availableVideoStabilization!!) {
                if (mode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                    captureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF)
                    Logging.d("Camera2Session", "Using video stabilization.")
                    return
                }
            }
            Logging.d("Camera2Session", "Stabilization not available.")
        }

        /**
         * When torch is true, the flash mode becomes TORCH; when it is false, the flash mode
         * becomes OFF. Every other setting is rebuilt from scratch, so it must match what the
         * session itself would request.
         */
        fun toggleFlashLight(cameraCapturer: Camera2Capturer, torch: Boolean) {

            // The session state is private to the WebRTC classes, so it is read through reflection.
            val currentSessionProperty = CameraCapturer::class.memberProperties.find { it.name == "currentSession" } ?: return
            currentSessionProperty.isAccessible = true
            // When the capturer has no current session, the safe cast yields null and the call
            // does nothing.
            val session = currentSessionProperty.get(cameraCapturer) as? Camera2Session ?: return

            // The property list is fetched once and searched for each field below.
            val sessionProperties = Camera2Session::class.memberProperties

            val captureSessionProperty = sessionProperties.find { it.name == "captureSession" } ?: return
            captureSessionProperty.isAccessible = true
            val captureSession = captureSessionProperty.get(session) as? CameraCaptureSession ?: return

            val cameraDeviceProperty = sessionProperties.find { it.name == "cameraDevice" } ?: return
            cameraDeviceProperty.isAccessible = true
            val cameraDevice = cameraDeviceProperty.get(session) as? CameraDevice ?: return

            val captureFormatProperty = sessionProperties.find { it.name == "captureFormat" } ?: return
            captureFormatProperty.isAccessible = true
            val captureFormat = captureFormatProperty.get(session) as? CameraEnumerationAndroid.CaptureFormat ?: return

            val surfaceProperty = sessionProperties.find { it.name == "surface" } ?: return
            surfaceProperty.isAccessible = true
            val surface = surfaceProperty.get(session) as? Surface ?: return

            val cameraThreadHandlerProperty = sessionProperties.find { it.name == "cameraThreadHandler" } ?: return
            cameraThreadHandlerProperty.isAccessible = true
            val cameraThreadHandler = cameraThreadHandlerProperty.get(session) as? Handler ?: return

            val fpsUnitFactorProperty = sessionProperties.find { it.name == "fpsUnitFactor" } ?: return
            fpsUnitFactorProperty.isAccessible = true
            // The divisor converts the capture format's frame rates into the units used for the
            // exposure target range.
            val fpsUnitFactor = fpsUnitFactorProperty.get(session) as? Int ?: return

            val cameraCharacteristicsProperty = sessionProperties.find { it.name == "cameraCharacteristics" } ?: return
            cameraCharacteristicsProperty.isAccessible = true
            val cameraCharacteristics = cameraCharacteristicsProperty.get(session) as? CameraCharacteristics ?: return

            try {
                // Creating the request can throw CameraAccessException if the device is closed or
                // disconnected. The handler below then ends the attempt, and the previous
                // repeating request stays in force.
                val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
                // For example, a min of 15000 and a max of 30000 with a divisor of 1000 give
                // Range(15, 30).
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(
                        captureFormat.framerate.min / fpsUnitFactor,
                        captureFormat.framerate.max / fpsUnitFactor))
                // Auto-exposure is kept on and unlocked so that brightness keeps adapting after
                // the switch.
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                builder.set(CaptureRequest.CONTROL_AE_LOCK, false)
                // The fresh builder starts from template defaults, so stabilization and focus must
                // be chosen again on each call.
                chooseStabilizationMode(cameraCharacteristics, builder)
                chooseFocusMode(cameraCharacteristics, builder)
                // The session's own surface is the only target; setRepeatingRequest rejects a
                // request that has none.
                builder.addTarget(surface)
                if (torch) {
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_TORCH
                    )
                } else {
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_OFF
                    )
                }

                // This replaces the session's current repeating request, and callbacks for it run
                // on the camera thread handler.
                captureSession.setRepeatingRequest(
                        builder.build(), CameraCaptureCallback(), cameraThreadHandler)

            } catch (e: CameraAccessException) {

            }
        }
    }
}
