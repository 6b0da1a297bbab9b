package com.drabelio.toyger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads a native library while keeping two threads from running System.loadLibrary through this
 * class at the same moment. A call made while another is loading returns without loading anything.
 */
public class MinosSecurityLoad {

  private static AtomicBoolean isLoadLibrary =
      new AtomicBoolean(false);

  public static void SLoad(String loadName) {

    // Only the caller that wins compareAndSet loads. The others return at once, so on return the
    // library may still be loading.
    if (isLoadLibrary.compareAndSet(false, true)) {
      try {
        System.loadLibrary(loadName);
      } finally {
        // Resetting the flag lets later calls load again, also after loadLibrary throws.
        isLoadLibrary.set(false);
      }
    }
  }

}
