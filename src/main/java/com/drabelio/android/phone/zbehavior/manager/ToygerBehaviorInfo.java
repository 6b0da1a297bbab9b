/*
 * Holds no fields and serves as the element type argument for BehaviorBlobManager's base class.
 */
package com.drabelio.android.phone.zbehavior.manager;

public class ToygerBehaviorInfo {
}
