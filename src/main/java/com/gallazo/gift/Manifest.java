/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.gallazo.gift;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.gallazo.gift.permission.JPUSH_MESSAGE";
  }
}
