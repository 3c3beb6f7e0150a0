package menu

/** One row of a list menu, shown by its title. */
data class MenuItem(val title: String)
