package com.alipay.zoloz.toyger.photinus;

/**
 * A frame of evidence for the video: its bytes, its type (the face frame's type or the camera
 * parameter it was taken with) and subType (the colour flash it was taken under), and whether it
 * goes into the video or only into the meta.
 */
public class Frame {
    public byte[] data;
    public String type;
    public String subType;
    /**
     * True by default; only the three-argument constructor sets false, for frames that go only
     * into the meta.
     */
    public boolean inVideo = true;

    public Frame(byte[] data) {
        this.data = data;
    }

    public Frame(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public Frame(byte[] data, String type, boolean inVideo) {
        this.data = data;
        this.type = type;
        this.inVideo = inVideo;
    }
}
