package annotation

/** Marks a class that is read from and written to the Firebase database by field name. */
annotation class DataMarker
