package org.sytavik.wbpalmstar.widgetone.uex11461743;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
