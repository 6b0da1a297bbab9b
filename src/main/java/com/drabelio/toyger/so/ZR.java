/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.drabelio.toyger.so;

public final class ZR {
}
