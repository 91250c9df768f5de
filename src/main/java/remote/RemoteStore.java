/*
 * Bundles the datastore, the stream and the connectivity tracker behind one object. disableNetwork
 * stops the stream, which drops its health check and puts it back to Initial.
 */
package remote;

/**
 * The client's link to the backend: its datastore, its stream and the online state.
 */
public class RemoteStore {
    public boolean networkEnabled = true;
    public final Object datastore;
    public final Stream stream;
    public final ConnectivityTracker stateTracker;

    public RemoteStore(Object datastore, Stream stream, ConnectivityTracker stateTracker) {
        this.datastore = datastore;
        this.stream = stream;
        this.stateTracker = stateTracker;
    }

    /** Closes the stream. */
    public void disableNetwork() {
        stream.stop();
    }
}
