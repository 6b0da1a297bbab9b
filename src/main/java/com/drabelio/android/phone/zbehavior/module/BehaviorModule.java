/*
 * Serializable holder for one CollModule, which starts as a fresh default instance so getColl is
 * non-null unless setColl is given null.
 */
package com.drabelio.android.phone.zbehavior.module;

import java.io.Serializable;

public class BehaviorModule implements Serializable {
    private CollModule coll = new CollModule();

    public CollModule getColl() {
        return coll;
    }

    public void setColl(CollModule coll) {
        this.coll = coll;
    }
}
