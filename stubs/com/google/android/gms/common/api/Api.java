// Stand-in for Play services' Api: names an API that a GoogleApiClient is built with, taking options
// of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
