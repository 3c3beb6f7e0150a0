/*
 * Collects class-to-lambda initializers in call order and packs them into an
 * InitializerViewModelFactory; the array is copied at build, so later additions only reach
 * factories built afterward.
 */
package viewmodel.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers: MutableList<ViewModelInitializer<*>> = mutableListOf()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (creationExtras: CreationExtras) -> T) {
        initializers.add(
            ViewModelInitializer(
                clazz.java, initializer
            )
        )
    }

    fun build(): ViewModelProvider.Factory {
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
