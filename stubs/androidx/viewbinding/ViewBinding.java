// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime is not served by the
// registries here): a generated binding hands out its root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
