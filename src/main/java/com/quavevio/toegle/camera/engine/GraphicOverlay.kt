package com.quavevio.toegle.camera.engine

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The view drawn over the barcode screen's camera preview (barcode_capture).
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
