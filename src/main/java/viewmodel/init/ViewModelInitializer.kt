package viewmodel.init

import androidx.lifecycle.ViewModel

/** Creates a view model of [clazz] from the creation extras. */
class ViewModelInitializer<T : ViewModel>(
    internal val clazz: Class<T>,
    internal val initializer: (CreationExtras) -> T
)
