/*
 * Single-method callback that receives a manager object as a result.
 */
package listeners;

import io.flic.lib.FlicManager;

public interface ResultListener {
    void onResult(FlicManager result);
}
