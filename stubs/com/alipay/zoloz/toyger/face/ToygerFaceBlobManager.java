// Stand-in for the native face algorithm's blob packer (part of the toyger library, which can't be
// had here): packs the kept frames and the extra elements into a Content with the session's meta,
// and encrypts it with the existing CryptoManager under the server's public key.
package com.alipay.zoloz.toyger.face;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.blob.BlobManager;
import com.alipay.zoloz.toyger.blob.CryptoManager;
import com.alipay.zoloz.toyger.blob.model.Blob;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Content;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.toyger.blob.model.Meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToygerFaceBlobManager extends BlobManager<ToygerFaceInfo> {
    private final String mBisToken;

    public ToygerFaceBlobManager(String publicKey, String bisToken) {
        super(2);
        crypto = new CryptoManager(publicKey);
        mBisToken = bisToken;
    }

    /**
     * One "face" element a kept frame (its type as subType), then the extra elements; null items
     * are left out. Gives null when encryption fails.
     */
    public byte[] generateBlob(List<ToygerFaceInfo> infos, Map<String, String> extInfo, BlobElem[] extra) {
        List<BlobElem> elems = new ArrayList<>();
        for (ToygerFaceInfo info : infos) {
            if (info != null && info.frame != null) {
                FaceBlobElement elem = new FaceBlobElement();
                elem.type = "face";
                elem.subType = ((ToygerFaceAttr) info.attr).type;
                elem.content = info.frame.data;
                elems.add(elem);
            }
        }
        for (BlobElem elem : extra) {
            if (elem != null) {
                elems.add(elem);
            }
        }
        Content content = new Content();
        content.blob = new Blob();
        content.blob.blobElem = elems;
        content.blob.blobVersion = "2.0";
        content.meta = new Meta();
        content.meta.invtpType = extInfo.get("invtp_type");
        content.meta.bisToken = mBisToken;
        content.meta.extInfo = extInfo;
        try {
            return crypto.encrypt(mConvertManager.convert(content));
        } catch (Exception e) {
            BioLog.e(e);
            return null;
        }
    }

    @Override
    public byte[] generateBlob(List<ToygerFaceInfo> data, Map<String, Object> cachedData) {
        Map<String, String> extInfo = new HashMap<>();
        for (Map.Entry<String, Object> entry : cachedData.entrySet()) {
            extInfo.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return generateBlob(data, extInfo, new BlobElem[0]);
    }

    @Override
    public byte[] getKey() {
        return crypto.getAESCypher();
    }

    @Override
    public boolean isUTF8() {
        return true;
    }
}
