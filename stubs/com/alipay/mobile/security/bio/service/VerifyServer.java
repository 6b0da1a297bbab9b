// Stand-in for the verification server that BioUploadService posts a capture to (it can't be had
// here): serves POST on 127.0.0.1, decrypts the blob with its RSA private key and accepts it when it
// holds the configured bisToken and behaviour samples, a document frame or a face frame.
package com.alipay.mobile.security.bio.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VerifyServer {
    /** The private half (PKCS#8, Base64) of the key in res/values/bio.xml bio_upload_public_key. */
    private static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANC20o0Ad4ClxRVnZ6rG7WXXbHysGXBj"
            + "dehi8eVQFm81D9n3HSCIiA0eqHTXeDOuUXMYoK0d6G1obPA6yDVJxkKypwGdxM0ZMfaILIK4tPz8RMGk"
            + "MWbgq4JU5RzTmNodtM/SEwR9fnIbuD00J2UPFa5Bypu2TuTxZVl2x4Tl/JqtAgMBAAECgYEAtNhU5Bwt"
            + "b+kzNfKdXtpzRTU+KWCtwjZMKgnh84JLjhx6GbEHKfNjf4q7CFLTMmSu6n3Ca35osLQ1AIrOg23jPMMT"
            + "ppoCkb5fbGMgy61zEjqsQo6fpH3G0eTRF/zuOpt0Rp4JIRxT+zp9ASlCbYNryJukNxOBeQ2j15bCGpM3"
            + "CDkCQQDqwlw/AN54ZeTWr+rGUO+4SfZrBJt9PUK8fwJbil+OifjGdymMz40eJL0ASHMFB6wzjl3IEkeF"
            + "XxU+vhm3K7MbAkEA45kwoOmoUJCVyephqJbHbSeplqoGpWySp7jcRj2QYVDA1jcjTrflD3/iBPOt8uUe"
            + "c1cpT8OBYFE49r35Jc991wJAcqFfK8B/4ShX+mDB8f5ZX5J2CcGhLyE3shUOkKZbjJ1gZYCQQFqkXKCx"
            + "zS6TQ1SAyFfvAR+z3rMUC6QFqIRlGwJACQFJpEQ6bZ2a35dPb90vXMlB830csDTghJRS2tCaws7wIkmi"
            + "Mv4hqQBVT/7YNhEMqGGdd9Nzbf0otNKFZhKUlwJBAJ1+VEhmnTMkRd0GJ74fNYfJUIawT8HTJxaLl56O"
            + "y7x03Of0GOvopZTpDDlie7nwZvQTWvB/3R0na9B6Dm0vtwE=";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String bisToken;
    private volatile JSONObject lastContent;

    /** Listens on 127.0.0.1 at the port and accepts uploads for the bisToken. */
    public VerifyServer(int port, String bisToken) throws IOException {
        this.bisToken = bisToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Sets the bisToken the server accepts from now on. */
    public void setBisToken(String bisToken) {
        this.bisToken = bisToken;
    }

    /** How many uploads the server has answered. */
    public int requests() {
        return requests.get();
    }

    /** The decrypted Content of the last upload, or null when it could not be decrypted. */
    public JSONObject lastContent() {
        return lastContent;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        JSONObject result;
        lastContent = null;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject content = decode(request);
            lastContent = content;
            result = verify(content);
        } catch (Exception e) {
            result = result(2002, "bad_request", "cannot decrypt or parse the upload");
        }
        byte[] body = result.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Unwraps the AES key with the private key and decrypts the content into the Content JSON. */
    private static JSONObject decode(JSONObject request) throws Exception {
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(request.getString("key")));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] plain = aes.doFinal(Base64.getMimeDecoder().decode(request.getString("content")));
        return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
    }

    private JSONObject verify(JSONObject content) {
        JSONObject meta = content.getJSONObject("meta");
        if (meta == null || !bisToken.equals(meta.getString("bisToken"))) {
            return result(2002, "bad_token", "bisToken does not match the session");
        }
        JSONObject blob = content.getJSONObject("blob");
        JSONArray elems = blob == null ? null : blob.getJSONArray("blobElem");
        if (elems != null) {
            for (int i = 0; i < elems.size(); i++) {
                JSONObject elem = elems.getJSONObject(i);
                if ("behavior".equals(elem.getString("type")) && hasSamples(elem.getBytes("content"))) {
                    return result(1001, "ok", "verified");
                }
                byte[] frame = "doc".equals(elem.getString("type")) || "face".equals(elem.getString("type"))
                        ? elem.getBytes("content") : null;
                if (frame != null && frame.length > 0) {
                    return result(1001, "ok", "verified");
                }
            }
        }
        return result(2002, "no_samples", "no behavior samples");
    }

    /** Whether the element's JSON, an object or an array of objects, has a non-empty sample array. */
    private static boolean hasSamples(byte[] elemContent) {
        if (elemContent == null) {
            return false;
        }
        Object json = JSON.parse(new String(elemContent, StandardCharsets.UTF_8));
        JSONArray items = new JSONArray();
        if (json instanceof JSONArray) {
            items = (JSONArray) json;
        } else {
            items.add(json);
        }
        for (Object item : items) {
            if (item instanceof JSONObject && (notEmpty((JSONObject) item, "collectMotionData")
                    || notEmpty((JSONObject) item, "collectSensorData"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean notEmpty(JSONObject item, String key) {
        Object samples = item.get(key);
        return samples instanceof JSONArray && !((JSONArray) samples).isEmpty();
    }

    private static JSONObject result(int productRetCode, String subCode, String subMsg) {
        JSONObject result = new JSONObject(true);
        result.put("productRetCode", productRetCode);
        result.put("subCode", subCode);
        result.put("subMsg", subMsg);
        return result;
    }
}
