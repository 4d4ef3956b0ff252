/*
 * Holds the permission string used for cloud-to-device messages.
 */
package com.melvavik.demo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.touchinglives.app.permission.C2D_MESSAGE";
  }
}
