package androidx.databinding;

/**
 * The app's bindings use no instance binding adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
