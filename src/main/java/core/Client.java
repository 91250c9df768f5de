/*
 * Keeps the remote store it was built with, fixed for the client's lifetime.
 */
package core;

/**
 * The store's client, joined to the backend through its remote store.
 */
public class Client {
    public final remote.RemoteStore remoteStore;

    public Client(remote.RemoteStore remoteStore) {
        this.remoteStore = remoteStore;
    }
}
