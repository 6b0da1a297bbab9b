/*
 * Defines seven sub codes, "Z6001" to "Z6007", and maps each back to a short English message
 * through a switch on the string.
 */
package com.drabelio.android.phone.zbehavior.constant;

/**
 * The sub codes a behaviour session reports to its caller, with their messages.
 */
public class BehaviorCodeConstants {
    public static final String ERROR_SYSTEM = "Z6001";
    public static final String TOO_MANY_FAIL = "Z6002";
    public static final String INTERRUPT = "Z6003";
    public static final String TIME_OUT = "Z6004";
    public static final String NETWORK_BAD = "Z6005";
    public static final String FAIL_RETRY = "Z6006";
    public static final String USER_QUIT = "Z6007";

    /**
     * A null subCode makes the string switch throw NullPointerException, so callers must pass a
     * code; any code not listed falls to the default and yields an empty string.
     */
    public static String getMessage(String subCode) {
        switch (subCode) {
            case ERROR_SYSTEM:
                return "System error";
            case TOO_MANY_FAIL:
                return "Too many failed attempts";
            case INTERRUPT:
                return "Interrupted";
            case TIME_OUT:
                return "Timed out";
            case NETWORK_BAD:
                return "Network error";
            case FAIL_RETRY:
                return "Verification failed";
            case USER_QUIT:
                return "Cancelled by the user";
            default:
                return "";
        }
    }
}
