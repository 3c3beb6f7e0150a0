/*
 * Immutable pair of a phone number and a display name for one contact.
 */
package contacts

data class ContactEntity(val phoneNumber: String, val displayName: String)
