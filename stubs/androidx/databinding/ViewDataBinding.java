// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime,
// which the registries here don't serve). It finds a binding's views by their tags and ids, watches
// the LiveData a binding registers, and runs the binding's executeBindings on the main thread after
// each change. Only the members the app's bindings call are here.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {
    private final View root;
    private final LiveData<?>[] liveData;
    private final Observer<?>[] observers;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean pendingRebind;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        liveData = new LiveData<?>[localFieldCount];
        observers = new Observer<?>[localFieldCount];
    }

    /**
     * The views of a layout the data-binding compiler has processed, by index: the root's tag is
     * "layout/NAME_N", a bound view's "binding_N", and a view with an id has its index in viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            Object includes, SparseIntArray viewsWithIds) {
        // includes and bindingComponent go unused, so views of included layouts get no binding
        // object of their own; the library builds one for each include.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            bindings[Integer.parseInt(((String) tag).substring(((String) tag).lastIndexOf('_') + 1))] = view;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            bindings[Integer.parseInt(((String) tag).substring("binding_".length()))] = view;
        } else if (viewsWithIds != null && viewsWithIds.get(view.getId(), -1) >= 0) {
            bindings[viewsWithIds.get(view.getId())] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, viewsWithIds);
        }
    }

    public View getRoot() {
        return root;
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Nothing here listens for property changes: the bindings register no property callbacks. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /** Runs the pending bindings once on the main thread, however many changes ask for it first. */
    protected void requestRebind() {
        if (pendingRebind) return;
        pendingRebind = true;
        mainThread.post(() -> {
            pendingRebind = false;
            if (hasPendingBindings()) executeBindings();
        });
    }

    /** Watches observable in slot localFieldId, in place of what the slot watched before. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (liveData[localFieldId] == observable) return false;
        if (liveData[localFieldId] != null) liveData[localFieldId].removeObserver((Observer) observers[localFieldId]);
        liveData[localFieldId] = observable;
        if (observable == null) return true;
        // observeForever keeps watching, whatever the lifecycle, until the slot is replaced. The
        // library observes through the binding's LifecycleOwner instead, and not at all while none
        // is set.
        Observer<Object> observer = value -> {
            if (onFieldChange(localFieldId, observable, 0)) requestRebind();
        };
        observers[localFieldId] = observer;
        ((LiveData<Object>) observable).observeForever(observer);
        return true;
    }
}
