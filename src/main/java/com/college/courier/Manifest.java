/*
 * Holds the app's custom push message permission name as a constant.
 */
package com.college.courier;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.college.courier.permission.JPUSH_MESSAGE";
  }
}
