// Stand-in for androidx.appcompat.widget.SearchView (AndroidX AppCompat): the framework's own
// android.widget.SearchView under the library's name. setQuery, setQueryHint,
// setOnQueryTextListener, setOnCloseListener and the nested OnQueryTextListener and
// OnCloseListener are the framework's, inherited.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
