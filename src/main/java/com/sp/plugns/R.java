package com.sp.plugns;

public final class R {
  private R() {}
}
