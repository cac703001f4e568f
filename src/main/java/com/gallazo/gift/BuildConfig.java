package com.gallazo.gift;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
