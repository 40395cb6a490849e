// Stand-in for android.arch.lifecycle:viewmodel (not served by Maven Central): ViewModelStoreOwner.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
