/*
 * A contract for work that a caller can wait on, read a result from, or ask to cancel.
 */
package it.qualador.instaweather.utils;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {
    public void await() throws InterruptedException;
    public T get() throws InterruptedException, ExecutionException;
    public boolean requestCancel();
}
