package androidx.activity;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Interim stand-in for the first-commit src/main/java/androidx/activity/k_2.java (issue 13) so that
 * d_2 compiles while k_2 is excluded: kind 2 only. Delete this file when k_2 compiles.
 */
public final class k_2 implements Runnable {
    public final int a;
    public final Object b;

    public k_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        if (this.a == 2) {
            ProfileInstaller.writeProfile((Context) this.b);
        }
    }
}
