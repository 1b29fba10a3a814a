// Stand-in for androidx.databinding.DataBindingComponent (the databinding runtime is not served):
// the component handed to bindings; no binding adapter of this app needs one.
package androidx.databinding;

public interface DataBindingComponent {
}
