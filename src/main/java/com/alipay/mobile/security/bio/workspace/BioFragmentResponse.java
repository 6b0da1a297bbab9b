package com.alipay.mobile.security.bio.workspace;

import java.util.HashMap;
import java.util.Map;

/**
 * The result a BioFragmentContainer sends; errorCode 500 is a finished capture.
 */
public class BioFragmentResponse {
    /**
     * errorCode becomes BioResponse.result; suggest stays on this object.
     */
    public boolean isSucess;
    public int suggest;
    public String resultMessage;
    public int errorCode;
    public String token;
    public String subCode;
    public String subMsg;
    public Map<String, String> ext = new HashMap<>();
}
