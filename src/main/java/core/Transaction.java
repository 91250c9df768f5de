/*
 * Holds the datastore it runs against as an untyped final field.
 */
package core;

/**
 * One attempt of a transaction against the backend's datastore.
 */
public class Transaction {
    public final Object datastore;

    public Transaction(Object datastore) {
        this.datastore = datastore;
    }
}
