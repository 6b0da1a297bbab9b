/*
 * Shared constants for the log pipeline: the record separator and its regex form, the cache
 * directory layout under the app's files dir, the marker put before encrypted records, the
 * behavior category key and an upload path.
 */
package com.drabelio.stack.lite.aplog.core;

import java.io.File;

public class Constant {


    /**
     * Empty field for saving bandwidth
     */
    public static final String              EMPTY_FIELD          = "-";

    /**
     * date magic for log cache
     */
    public static final String              LOG_MAGIC            = "D-VM";

    public static final String              LOG_SEPARATOR        = "$$";

    /**
     * The dollar signs are escaped because String.split treats its argument as a regular
     * expression.
     */
    public static final String              LOG_SEPARATOR_REGEX  = "\\$\\$";

    /**
     * log segment gap
     */
    public static final char                LOG_GAP              = ',';

    /**
     * extParam log segment gap
     */
    public static final char                EXT_PARAM_GAP        = '^';

    public static final String              UPLOAD_FILE_DIR      = "upload";

    public static final String              MDAP_FILE_DIR        = "zmdap";

    /**
     * With the separator inserted this reads zmdap/upload on Android.
     */
    public static final String              UPLOAD_FILE_PATH     = MDAP_FILE_DIR + File.separatorChar               + UPLOAD_FILE_DIR;

    public static final String              ENCRYPT_SIGN         = "1_";

    public static final String              BEHAVIOR_LOG_CATEGORY= "behavior";

    public static final String              STATISTICS_URL_PATH  = "/loggw/logUpload.do";
}
