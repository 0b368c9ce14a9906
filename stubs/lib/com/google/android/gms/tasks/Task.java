// Stand-in for the push service's task type (com.google.android.gms.tasks.Task): an already
// finished task, whose completion listeners hear at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /** Adds a completion listener; the task is finished, so it hears now. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Exception getException() {
        return error;
    }

    public T getResult() {
        return result;
    }
}
