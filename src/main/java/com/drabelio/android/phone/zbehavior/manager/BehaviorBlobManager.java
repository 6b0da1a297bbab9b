/*
 * Packs behavior data into an encrypted byte blob. One or more BlobElem entries go into a Blob
 * marked "2.0", which is wrapped with a Meta in a Content. The inherited convert manager turns
 * that Content into bytes, and a CryptoManager built from the given public key encrypts them.
 * getKey exposes the AES key held by that same crypto object. The typed generateBlob override
 * ignores its input and returns an empty array.
 */
package com.drabelio.android.phone.zbehavior.manager;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.blob.BlobManager;
import com.alipay.zoloz.toyger.blob.CryptoManager;
import com.alipay.zoloz.toyger.blob.model.Blob;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Content;
import com.alipay.zoloz.toyger.blob.model.Meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BehaviorBlobManager extends BlobManager<ToygerBehaviorInfo> {

    public BehaviorBlobManager(int blobVersion, String publicKey) {
        super(blobVersion);
        this.crypto = new CryptoManager(publicKey);
    }

    /**
     * Single-element path: wraps the raw data as one "behavior" element with version "1.0" and
     * passes it through the list overload, so both overloads end in the same conversion and
     * encryption.
     */
    public byte[] generateScanBlob(byte[] data, Meta meta, String subType) {
        BlobElem blobElem = new BlobElem();
        blobElem.content = data;
        blobElem.type = "behavior";
        blobElem.subType = subType;
        blobElem.version = "1.0";
        List<BlobElem> blobElemList = new ArrayList<>();
        blobElemList.add(blobElem);
        return generateScanBlob(blobElemList, meta);
    }

    public byte[] generateScanBlob(List<BlobElem> data, Meta meta) {
        Blob blob = new Blob();
        blob.blobElem = data;
        blob.blobVersion = "2.0";
        Content content = new Content();
        content.blob = blob;
        content.meta = meta;
        return convertData(content);
    }

    /**
     * Returns null when encryption throws, and only logs the error, so callers of either
     * generateScanBlob must check for null.
     */
    private byte[] convertData(Content content) {
        byte[] bytes = mConvertManager.convert(content);
        byte[] encryptBytes;
        try {
            encryptBytes = crypto.encrypt(bytes);
        } catch (Exception e) {
            BioLog.e(e);
            return null;
        }
        return encryptBytes;
    }

    @Override
    public byte[] getKey() {
        return crypto.getAESCypher();
    }

    @Override
    public byte[] generateBlob(List<ToygerBehaviorInfo> data, Map<String, Object> cachedData) {
        return new byte[0];
    }

    @Override
    public boolean isUTF8() {
        return true;
    }
}
