/*
 * Sets views from bound values through methods that @JvmStatic makes static for Java and binding
 * code.
 */
package viewmodel

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** How the subscription card (HomeBinding) shows its view models' data. */
object BindingAdapters {

    /** The bar shows only while the value is true. */
    @JvmStatic
    fun bindProgress(view: ProgressBar, show: Boolean?) {
        // GONE, so the hidden bar takes no space; null counts as false.
        view.visibility = if (show == true) View.VISIBLE else View.GONE
    }

    /** One line of text for each item, in place of the lines shown before. */
    @JvmStatic
    fun bindItems(view: LinearLayout, items: List<*>?) {
        view.removeAllViews()
        // A null list leaves the layout empty; each item is shown by its toString().
        items?.forEach { item -> view.addView(TextView(view.context).apply { text = item.toString() }) }
    }
}
