/*
 * Keeps one `XorWowRandom` for the whole process, seeded once from the clock when the class loads.
 * `Companion.nextRandomInt` draws plain ints from it.
 */
package com.syvinor.shake.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.Random;
import kotlin.random.XorWowRandom;

public abstract class RandomHolder {

    private static final Random random;

    static {
        long seed = System.currentTimeMillis();
        // The millisecond time is split into its low 32 bits and its high 32 bits, which become
        // the generator's two int seeds.
        random = new XorWowRandom((int) seed, (int) (seed >> 32));
    }

    public static Random getRandom() {
        return random;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public int nextRandomInt() {
            int n = RandomHolder.getRandom().nextInt();
            return n;
        }
    }
}
