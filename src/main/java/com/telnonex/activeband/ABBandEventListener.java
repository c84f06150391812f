package com.telnonex.activeband;

/**
 * Declared for the types that name it; nothing calls its members.
 */
public interface ABBandEventListener {
}
