package com.sp.oaid;

public final class R {
  private R() {}
}
