// Stand-in for the push service's task type (a Task, shrunk to e.d.b.b.l.i): an already finished
// task; b() adds a completion listener, which hears at once; o() isSuccessful, j() getException,
// k() getResult.
package e.d.b.b.l;

public class i<T> {
    private final T result;
    private final Exception error;

    public i(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** Adds a completion listener; the task is finished, so it hears now (addOnCompleteListener). */
    public i<T> b(d_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** isSuccessful */
    public boolean o() {
        return error == null;
    }

    /** getException */
    public Exception j() {
        return error;
    }

    /** getResult */
    public T k() {
        return result;
    }
}
