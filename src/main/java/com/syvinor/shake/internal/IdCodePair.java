package com.syvinor.shake.internal;

public class IdCodePair {

    private final String id;

    private final int code;

    public IdCodePair(String id, int code) {
        yh.i_2.f(id, "id");
        this.id = id;
        this.code = code;
    }

    /**
     * Bit 1 of mask replaces id with an empty string and bit 2 replaces code with -1.
     */
    public IdCodePair(String id, int code, int mask, yh.e_2 marker) {
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? -1 : code);
    }

    public final String getId() {
        return id;
    }

    public final int getCode() {
        return code;
    }

}
