/*
 * Immutable pair of an email address and its owner's display name.
 */
package contacts

data class EmailEntity(val emailAddress: String, val displayName: String)
