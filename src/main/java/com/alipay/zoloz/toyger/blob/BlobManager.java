package com.alipay.zoloz.toyger.blob;

import java.util.List;
import java.util.Map;

/**
 * Base of the blob packers: a subclass sets {@link #crypto} from the server's public key, turns
 * its capture into a {@code Content}, converts it with {@link #mConvertManager} and encrypts the
 * bytes with {@link #crypto}.
 *
 * @param <T> the kind of capture item the packer takes
 */
public abstract class BlobManager<T> {

    /**
     * Null until the subclass sets it from the public key.
     */
    protected CryptoManager crypto;
    protected ConvertManager mConvertManager = new ConvertManager();

    /**
     * @param blobVersion the blob protocol version the caller is configured with; each subclass
     *                    writes its own version string into the blob
     */
    public BlobManager(int blobVersion) {
    }

    /** The AES key of the encrypted blob, wrapped with the server's public key. */
    public abstract byte[] getKey();

    /** Packs the items into an encrypted blob. */
    public abstract byte[] generateBlob(List<T> data, Map<String, Object> cachedData);

    /** Whether the blob's text is UTF-8. */
    public abstract boolean isUTF8();
}
