package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding, which no registry here serves: a class that holds a
 * layout's views, found by id under its root.
 */
public interface ViewBinding {

    View getRoot();
}
