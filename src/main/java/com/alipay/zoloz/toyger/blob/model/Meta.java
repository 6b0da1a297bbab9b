package com.alipay.zoloz.toyger.blob.model;

import java.util.Map;

/**
 * The session a blob belongs to: the kind of capture, the session's bisToken and extra info.
 */
public class Meta {
    public String invtpType;
    public String bisToken;
    /**
     * Values are strings, so numbers such as pageNo are written as decimal text.
     */
    public Map<String, String> extInfo;
}
