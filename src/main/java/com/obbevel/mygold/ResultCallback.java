package com.obbevel.mygold;

/**
 * One result handed back from an asynchronous step (ad loaded, list fetched, dialog answered).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
