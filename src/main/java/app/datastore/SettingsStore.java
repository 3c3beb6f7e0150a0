package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface SettingsStore {
   Flow getData();

  /**
   * Kotlin suspend signature: the continuation receives the result, and the return value may
   * signal suspension.
   */
  Object updateData(Function2 transform, Continuation continuation);
}
