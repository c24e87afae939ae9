package com.syrovio.unbounded.utils;

/**
 * Marks the classes that keep values through ShareManager.
 */
public interface ShareKey {
}
