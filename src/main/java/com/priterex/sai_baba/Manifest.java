/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.priterex.sai_baba;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.priterex.sai_baba.permission.C2D_MESSAGE";
  }
}
