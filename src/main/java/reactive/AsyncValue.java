package reactive;

/** An asynchronous source of at most one value. */
public abstract class AsyncValue<T> {}
