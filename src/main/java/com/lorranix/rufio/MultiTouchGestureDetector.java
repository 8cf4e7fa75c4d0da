/*
 * Routes multi-touch events to an on-screen game controller: each pointer in an event is
 * hit-tested against the controller's pad area and its buttons, and each hit is passed on with the
 * event's action. When a secondary pointer lifts, its position is dispatched once more as
 * ACTION_UP so the pad or button under it can release. The controller must be supplied through
 * setController before any event arrives, because neither constructor sets it; the component, view
 * and listener are held here and returned by getters.
 */
package com.lorranix.rufio;

import android.view.MotionEvent;

import com.mojang.port.mario.GameTouchListner;
import com.mojang.port.mario.MarioComponent;
import com.mojang.port.mario.TouchGestureListener;

public class MultiTouchGestureDetector implements IMultiTouchGestureDetector {
   public MarioComponent mComponent = null;

   /**
    * the view this detector works for
    */
   public RufioView mView = null; // TODO private later

   /**
    * Leaves component, view and controller null, so callers must set them afterwards.
    */
   public MultiTouchGestureDetector() {
      super();

      if (L.isd())
         L.d(MultiTouchGestureDetector.class.getSimpleName() + " created!");
   }

   /**
    * @param rufioView
    * @param component
    */
   public MultiTouchGestureDetector(RufioView rufioView, MarioComponent component) {
      super();
      this.mComponent = component;
      this.mView = rufioView;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.lorranix.rufio.IMultiTouchGestureDetector#onTouchEvent(android.view.MotionEvent)
    */
   @Override
   public boolean onTouchEvent(MotionEvent e) {
      boolean success=false;
      int pcount= e.getPointerCount();
      int action=e.getAction();
      // Masking strips the pointer-index bits so that multi-pointer down and up events can be
      // compared to their base codes.
      int actionCode = action & MotionEvent.ACTION_MASK;
      int actionPid=-1;
      boolean pointerdown=actionCode== MotionEvent.ACTION_POINTER_DOWN;
      boolean pointerup=actionCode== MotionEvent.ACTION_POINTER_UP;
      // Compares the unmasked action, and is read only by the debug log below.
      boolean actionup=action==MotionEvent.ACTION_UP;
      if(pointerup||pointerdown){
         // Example: action 0x0106 (ACTION_POINTER_UP with pointer bits 1) gives actionCode 6 and
         // actionPid the id of the pointer at index 1.
         actionPid= e.getPointerId(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
      }
      if(L.isd())L.d("MultiTouchGestureDetector pcount:"+pcount+" pointerup:"+pointerup+" actionUp:"+actionup );
      // Each pointer is handed the raw action, pointer bits included; a pointer inside the pad
      // cover goes only to the pad, otherwise every button containing it is notified, so
      // overlapping buttons all receive it.
      for(int p=0;p<pcount;p++){
         float x=e.getX(p);
         float y=e.getY(p);
         if(controller.padCOVER.contains(x, y)){
           controller.onPadTouched(x, y, action);
           success=true;
         }else{//buttons test
            GameController.GameButton[] bar = controller.buttons;
            for(int  i=0;i<bar.length;i++){
               if(bar[i].contains(x, y)){
                 controller.onButtonTouched( x,  y, bar[i], action);
                 success=true;
               }
            }
         }
         if(L.isd())L.d("MultiTouchGestureDetector p"+p+" actiontaken:" +success);
      }
      // The lifted pointer is still part of this event, so its position is sent again with
      // ACTION_UP to let the pad or button under it release.
      if(pointerup){//done after all points checked
         int actionIndex;
         // findPointerIndex returns -1 when the id is absent; getX then throws, and the catch
         // below logs nothing in that case.
         actionIndex= e.findPointerIndex(actionPid);
         float x;
         float y;
         try {
            x=e.getX(actionIndex);
            y=e.getY(actionIndex);
            if(controller.padCOVER.contains(x, y)){
               controller.onPadTouched(x, y, MotionEvent.ACTION_UP);
               success=true;
            }else{//buttons test
               GameController.GameButton[] bar = controller.buttons;
               for(int  i=0;i<bar.length;i++){
                  if(bar[i].contains(x, y)){
                     controller.onButtonTouched( x,  y, bar[i], MotionEvent.ACTION_UP);
                     success=true;
                  }
               }
            }
         } catch (ArrayIndexOutOfBoundsException err) {
            if(actionIndex!=-1){
               if(L.isd())L.d("SHOULD NOT OF ERRORED: actionPid:" + actionPid );
               err.printStackTrace();
            }
         }
      }
      // True when at least one pointer landed on the pad or a button.
      return success;
   }

   /**
    * @return the mComponent
    */
   public MarioComponent getComponent() {
      return mComponent;
   }

   @Override
   public void setComponent(MarioComponent mComponent) {
      this.mComponent = mComponent;
   }

   /**
    * @return the controller
    */
   public GameController getController() {
      return controller;
   }

   /**
    * @param controller
    *           the controller to set
    */
   @Override
   public void setController(GameController controller) {
      this.controller = controller;
   }

   /**
    * on-screen controller that receives the touches
    */
   public GameController controller;

   /**
    * @return listener
    */
   public TouchGestureListener getListener() {
      return listener;
   }

   /**
    * @param listener
    *           listener to set
    */
   @Override
   public void setListener(TouchGestureListener listener) {
      this.listener = listener;
   }

   private TouchGestureListener listener;


   private GameTouchListner touchGestureListener;
}
