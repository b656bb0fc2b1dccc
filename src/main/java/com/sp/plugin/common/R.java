package com.sp.plugin.common;

public final class R {
  private R() {}
}
