// Stand-in for the Play services Drive API's query Filter (see Drive): which stored files it accepts.
package com.google.android.gms.drive.query;

import com.google.api.services.drive.model.File;

import java.util.function.Predicate;

public interface Filter extends Predicate<File> {
}
