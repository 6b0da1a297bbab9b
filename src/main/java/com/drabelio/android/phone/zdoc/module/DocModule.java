package com.drabelio.android.phone.zdoc.module;

import java.io.Serializable;

/**
 * One page of a document scan: what is captured and how the algorithm runs on it.
 */
public class DocModule implements Serializable {
    /**
     * Both parts start non-null, so the getters return an object unless a setter put null in.
     */
    private CollModule coll = new CollModule();
    private AlgorithmModule algorithm = new AlgorithmModule();

    public CollModule getColl() {
        return coll;
    }

    public void setColl(CollModule coll) {
        this.coll = coll;
    }

    public AlgorithmModule getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(AlgorithmModule algorithm) {
        this.algorithm = algorithm;
    }
}
