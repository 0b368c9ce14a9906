// Stand-in for the push service's task completion listener (OnCompleteListener, shrunk to
// e.d.b.b.l.d_2).
package e.d.b.b.l;

public interface d_2<T> {
    void a(i<T> task);
}
