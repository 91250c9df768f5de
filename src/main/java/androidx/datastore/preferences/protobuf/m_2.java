package androidx.datastore.preferences.protobuf;

/**
 * A merged library class that RethrowingRunnable kind 13 loads before deleting the migration row.
 */
public final class m_2 {
    public static int a_5;
}
