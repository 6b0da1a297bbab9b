package com.alipay.zoloz.toyger.blob;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.blob.model.Content;

/**
 * Turns a {@link Content} into the bytes that get encrypted: UTF-8 JSON, with byte arrays as
 * Base64 strings.
 */
public class ConvertManager {

    public byte[] convert(Content content) {
        // fastjson writes the public fields and, by default, leaves out null ones.
        return JSON.toJSONBytes(content);
    }
}
