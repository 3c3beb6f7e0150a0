package listeners;

import io.flic.lib.e_2;

/**
 * Single abstract method, so a lambda can implement this interface.
 */
public interface ResultListener {
    void onResult(e_2 result);
}
