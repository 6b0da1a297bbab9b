/*
 * Lazily created singleton that holds one callback and hands it a single result. registerCallback
 * must run before transResult. transResult clears both the callback and the instance, so the next
 * getInstance creates a fresh manager with no callback registered.
 */
package com.drabelio.android.phone.zbehavior.cardmanager;

public class FalconTaskManager {

   private CardManagerCallBack mCallBack;

   private static FalconTaskManager instance;

   private FalconTaskManager(){

   }

   public synchronized static FalconTaskManager getInstance() {
      if (instance == null) {
         instance = new FalconTaskManager();
      }
      return instance;
   }

   public void registerCallback(CardManagerCallBack callback) {
      this.mCallBack = callback;
   }

   /**
    * If no callback is registered, the response is dropped, but the state is still reset.
    */
   public void transResult(ZbehaviorResponse response) {
      if (mCallBack != null) {
         mCallBack.onResult(response);
      }
      mCallBack = null;
      instance = null;
   }
}
