/*
 * A screen with no code of its own, inheriting all of BaseProcessor unchanged.
 */
package com.pellarix;

public class NormalScreen extends BaseProcessor {
}
