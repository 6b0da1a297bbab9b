package com.drabelio.webclite;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A second thread calling while a load is in progress returns at once without loading anything.
 * Once the load finishes or fails, the flag is cleared.
 */
public class MinosSecurityLoad {

  private static AtomicBoolean isLoadLibrary =
      new AtomicBoolean(false);

  public static void SLoad(String loadName) {

    // No names are remembered, so each call made in turn reaches System.loadLibrary.
    if (isLoadLibrary.compareAndSet(false, true)) {
      try {
        System.loadLibrary(loadName);
      } finally {
        isLoadLibrary.set(false);
      }
    }
  }

}
