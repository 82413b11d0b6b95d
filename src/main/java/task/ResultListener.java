package task;

/** The end of a TaskChain: onResult when every step answered in time, else onTimeout, once. */
public interface ResultListener<T> {
    void onTimeout(T result);

    void onResult(T result);
}
