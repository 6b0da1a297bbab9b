package com.drabelio.toyger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads a native library while keeping two threads from running System.loadLibrary through this
 * class at the same moment. A call made while another is loading returns without loading anything.
 */
public class MinosSecurityLoad_c5fffa3adf578e1bec28e6f7dba4ef50 {

  private static AtomicBoolean isLoadLibrary =
      new AtomicBoolean(false);

  public static void SLoad(String loadName) {

    if (isLoadLibrary.compareAndSet(false, true)) {
      System.loadLibrary(loadName);
      // Resetting the flag lets later calls load again. If loadLibrary throws, this line is
      // skipped, and every later call returns without loading.
      isLoadLibrary.set(false);
    }
  }

}
