// Stand-in for androidx.viewbinding.ViewBinding (not served by the registries here): what a binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
