// Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime,
// which the registries here don't serve). The bindings here use no adapters of their own.
package androidx.databinding;

public interface DataBindingComponent {
}
