/*
 * Holds a signed-in user's uid, fixed at construction.
 */
package auth;

/**
 * A signed-in user of the store, by uid.
 */
public final class User {
    public final String uid;

    public User(String uid) {
        this.uid = uid;
    }
}
