/*
 * Serializable data holder exposing a flatData method typed to return a fastjson JSONArray.
 */
package com.drabelio.android.phone.zbehavior.data;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class CollectData implements Serializable {

    public JSONArray flatData() {
        return null;
    }
}
