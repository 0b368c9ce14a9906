// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment): the framework's own
// android.app.Fragment under the library's name; getActivity, getLayoutInflater, onCreate and
// onDestroy are the framework's, inherited.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
