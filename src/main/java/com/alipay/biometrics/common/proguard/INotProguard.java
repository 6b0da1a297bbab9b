package com.alipay.biometrics.common.proguard;

/**
 * Marks a class that is found by its name at run time, so a shrinker must keep it.
 */
public interface INotProguard {
}
