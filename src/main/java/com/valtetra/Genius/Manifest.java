/*
 * Holds two custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package com.valtetra.Genius;

public final class Manifest
{
  public static final class permission
  {
    public final static String ACCESS_CACHE_FILESYSTEM="android.permission.ACCESS_CACHE_FILESYSTEM";
    
    public final static String DELETE_CACHE_FILES="android.permission.DELETE_CACHE_FILES";
  }
}
