/*
 * Holds the intent extra keys and values shared by the web container; WebContainerKit uses
 * LANDSCAPE both as the bundle key and as the value that selects landscape.
 */
package com.drabelio.webcontainer;

public class WConstants {

    public static final String LANDSCAPE = "landscape";

    public static final String WEB_KEY_URL = "url";
    public static final String WEB_KEY_PARAM = "param";
    public static final String WEB_KEY_TITLE_SHOW_BACK = "h5_title_back_show";
    public static final String WEB_KEY_SHOW_TITLE_BAR = "h5_show_title_bar";
    public static final String WEB_KEY_SESSION = "sessionId";

    public static final Object H5_SESSION_POP_PARAM = "h5_session_pop_param";

    public static final int H5_RESULT_SCAN = 0x42;
}
