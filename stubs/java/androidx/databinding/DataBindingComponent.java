// Stand-in for androidx.databinding:databinding-runtime's DataBindingComponent (not served by a registry).
// The data-binding compiler would add a getter per instance binding adapter; this app's layouts use only
// static adapters, so the component carries none.
package androidx.databinding;

public interface DataBindingComponent {
}
