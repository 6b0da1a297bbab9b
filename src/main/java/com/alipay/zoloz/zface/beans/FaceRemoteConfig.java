package com.alipay.zoloz.zface.beans;

import com.alipay.zoloz.toyger.face.LivenessAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The face screens' part of the server config (the description's cfg JSON): collection times,
 * the tips, and what the face algorithm is asked for.
 */
public class FaceRemoteConfig {
    /**
     * Each section starts with its defaults, so a cfg that leaves a section out still gives usable
     * values.
     */
    private Coll coll = new Coll();
    private FaceTips faceTips = new FaceTips();
    private Algorithm algorithm = new Algorithm();

    public Coll getColl() {
        return coll;
    }

    public void setColl(Coll coll) {
        this.coll = coll;
    }

    public FaceTips getFaceTips() {
        return faceTips;
    }

    public void setFaceTips(FaceTips faceTips) {
        this.faceTips = faceTips;
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * time: the capture's time limit in seconds; the other times in milliseconds.
     */
    public static class Coll {
        /**
         * 20 seconds. The fields below are milliseconds: 10000 is 10 s, 5000 is 5 s, 500 is half a
         * second.
         */
        private int time = 20;
        private int lift_phone_start_time = 10000;
        private int quit_button_start_time = 5000;
        private int falconCollectTime = 500;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * fastjson takes the JSON key from these accessor names, so renaming them can change the
         * key the cfg must use.
         */
        public int getLift_phone_start_time() {
            return lift_phone_start_time;
        }

        public void setLift_phone_start_time(int lift_phone_start_time) {
            this.lift_phone_start_time = lift_phone_start_time;
        }

        public int getQuit_button_start_time() {
            return quit_button_start_time;
        }

        public void setQuit_button_start_time(int quit_button_start_time) {
            this.quit_button_start_time = quit_button_start_time;
        }

        public int getFalconCollectTime() {
            return falconCollectTime;
        }

        public void setFalconCollectTime(int falconCollectTime) {
            this.falconCollectTime = falconCollectTime;
        }
    }

    public static class FaceTips {
        /**
         * Null when the cfg gives no scene text.
         */
        public String sceneText;
    }

    /**
     * actions: the liveness actions in order; frameType: the extra evidence frames, e.g.
     * "screen;camera_params".
     */
    public static class Algorithm {
        /**
         * Kept in the cfg's order; the presenter passes this list to the face algorithm as
         * "actions".
         */
        public List<LivenessAction> actions = new ArrayList<>();
        /**
         * Empty by default, meaning no extra frame types; entries are separated by ';'.
         */
        public String frameType = "";
    }
}
