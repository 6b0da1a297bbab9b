/*
 * Mutable result carrier holding an upload result, a return code and string extras; ext starts as
 * an empty map.
 */
package com.drabelio.android.phone.zbehavior.cardmanager;

import com.alipay.mobile.security.bio.service.BioUploadResult;

import java.util.HashMap;
import java.util.Map;

public class ZbehaviorResponse {
   public BioUploadResult bioUploadResult;
   public int retCode;
   public Map<String, String> ext = new HashMap<>();
}
