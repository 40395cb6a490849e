package com.valtebex.taolive.sdk.model.message;

/** Chooses which message types a registered listener receives. */
public interface MessageFilter2 {
    boolean accept(int type);
}
