package com.lorranix.rufio;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.ads.AdView;
import com.mojang.mario.Art;
import com.mojang.mario.Scene;
import com.mojang.port.mario.GameHolderThread;
import com.mojang.port.mario.MarioComponent;
import com.mojang.port.mario.TouchGestureListener;
import com.mojang.port.mario.TrackballGestureListener;
import com.lorranix.rufio2.R;

import java.util.concurrent.TimeUnit;

// creates the surface which owns/runs the RufioThread
public class RufioView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Bundle keys for messages posted to mHandler from background threads.
	 */
	private static final String HANDLER_MSG_DISMISS_PROGRESS_BAR = "DISMISS_PROGRESS_BAR";
	private static final String HANDLER_MSG_RESTART_THREAD = "RESTART_THREAD";

	public static final Paint BLACK_PAINT = new Paint(Color.BLACK);
	public static final Paint WHITE_PAINT = new Paint(Color.WHITE);

    public Rufio rufioActivity;
	//////////////////////////////////////////////////////////////////////
	ProgressDialog myProgressDialog;
    ///////////////////////////////////////////////////////////////////////////
    // comes and goes
    Thread runningThread;	// current thread

	final 	TouchGestureListener touchgestureListener = new TouchGestureListener();

	final TrackballGestureListener trackballGestureListener = new TrackballGestureListener();
	
    final  GestureDetector gestureDetector = new GestureDetector(touchgestureListener);
    
    final  GestureDetector trackBallDetector = new GestureDetector(trackballGestureListener);

    // number of frames that repainted the static mode text; reset to force a repaint
    int drewStatic = 0;
	/**
	 * Counts frames that painted the static text before the component draw. preResetDrawSurfaces
	 * resets it to force a repaint.
	 */
	int preDrewStatic = 0;
    /////////////////////////////////////////////////////////////
    // AD STUFF
    /////////////////////////////////////////////////////////////
	AdView mAd = null;

	// needed to show /hide
	View adView = null;
	
	View gameView = null;

    ///////////////////////////////////////////////////////////

	// abstracts multiple controller types
	GamingControllerDetectorFactory gamingControllerDetector =null;

	// abstracts multiple controller types
	GameController gamingController=null;

	/** A handle to the thread that's actually running the animation. */
	private RufioThread thread;

	/** Context the view was created with. */
	private Context mContext;
	
	// scores 
	RufioSavedGameDbAdapter mDbAdapter = null;

	// MAIN DRIVER CLASS of game ( just communicates with it to make messages ) 
	// not much else
	MarioComponent mComponent; 

	
	// decide how initAndStartThread brings the game back up
	public boolean appWasRestarted = false;
	/**
	 * Selects the full restart path in initAndStartThread and is cleared once that path runs.
	 */
	public boolean fullRestart = false;
	
	// handles state data from threads
    Handler mHandler = new Handler()
    {
    	@Override
        public void handleMessage(Message m)
        {
    		try
    		{
				// if told to dismiss your ProgressDialog do it
    			boolean dismissProgressBar = m.getData().getBoolean(HANDLER_MSG_DISMISS_PROGRESS_BAR, false);
    			// if told to restart restart
    			boolean restartThread = m.getData().getBoolean(HANDLER_MSG_RESTART_THREAD, false);

				if(dismissProgressBar)
				{
					if(null!=myProgressDialog) myProgressDialog.dismiss();
				}

				if(L.isd()) L.d("thread state is: "+thread.mRun+" and restartThread: "+restartThread);
				// if not running and requested to run, then run
    			if(restartThread && !thread.mRun)
    			{
    				thread.setRunning(true);
					
					if(L.isd()) L.d("running thread");
					
					// run the game loop on a new thread
					new Thread() {
						public void run() {
							// Records this wrapper as the running thread before unpause() is
							// called. unpause() returns early when runningThread is not alive, and
							// the RufioThread that ran before has already finished, so reversing
							// these two lines would make the unpause a no-op.
							thread.setRunningThread(this);
							
							if(L.isd()) L.d("mHandler running thread calling unpause");
							// call unpause
							thread.unpause();
							

							if(L.isd()) L.d("mHandler running thread calling run()");
							// need to unpause and then run
							thread.run();
						}
					}.start();
				}
				else if(!thread.mRun && !restartThread)
				{
					// if thread has failed ignore requests
					// prevents multiple threads being created
					if(L.isd()) L.d("thread is dead ignoreing request: "+m.getData().getInt(RufioThread.STATE_CHANGE,RufioThread.STATE_NONE)+"....");
					return;
				}

				// The default STATE_NONE matches no case, so a dismiss-only or restart-only message
				// passes through the switch untouched.
				int state_change = m.getData().getInt(RufioThread.STATE_CHANGE,RufioThread.STATE_NONE);
				
				if(L.isd()) L.d("STATE_CHANGE: "+state_change);

				switch(state_change)
				{
		        	case RufioThread.STATE_RUNNING:
		        	{
						if(L.isd()) L.d("state passed running so unpausing.....");
						
						// call unpause
						mComponent.unpause();
		        	}
		        	break;
		            case RufioThread.STATE_PAUSE:
		            {
		            	mComponent.pause();
		            	
		            	// let admob come into view only when paused
		            	if(null!=mAd)
		            	{
		            		if(L.isd()) L.d("ADMOB GO VISIBLE via mComponent Pause.....");
		            		
		            		adGoVisible();
		            	}
		            }
		            break;
		            case RufioThread.STATE_NOTIFY_QUIT_APP:
		            {
		            	quitApp();
		            }
		            break;
					case RufioThread.STATE_NOTIFY_LITE_IS_SAVE:
					{
						if(L.LITE_VERSION){
							mComponent.promptForFullVersion();
						}
						else
						{
							Toast.makeText(mContext, "Saving...", Toast.LENGTH_SHORT).show();
							mComponent.saveGame(true);
							Toast.makeText(mContext, "Game Saved =)", Toast.LENGTH_SHORT).show();

						}
					}
					break;
		            case RufioThread.STATE_NOTIFY_TO_TITLE:
		            	toTitle();
					break;
					case RufioThread.STATE_NOTIFY_BUY_GAME:
						rufioActivity.showBuyGame();
						break;
					case RufioThread.STATE_NOTIFY_RESUME_SAVE_GAME:
						mComponent.resumeSavedGame();
						break;
					case RufioThread.STATE_STARTING_GAME:
						startGame();
						break;
					case RufioThread.STATE_NOTIFY_ABOUT_STORY:
						rufioActivity.showAbout();
						break;
					case RufioThread.STATE_NOTIFY_HOW_TO_PLAY:
						rufioActivity.showHowToPlay();
					break;
					case RufioThread.STATE_NOTIFY_SHOW_PREFERENCES:
						rufioActivity.showPreferences();
					break;
					case RufioThread.STATE_NOTIFY_SHOW_HIGH_SCORES:
						rufioActivity.showStats();
					break;
					case RufioThread.STATE_NOTIFY_HAS_SAVED_GAME:
						// With an existing save, the activity asks before overwriting. Otherwise
						// the save runs right away, or the lite build prompts for the full
						// version.
						if(mComponent.hasSavedGame()){
							rufioActivity.confirmGameSaveOverwrite();
						}
						else
						{
							// nothing to overwrite so save right away
							if(L.LITE_VERSION){
								mComponent.promptForFullVersion();
							}
							else
							{
								Toast.makeText(mContext, "Saving...", Toast.LENGTH_SHORT).show();
								mComponent.saveGame(true);
								Toast.makeText(mContext, "Game Saved =)", Toast.LENGTH_SHORT).show();
							}
						}
					break;
					case RufioThread.STATE_NOTIFY_SHOW_ERROR_MESSAGE:
					{
						// Filled by setState when the submode is STATE_NOTIFY_SHOW_ERROR_MESSAGE.
						String errorMessage = m.getData().getString("MESSAGE");
						Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
					}
		            break;
					case RufioThread.STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_VISIBLE:
					{
						if(null!=mAd)
		            	{
		            		if(L.isd()) L.d("ADMOB GO VISIBLE via explicit command.....");
		            		
		            		adGoVisible();
		            	}
					}
					break;
					case RufioThread.STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_INVISIBLE:
					{
						if(null!=mAd)
		            	{
							if(L.isd()) L.d("ADMOB GO INVISIBLE via explicit command.....");
		            		
		            		adGoInvisible();
		            	}
					}
					break;
					
		            case RufioThread.STATE_RUNNING_RESET_SCREEN_DRAWN:
		            {
		            	postResetDrawSurfaces();
		            }
		            break;
				}


    		}
    		catch(Throwable e)
    		{
    			if(L.isd())
    			{
    				L.d("message handler had an error e"+e);
					e.printStackTrace();
    			}
    		}
        }

		// Pairs with adGoVisible. Each shifts the controller by 1 in opposite directions, so the
		// two calls keep the controller where it started.
		private void adGoInvisible() {
			
			// set focus not focusable
			adView.setFocusable(false);

			// set visibility of view to invisible
			adView.setVisibility(View.INVISIBLE);

			// set visibility of ad gone too
			mAd.setVisibility(View.INVISIBLE);

			// shift down controller
			if(null!=gamingController)
			{
				gamingController.shiftDown(1);
				
				// reset drew touch ui so it can get pushed back on screen
				preResetDrawSurfaces();
			}
		}

		private void adGoVisible() {
			try
			{
				boolean wasVisible = mAd.getVisibility()==View.VISIBLE;
				// set focus able
				adView.setFocusable(true);

				// set visibility of view to visible
				adView.setVisibility(View.VISIBLE);

				// set visibility of ad visible too
				mAd.setVisibility(View.VISIBLE);

				rufioActivity.clearAdFocus();

				// shift up controller, once while the ad shows
				if(null!=gamingController && !wasVisible)
				{
					gamingController.shiftUp(1);
					
					// reset drew touch ui so it can get pushed back on screen
					preResetDrawSurfaces();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    };

	public RufioView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        
        if(L.isd()) L.d("RufioView constructor called!");
    	
    	setFocusable(true);

		gameView = this;

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // ASSIGNS COMPONENT TO *MAIN* apps component 
        mComponent = new MarioComponent(context, null);
        // Copies whatever reference mDbAdapter holds now. Assigning mDbAdapter on this view later
        // does not reach the component.
        mComponent.mDbAdapter=mDbAdapter;

        // sets component (view) to look at RufioView's isntance which is this one
        touchgestureListener.mView=this;
        touchgestureListener.mComponent=mComponent;
        
        // sets component (view) to look at RufioView's isntance which is this one
        trackballGestureListener.mView=this;
        trackballGestureListener.mComponent=mComponent;

        if(L.isd()) L.d("RufioView constructor w:"+getWidth()+" h:"+getHeight());
        
		// These are 0 here because the view is not laid out yet. The real size arrives through
		// surfaceChanged and setSurfaceSize.
		mComponent.setWindowW(getWidth());
		mComponent.setWindowH(getHeight());

	    // initialize control bar callback
	    gamingControllerDetector = new GamingControllerDetectorFactory(mComponent,touchgestureListener);
	    // The controller must be set before the thread exists, since setSurfaceSize uses it
	    // without a null check.
	    gamingController = gamingControllerDetector.getGamingController();
	    gamingController.setBtnConfiguration(L.controllerBtnConfig);
	    gamingController.setAlpha(L.controllerBtnTransparency);
	    gamingController.enableShiftableControls(L.controllerShiftable);
        
        // create thread only; it's started in surfaceCreated()
        thread = new RufioThread(holder, context, mHandler,mComponent);
        
        // Lets the component post state changes back through this thread's setState.
        mComponent.mThread = thread;
    }

	public RufioThread getThread() {
		return thread;
	}
    
    private void  quitApp()
    {
    	rufioActivity.finish();
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
    	boolean consumed = false;
    	
    	// BACK and MENU are consumed here and never reach doKeyDown. P and O leave consumed false,
    	// so they also reach the component's key toggle.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// back toggles pause
			if(mComponent.pause)
			{
				mComponent.unpause();
			}
			else 
			{
				mComponent.pause();
			}
			
			consumed = true;
		}
    	
    	if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// menu always pauses
			mComponent.pause();
			consumed = true;
		}
    	
    	// press P key to pause and then again to unpause
    	if (keyCode == KeyEvent.KEYCODE_P)
		{
			// thread.pause() sets PAUSE only from RUNNING, so pressing P in any other mode
			// unpauses instead.
			if(thread.mMode==RufioThread.STATE_RUNNING)
			{
				// warn user to unpause using this button
				Toast.makeText(mContext, "Push '"+KeyMappings.getStringValue(keyCode)+"' again to unpause", Toast.LENGTH_LONG).show();
				
				// pause
				thread.pause();
				
			}
			else 
			{
				if(L.isd()) L.d("onKeyDown calling threadunpause");
				
				// unpause
				thread.unpause();
			}
		}
    	
    	// O key toggles pause
		if (keyCode == KeyEvent.KEYCODE_O)
		{
			if(!(mComponent.pause==true))
			{
				mComponent.pause();
			}
			else
			{
				mComponent.unpause();
			}
		}

    	// if not consumed yet then let keyboard handle the key
    	if(!consumed)
    	{
    		consumed = thread.doKeyDown(keyCode, msg);
    	}
		
		if(!consumed)
		{
			// if not the key that was pushed is not registered exactly
			// or ignored and not consumed 
			super.onKeyDown(keyCode, msg);
		}

		return consumed;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
		boolean consumed = thread.doKeyUp(keyCode, msg);
		
		if(!consumed)
		{
			// if not consumed yet then ask system to see if that key is useful in its defaults
			consumed = super.onKeyUp(keyCode, msg);
		}
		
		return consumed;
    }

    /**
     * Standard window-focus override. Notice focus lost so we can pause on
     * focus lost. e.g. user switches to take a call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // On regaining focus, unpause is a no-op if the loop thread has died.
        if (!hasWindowFocus)
        {        
        	// calls component pause
            thread.pause();

            return;
        }
        else
        {
    		if(L.isd()) L.d("onWindowFocusChanged calling threadunpause");

            thread.unpause();
        }
    }

    /* Callback invoked when the surface dimensions change. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {
		thread.setSurfaceSize(width, height);
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
    	if(L.isd()) L.d("SURFACE CREATED... ");
        if(L.isd()){
        	initAndStartThread();
        }
        else{
        	initAndStartThread();
        }
    }

    private void initAndStartThread() {
    	String progressMsg= null;
    	
    	if(!appWasRestarted)
    	{
    		progressMsg = "Doing Extreme Calculations...";
    	}
    	else
    	{
    		progressMsg = "Restarting...";
    	}
    	
    	// clean em up if necessary if existing do not leak from being created possibly being called multiple times....
		if(null!=myProgressDialog)
		{
			try
			{
				myProgressDialog.dismiss();
			}
			catch(Exception e)
			{
				
			}
		}
		
		myProgressDialog = ProgressDialog.show(mContext, "Please wait...", progressMsg, true);
        // The loading runs off the UI thread. The dialog is closed only by the handler message
        // posted at the end of this run().
        new Thread() {
            public void run() {
            	
            	try
                {
                 // smoothes transition 
                	// clear references here.....
                	Runtime.getRuntime().gc();
                	
                	try
                	{
                		sleep(32);
                	}
                	catch(Exception e)
                	{
                		
                	}
                    
                	// only reload component if not restarting
	            	if(!appWasRestarted){
	            		if(L.isd()) L.d("STARTING COMPONENT FRESH...");
		                
	                	mComponent.start(RufioView.this.getContext());
	                	
	                	// clear references here.....
	                	Runtime.getRuntime().gc();
		                
		                if(L.isd()) L.d("RUNNING THREAD NOW");
		                
		                thread.setState(RufioThread.STATE_RUNNING);

		                
		                // do run start
		                thread.setRunning(true);
		                
		                
		                // do start
		                thread.start();
	            	}
	            	else
	            	{
	            		// dont leak memory...
	            		Scene.resetKeys();
	            		
	            		if(fullRestart)
	            		{
	            			if(L.isd()) L.d("STARTING COMPONENT FULL RESTART ...");
			                
			        		mComponent.restart(RufioView.this.getContext());
			        		
			        		
				            // need to set mode here so that things like moving when pause work correctly
						    thread.restoreState( rufioActivity.saveInstanceState );
							mComponent.running = true;
		            		
						    // clear references here.....
						    Runtime.getRuntime().gc();
			                
			                if(L.isd()) L.d("RUNNING THREAD NOW");
			                
			                // or resume
			                fullRestart=false;
			                
			                thread.setState(RufioThread.STATE_RUNNING);
			                

			                // do run start
			                thread.setRunning(true);
			                
			                
			                // do start
			                thread.start();
	            		}
	            		else
            			{
	            			if(L.isd()) L.d("STARTING COMPONENT PARTIAL RESTART ...");
			                
			                mComponent.initResources(RufioView.this.getContext());
			                
			                mComponent.mapScene.unrelease();
			                mComponent.scene.startMusic();
			                
			                if(L.isd()) L.d("unpause THREAD NOW");
			                
		            		// clear references here.....
		                	Runtime.getRuntime().gc();
			                
               				// This has no effect when runningThread is no longer alive. In that
               				// case the RESTART_THREAD flag added below brings the loop back
               				// through the handler.
               				thread.unpause();
            			}
	            	}

                }
                catch(Throwable e)
                {
                	e.printStackTrace();
                	
                	if(L.isd()) L.d("initAndStartThread failed: "+e.toString());
                }

				// cleanup and smoothe loading
				Runtime.getRuntime().gc();

				try
				{
					sleep(128);
				}
				catch(Exception e)
				{
					
				}

                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putBoolean(HANDLER_MSG_DISMISS_PROGRESS_BAR, Boolean.TRUE);
                // Checked after the work is done. A restart is requested only for a restarted app
                // whose loop is not running, and the handler then runs it on a new Thread.
                if(appWasRestarted && !thread.mRun)
                {
                	bundle.putBoolean(HANDLER_MSG_RESTART_THREAD, Boolean.TRUE);
                }
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                
                try
                {
                	// smoothes transition 
                	sleep(64);
                	
                }
                catch(Exception e)
                {
                	
                }
            }
        }.start();

    	if(L.isd()) L.d("thread started init with dialog... ");
    }

    private void toTitle() 
    {
    	// pause
    	thread.pause();
    	
    	myProgressDialog = ProgressDialog.show(mContext, "Please wait...", "Going To Main Menu...", true);
        new Thread() {
            public void run() {
            	try
                {
            		mComponent.toTitle();
                	
                    thread.unpause();
                }
                catch(Exception e)
                {
                	
                }
                
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putBoolean(HANDLER_MSG_DISMISS_PROGRESS_BAR, Boolean.TRUE);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }.start();
    	
	}

	private void startGame() 
    {
    	// pause
    	thread.pause();
    	
    	myProgressDialog = ProgressDialog.show(mContext, "Please wait...", "Starting Game...", true);
        new Thread() {
            public void run() {
                try
                {
                	if(L.isd()) L.d("starting game....");
                	
            		mComponent.startGame();
            		
                	if(L.isd()) L.d("new game saved");
                	
                	if(L.isd()) L.d("game started");
                	
                    thread.unpause();
                }
                catch(Exception e)
                {
                	
                }
                
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putBoolean(HANDLER_MSG_DISMISS_PROGRESS_BAR, Boolean.TRUE);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }.start();
		
	}

	/* Callback invoked when the Surface has been destroyed and must no longer
       be touched. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        thread.setRunning(false);
        // An interrupt is swallowed and the join retried, so this returns only after the thread
        // has finished. Joining a thread that was never started returns at once.
        while (retry) {
            try {
                runningThread.join();
                retry = false;
            }
            catch(InterruptedException e)
            {
            }
        }
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event)
	{
		trackBallDetector.onTouchEvent(event);
		
		// Trackball release also goes to the touch listener so held input is released. All
		// trackball events are reported as handled.
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			touchgestureListener.onTouchUp(event);
		}

		return true;
	}
    
    long touchTime = 0;
    @Override
    public boolean onTouchEvent(MotionEvent eventInfo)
    {
    	int eventID = eventInfo.getAction();

    	
    	if(L.isd()) L.d("touched!!!");
    	
    	// Counts events since the last ACTION_UP, where it is reset to 0.
    	touchTime++;

		boolean consumed = false;

		if(L.enableMultiTouchController)
		{
			if(!gamingControllerDetector.isMultiTouch)
			{
				float eventX = eventInfo.getX();
				float eventY = eventInfo.getY();

				// the pad gets the touch first
				if(gamingController.padCOVER.contains(eventX, eventY))
				{
					// Each hit control overwrites consumed, so when several overlap, the last
					// button tested decides the result.
					consumed = gamingController.onPadTouched(eventX, eventY, eventID);
				}
				
				// ITERATE for all multitouch buttons processing their touch events first...
				GameController.GameButton[] bar = gamingController.buttons;
				for (int i=0;i<bar.length;i++)
				{
					if(bar[i].contains(eventX, eventY))
					{
						// process touch event 
						consumed = gamingController.onButtonTouched(eventX, eventY, bar[i], eventID);
					}
				}
			}
			else
			{
				consumed = gamingControllerDetector.multiTouch(eventInfo);
				
				if(L.isd()) L.d("multi touched consumed: "+consumed);
			}


			if(L.isd()) L.d("...touched consumed: "+consumed+" scene type "+mComponent.scene+" "+mComponent.scene.getType());
	    	
			// Gestures see the event only when no control consumed it, and either the game is
			// paused or the scene type is not 3.
			if(!consumed && (mComponent.pause || (!mComponent.pause &&  mComponent.scene.getType() !=3)))
			{
				gestureDetector.onTouchEvent(eventInfo);
	        }
		}
        else 
        {
			// consumed is always false here, so every event reaches the gesture detector.
			if(!consumed)
    		{
	    		// first ask the gesture detector if it is a gesture
	    		gestureDetector.onTouchEvent(eventInfo);
    		}
        }
    	
        // finally if consume finds nothing move to mouse original touch up cleanup and move on
    	if(eventID==MotionEvent.ACTION_UP)
    	{
    		touchgestureListener.onTouchUp(eventInfo);
    		

    		touchTime = 0;
    	}
    	
    	// Always true, so the view keeps receiving the rest of the gesture's events.
    	return true;
    }

    // forces the static text to be painted again before the frame
    private void preResetDrawSurfaces()
    {
    	// The next three frames redraw the background before the component draws.
    	preDrewStatic=0;
    }

    // forces the static text to be painted again after the frame
    private void postResetDrawSurfaces()
    {
    	// The next three frames are blanked after the component draws.
    	drewStatic=0;
    }

	public final void destroyResources()
	{
		mComponent.destroyResources();
		
		Runtime.getRuntime().gc();
	}
    
    /**
     * Thread that actually draws the animation
     */
    public class RufioThread extends Thread implements GameHolderThread {
        /**
         * State-tracking constants
         */
    	
    	public static final int STATE_NONE = -1;
    	public static final int STATE_PAUSE = 2;
    	public static final int STATE_RUNNING = 4;

    	public static final int STATE_STARTING_GAME = 6;
    	
    	public static final int STATE_NOTIFY_TO_TITLE = 7;
    	public static final int STATE_NOTIFY_QUIT_APP = 8;
    	public static final int STATE_NOTIFY_RESUME_SAVE_GAME = 9;
		public static final int STATE_NOTIFY_LITE_IS_SAVE = 10;
		public static final int STATE_NOTIFY_ABOUT_STORY = 11;
		public static final int STATE_NOTIFY_HOW_TO_PLAY = 12;
		public static final int STATE_NOTIFY_SHOW_ERROR_MESSAGE = 13;
		public static final int STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_VISIBLE= 14;
		public static final int STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_INVISIBLE= 15;
		public static final int STATE_NOTIFY_SHOW_PREFERENCES = 16;
		public static final int STATE_NOTIFY_HAS_SAVED_GAME = 17;
		public static final int STATE_RUNNING_RESET_SCREEN_DRAWN = 18;
		public static final int STATE_NOTIFY_SHOW_HIGH_SCORES = 19;
		
		public static final int STATE_NOTIFY_YES_SAVE = 20;
		public static final int STATE_NOTIFY_BUY_GAME = 21;
        
        public static final String STATE_CHANGE = "STATE_CHANGE";
        
        /** Indicate whether the surface has been created & is ready to draw */
        private boolean mRun = false;

        /** The state of the game, one of the STATE_* constants */
        private int mMode;

        /** Message handler used by thread to post state changes to the view */
        private Handler mHandler;

        /** Handle to the surface manager object we interact with */
        private SurfaceHolder mSurfaceHolder;
        
        /** Paint to draw the lines on screen. */
        private Paint paint;

        /**
         * Current height of the surface/canvas.
         */
        private int mCanvasHeight = 1;

        /**
         * Current width of the surface/canvas.
         */
        private int mCanvasWidth = 1;

        /** Used to figure out elapsed time between frames */
        private long mLastTime;
        
        int errorCount = 0;
        
        int inMode  = -1;
        
        private MarioComponent mComponent;
        
        public RufioThread(SurfaceHolder surfaceHolder, Context context, Handler handler, MarioComponent mComponent) {
            	
        	// get handles to some important objects
            mSurfaceHolder = surfaceHolder;
            
            mHandler = handler;
            // RufioThread declares no mContext, so this assigns the outer view's field. It is the
            // only place that field is set, and the toasts in the handler depend on it.
            mContext = context;

            context.getResources();

           // The liveness check in unpause refers to this thread until the handler swaps in a
           // wrapper.
           setRunningThread(this);

            // GUI paint
            
            paint = new Paint();
        	
            this.mComponent = mComponent;
        }


        public void doStart() {
            synchronized (mSurfaceHolder) {
            }
        }

        /**
         * Pauses the physics engine and animation.
         */
        public void pause() {
        	if(L.isd()) L.d("thread pause called");
            synchronized (mSurfaceHolder) 
            {
            	         	
            	mComponent.pause();
            	
            	// The component is always paused, but the mode moves to PAUSE only from RUNNING.
            	// Pausing from any other mode posts no PAUSE message.
            	if(mMode==STATE_RUNNING)
            	{
            		 setState(STATE_PAUSE);
            	}
            }
        }
        
        @Override
        public void run() {
        	L.d("run called...........mRun="+mRun+" mMode:"+mMode);
            while (mRun) {
                Canvas c = null;
                try {
                    // An 8 ms pause per pass caps the loop at about 125 iterations per second
                    // (1000 / 8), and fewer once drawing time is added.
                    TimeUnit.MILLISECONDS.sleep(8);
                            // lockCanvas can return null while the surface is not ready. When the
                            // mode is not RUNNING, a null canvas is never drawn on and the loop
                            // just keeps sleeping 8 ms.
                            c = mSurfaceHolder.lockCanvas(null);
                            synchronized (mSurfaceHolder) {
                                // Only RUNNING frames are drawn. In every other mode the locked
                                // canvas is posted unchanged.
                                if (mMode == STATE_RUNNING) 
                                {
                                	doDraw(c);
                                }
                            }
                    if (errorCount != 0)
                    	errorCount = 0;
                } 
                catch (InterruptedException e){
                	if(L.isd())L.d("thread.run() interrupted:"+e);
					mRun=false; // if interrupted stop
                }
                catch (Exception e){
                	if(L.isd())L.d("thread.run() error occured:"+e);
                	errorCount++;
                	
                	// A null canvas is retried after 250 ms for the first two consecutive failures
                	// (errorCount 1 and 2). The third failure in a row stops the loop. Any
                	// successful pass resets errorCount to 0.
                	if(c == null && errorCount < 3){

                		if(c == null && L.isd()) L.d("STATE ISSUE: surface not ready sleeping error count"+errorCount);
                		if(Art.font == null && L.isd()) L.d("STATE ISSUE: graphics not created yet error count"+errorCount);
                		try {
							Thread.sleep(250);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						continue;
                	}
                	
                	mRun = false;
                	
                	// A failure that occurs while holding a canvas stops the loop and rethrows
                	// with the art and canvas state attached. The finally block below still posts
                	// the canvas first.
                	if(c != null) {
                		throw new IllegalStateException("state is not correct and thread is bombing\n" +
                										"Art.READY_LOADED: "+Art.READY_LOADED+"\n"+
                										"Art.font: "+Art.font+"\n"+
                										"errorCount: "+errorCount+"\n"+
                										"component image "+mComponent.image+"\n"+
                										"canvas: "+c+" if c is null then surface is not ready \n"
                										+"..."+e.toString(),e);
                	}
                	else if(L.isd()) 
                	{
                		if(L.isd()) L.d("STATE ISSUE: surface not ready stopping thread and waiting till surface says OK error count:"+errorCount);
                	}
             	}
            	catch (OutOfMemoryError e){
            		// The toast is routed through setState and the handler, because this runs on
            		// the render thread, not the UI thread.
            		this.toastLong(rufioActivity.getString(R.string.out_of_memory_issue));
            		
					mRun=false; // out of memory stops the loop
					
					try {
						Thread.sleep(2500);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
                	
                	// mRun is already false and the 2500 ms sleep has passed before the error is
                	// rethrown, so the loop cannot continue after an OutOfMemoryError.
                	throw e;
                }
                finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        // The canvas is posted on every pass that locked one, including the
                        // throwing paths, so the surface is never left locked.
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        /**
         * Dump game state to the provided Bundle. Typically called when the
         * Activity is being suspended.
         * 
         * @return Bundle with this view's state
         */
        public Bundle saveState(Bundle map) {
            // The marker key makes a given bundle be written at most once. getBoolean returns
            // false for an absent key, so a fresh bundle always saves. A null map is returned as
            // null.
            if (map != null && !isSavedAlready(map)) {
            	
                if(L.isd()) L.d("FIRST TIME SAVING START SAVING....savedAlready="+isSavedAlready(map)+" "+map);
                
                mComponent.saveState(map);

                map.putInt("mMode", mMode);

                map.putBoolean("mRun", mRun);
                
                map.putBoolean("savedSavedDataAlready", true);
            }
            else
            {
                if(L.isd()) L.d("SAVED ALREADY SKIPPING....");
            }
            return map;
        }

        /**
         * Copies every entry of source into dest, overwriting keys dest already has.
         */
        public void saveState(Bundle source, Bundle dest) {
            dest.putAll(source);
        }
        
        private boolean isSavedAlready(Bundle map)
        {
        	return map.getBoolean("savedSavedDataAlready");
        }

        /**
         * Restores game state from the indicated Bundle. Typically called when
         * the Activity is being restored after having been previously
         * destroyed.
         * 
         * @param savedState Bundle containing the game state
         */
        public synchronized void restoreState(Bundle savedState) {
        	if(L.isd())L.d("restoreState setting pause");
        	
    		// Passes through PAUSE while the component restores, then returns to RUNNING. Each
    		// step posts its handler message.
    		setState(STATE_PAUSE);

            if (mComponent != null)
            {
            		mComponent.restoreState(savedState);
	        }

	        setState(STATE_RUNNING);
        }

        
        /**
         * Used to signal the thread whether it should be running or not.
         * Passing true allows the thread to run; passing false will shut it
         * down if it's already running. Calling start() after this was most
         * recently called with false will result in an immediate shutdown.
         * 
         * @param b true to run, false to shut down
         */
        public void setRunning(boolean b) {
            mRun = b;
        }

        public void setState(int mode) {
            synchronized (mSurfaceHolder) {
                // Takes the holder lock and then re-enters it in the inner overload. Java monitors
                // are reentrant, so the nesting does not block.
                setState(mode, null);
            }
        }

        /**
         * Sets the game mode. That is, whether we are running, paused, in the
         * failure state, in the victory state, etc.
         * 
         * @see #setState(int, CharSequence)
         * @param mode one of the STATE_* constants
         * @param message string to add to screen or null
         */
        public void setState(int mode, CharSequence message) 
        {
        	setState(mode,STATE_NONE, message);
        }
        
        /**
         * Sets the game mode. That is, whether we are running, paused, in the
         * failure state, in the victory state, etc.
         * 
         * @see #setState(int, CharSequence)
         * @param mode one of the STATE_* constants
         * @param submode one of the STATE_* constants optional
         * @param message string to add to screen or null
         */
        @Override
        public void setState(int mode, int submode, CharSequence message) 
        {

        	// The cast to Object selects the Object overload below. Without it, this call would
        	// resolve back to this same CharSequence method and recurse until the stack overflows.
        	setState(mode,submode, (Object) message);
        }
        

        /**
         * Sets the game mode. That is, whether we are running, paused, in the
         * failure state, in the victory state, etc.
         * 
         * @see #setState(int, CharSequence)
         * @param mode one of the STATE_* constants, STATE_NONE keeps the current mode
         * @param submode one of the STATE_* constants optional if != -1 then set
         * @param message string to add to screen or null
         */
        public void setState(int mode, int submode, Object message) 
        {
        	try
        	{
        		
        	CharSequence charSequence_message = null;
        	
        	// cast object if its possible
        	if(message instanceof CharSequence)
        	{
        		charSequence_message=(CharSequence)message;
        	}
        	
            synchronized (mSurfaceHolder) 
            {
            	// STATE_NONE leaves mMode unchanged, but the submode checks below still run, so
            	// toastLong() can post a message without touching the mode.
            	if(mode != STATE_NONE) // if its state none then dont do it this is the 'ignore' message
                {
                    mMode = mode;
                    
                    if(mMode == STATE_NOTIFY_QUIT_APP)
                    {
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt(STATE_CHANGE,STATE_NOTIFY_QUIT_APP);
                        msg.setData(bundle);
                    	mHandler.sendMessage(msg);
                    }
                    else if(mMode == 3)
                    {
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt(STATE_CHANGE,3);
                        msg.setData(bundle);
                    	mHandler.sendMessage(msg);
                    }
                    else if(mMode == STATE_RUNNING)
                    {
                    	Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt(STATE_CHANGE,STATE_RUNNING);
                        msg.setData(bundle);
                    	mHandler.sendMessage(msg);
                    }
                }
                else
                {
                	if(L.isd()) L.d("DIDNT SET MODE BC WAS STATE_NONE ");

                }
                
                if(submode == STATE_STARTING_GAME)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_STARTING_GAME);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode == STATE_NOTIFY_TO_TITLE)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_TO_TITLE);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                if(submode == STATE_NOTIFY_SHOW_PREFERENCES)
                {
                	if(L.isd()) L.d("settings.....");

                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_SHOW_PREFERENCES);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                	
                }

                if(submode == STATE_NOTIFY_LITE_IS_SAVE)
                {
					if(L.isd()) L.d("passing save game message.....");
                	
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_LITE_IS_SAVE);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                	
                }
                if(submode == STATE_NOTIFY_HAS_SAVED_GAME)
                {
					if(L.isd()) L.d("passing save game confirm overwrite message.....");
                	
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_HAS_SAVED_GAME);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                	
                }

                if(submode == STATE_NOTIFY_RESUME_SAVE_GAME)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_RESUME_SAVE_GAME);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                // The PAUSE notice goes out when the submode asks for it and also whenever the
                // current mode is already PAUSE. For example, toastLong() while paused posts both
                // an error message and another PAUSE message, which makes the handler call
                // mComponent.pause() and run the ad-visible step again.
                if(submode ==STATE_PAUSE || mMode == STATE_PAUSE)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_PAUSE);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_NOTIFY_ABOUT_STORY)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_ABOUT_STORY);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_NOTIFY_SHOW_HIGH_SCORES)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_SHOW_HIGH_SCORES);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_NOTIFY_BUY_GAME)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_BUY_GAME);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_RUNNING_RESET_SCREEN_DRAWN)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_RUNNING_RESET_SCREEN_DRAWN);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_VISIBLE)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_VISIBLE);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }

                if(submode ==STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_INVISIBLE)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_ENABLE_ADVERTISEMENT_TYPE_NOTIFY_EXPLICITLY_INVISIBLE);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                
                if(submode ==STATE_NOTIFY_SHOW_ERROR_MESSAGE)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_SHOW_ERROR_MESSAGE);
                    // A null or non-CharSequence message throws here. The catch below swallows it,
                    // so no error toast is posted, but any messages already sent earlier in this
                    // call stay sent.
                    bundle.putString("MESSAGE", charSequence_message.toString());
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_NOTIFY_HOW_TO_PLAY)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_HOW_TO_PLAY);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
                if(submode ==STATE_NOTIFY_YES_SAVE)
                {
                	Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt(STATE_CHANGE,STATE_NOTIFY_YES_SAVE);
                    msg.setData(bundle);
                	mHandler.sendMessage(msg);
                }
                
            }
        	}
        	catch(Throwable e)
        	{
        		if(L.isd()) L.d("threat set state handler had an error e"+e);
        	}
        }

        /* Callback invoked when the surface dimensions change. */
        public void setSurfaceSize(int width, int height) {
            // synchronized to make sure these all change atomically
            synchronized (mSurfaceHolder) 
            {
            	mCanvasWidth = width;
                mCanvasHeight = height;
                
                // tell the state object the new values
                mComponent.setWindowW(width);
                mComponent.setWindowH(height);
        	    
                // gamingController must already exist. The constructor creates it before the
                // thread, and this runs on every surfaceChanged.
                gamingController.surfaceSizeChanged(width, height);
            }
        }
        /**
         * Resumes from a pause.
         */
        public void unpause() {
        	// runningThread is the outer field. It starts as this RufioThread and is replaced by
        	// the wrapper thread when the handler restarts the loop.
        	if(L.isd()) L.d("thread unpause called isAlive thread:"+thread.isAlive()+" runningThread:"+runningThread.isAlive());

        	// When the loop thread has died, unpausing is skipped entirely and the mode stays as
        	// it was.
        	if(!runningThread.isAlive()){
        		if(L.isd()) L.d("returning... ");
        		return;
        	}
        	if(L.isd()) L.d("moving forward... ");
        	
    		// Move the real time clock up to now
            synchronized (mSurfaceHolder) 
            {
                mLastTime = System.currentTimeMillis() + 100;
                
                if (mComponent != null)
		    	{
                    mComponent.unpause();
		    	}
            }
            // Sets RUNNING outside the holder lock. setState takes the lock itself and posts a
            // RUNNING message, after which the handler also unpauses the component.
            setState(STATE_RUNNING);
        }

        
        /**
         * Handles a key-down event.
         * 
         * @param keyCode the key that was pressed
         * @param msg the original event object
         * @return true if the key was handled and consumed, or else false
         */
        final boolean doKeyDown(int keyCode, KeyEvent msg) 
        {
            // The key toggle holds the same lock as drawing, so a key state never changes halfway
            // through a frame.
            synchronized (mSurfaceHolder) {
            	return mComponent.toggleKey(keyCode, true);
            }
        }

        /**
         * Handles a key-up event.
         * 
         * @param keyCode the key that was released
         * @param msg the original event object
         * @return true if the key was handled and consumed, or else false
         */
        final boolean doKeyUp(int keyCode, KeyEvent msg) {
            synchronized (mSurfaceHolder) {
            	return mComponent.toggleKey(keyCode, false);
            }
        }
        
        // horizontal offset of the input mode text
        int static_tx_space = 60;
		
        /**
         * Draws the rufio frame. 
         * 
         * @param canvas the canvas to draw upon
         */
        private final void doDraw(Canvas canvas) 
        {
                // No synchronization because this is called within run(),
                // which is already synchronized on the SurfaceHolder.


            ////////////////////////////////////////////////////////////////////////////////////////////
            // add common code to all of the other components below such as static black text
            ////////////////////////////////////////////////////////////////////////////////////////////
            int tx = mComponent.windowX+static_tx_space;

            // The label row sits 14 px above windowY. For example, with windowX 0 and windowY 200,
            // the static label is drawn at x 0 and the mode label at x 60, and the area cleared
            // below is the rectangle from (60,186) to (160,198).
            int above_ty = mComponent.windowY-14;
            int ty = above_ty;
            
            // one time draw and then drop case so static doesnt flash
            if(preDrewStatic<3)
			{
				preDrewStatic++;

				// need to paint background black first....
				canvas.drawColor(Color.BLACK);
				
				// Shifted back and then restored, so the static label sits at windowX while the
				// mode label stays 60 px to its right.
				tx-=static_tx_space;
				canvas.drawBitmap(Art.STATIC_TEXT[Art.STATIC_TEXT_IN_MODE], tx, ty, null);                    
				tx+=static_tx_space;
			}

			mComponent.onDraw(canvas);

            // one time draw and then drop case so static doesnt flash
            if(drewStatic<3)
			{
				drewStatic++;
				// need to paint background black first....
				canvas.drawColor(Color.BLACK);
				
				tx-=static_tx_space;
				
				canvas.drawBitmap(Art.STATIC_TEXT[Art.STATIC_TEXT_IN_MODE], tx, ty, null);                    
				tx+=static_tx_space;
			}

			// clear the area of the input mode text
            canvas.drawRect(tx,above_ty, tx+100, above_ty+12, BLACK_PAINT);
            
			if(RufioView.this.isInTouchMode())
			{
				canvas.drawBitmap(Art.STATIC_TEXT[Art.STATIC_TEXT_TOUCH_MODE], tx, ty, null);                    
			}
			else
			{
				canvas.drawBitmap(Art.STATIC_TEXT[Art.STATIC_TEXT_KEYBOARD_MODE], tx, ty, null);                    
			}

            ////////////////////////////////////////////////////////////////////////////////////////////
            // controller stuff
            ////////////////////////////////////////////////////////////////////////////////////////////
	    	if(L.enableMultiTouchController)
	    	{
	    		// Drawn last so the controller appears on top of the game frame.
	    		RufioView.this.gamingController.doDraw(canvas);
	    	}
        }
        
        // draws a tile next to a copy scaled by 17/16
        private void testScaling(Canvas canvas, int tx, int ty) {
			canvas.drawBitmap(Art.map[1][1], tx, ty-30, null);

	    	Matrix matrix = new Matrix();
	    	// A scale of 17/16 turns a 16-pixel tile into 17 pixels. The copy is drawn 30 px to
	    	// the right of the original, and both are 30 px up.
	    	float scale = 17f/16f;
	    	matrix.postScale(scale,scale);
	    	Bitmap bb = Bitmap.createBitmap(Art.map[1][1], 0, 0, Art.map[1][1].getWidth(), Art.map[1][1].getHeight(), matrix, true);

	    	canvas.drawBitmap(bb, tx+30, ty-30, null);
		}


		public void setRunningThread(Thread thread) 
        {
			// Writes the outer field read by unpause().
			RufioView.this.runningThread=thread;
		}
		
		@Override
		public void toastLong(String string) 
		{
			// STATE_NONE keeps the current mode and only sends the error text to the handler,
			// which shows the toast on the UI thread.
			setState(STATE_NONE,RufioThread.STATE_NOTIFY_SHOW_ERROR_MESSAGE,string);
		}
    }
}
