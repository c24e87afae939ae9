/*
 * Holds the app's one custom permission name as a string constant, nested in a permission class.
 */
package com.syrovio.unbounded;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.syrovio.unbounded.permission.JPUSH_MESSAGE";
  }
}
