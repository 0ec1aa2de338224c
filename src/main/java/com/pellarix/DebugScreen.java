/*
 * A screen with no code of its own: everything it does comes from BaseProcessor.
 */
package com.pellarix;

/**
 * Kept as a separate class so it can be started by its own name, as a boot broadcast does for
 * DebugScreen.
 */
public class DebugScreen extends BaseProcessor {
}
