/*
 * Adapts a MIDlet-style game to Android: the constructor records the singleton, builds a
 * DeviceUtils screen and makes it current, and the lifecycle callbacks forward pause and resume to
 * that screen. destroyApp saves game records through GameStage before ending the process.
 * Purchases go from buy to smsBuy, which orders a pay code through BriviroActivity; sms and
 * showStr instead log a message or show a toast. Each of these four methods starts a thread with
 * its own Looper and a Handler that is stored in the shared static handler field, so a later call
 * replaces the Handler an earlier one left there.
 */
package com.dorradex.wxqzj;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
	/**
	 * Shared by buy, sms and showStr; it holds whichever Handler was created most recently, or
	 * null after sms or showStr clear it.
	 */
	public static Handler handler;
	public Display display;
    public DeviceUtils du;
    /**
     * Set to true by buy.
     */
    public boolean ShowSMS;
    /**
     * Holds the item id last passed to buy.
     */
    public int tempid;
    String s1;
    String s2;
	/**
	 * Both main and instance point to the single constructed object, so static callers can reach
	 * it.
	 */
	public static Main main;
	
	
    public static Main instance;

	public Main() {
		// Set before the try block, so instance is assigned even if the display setup below throws
		// and the exception is swallowed.
		instance = this;
		try {
			main = this;
			display = Display.getDisplay(this);
			du = new DeviceUtils();
			// Makes the DeviceUtils object the visible screen; startApp is left empty because this
			// setup already happens here.
			display.setCurrent(du);
			System.out.println("111111111111111111111111111111111111111");
		} catch (Exception e) {
		}
	}
	
	public static boolean running = true;

	public void startApp() {
	}

	/**
	 * Forwards to the DeviceUtils singleton, so DeviceUtils.instance must exist before the app is
	 * paused.
	 */
	public void pauseApp() {
		DeviceUtils.instance.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		// Game records are saved before notifyDestroyed and System.exit, because the process ends
		// right after.
		GameStage.saveRMS();
        instance.notifyDestroyed();
        instance = null;
        System.out.println("destroyApp");
        System.exit(0);
	}
	
	/**
	 * Clears the running flag and stops sound through DeviceImage.
	 */
	public static void quit(){
		running = false;
		DeviceImage.bass_stop();
	}

	public void ResumeApp() {
		DeviceUtils.instance.showNotify();
	}
	
	
	/**
	 * Records the id last passed to sms, even when it matches no case.
	 */
	public  static int daojuid;

	// Each item only logs its purchase on a looper thread of its own.
	public static void sms(int id) {
		  // Ids outside 0 to 5 start no thread, but daojuid is still set and handler still
		  // cleared.
		  daojuid=id;
		 handler=null;
		 switch(id){
		 case 0:
			    new Thread(new Runnable() { 
			      public void run() {
			        Looper.prepare(); 
			 
			        // Because it is created after Looper.prepare, this Handler belongs to the new
			        // thread, and handleMessage runs there.
			        handler = new Handler() {
			          public void handleMessage(Message msg) {
			            super.handleMessage(msg);
			            System.out.println("购买生命上限2");
			             
			          }
			        };
			        handler.sendEmptyMessage(0);
			         // Looper.loop blocks until the looper quits, so the lines after it run only
			         // once the loop returns.
			         Looper.loop(); 
			         handler.getLooper().quit();
		 
			         handler=null;
			         notifyAll();
			      } 
			 
			    }).start();
			 
			 
			    break;
			  case 1:
				  new Thread(new Runnable() { 
				      public void run() {
				        Looper.prepare(); 
				 
				        handler = new Handler() {
				          public void handleMessage(Message msg) {
				            super.handleMessage(msg);
				  			System.out.println("购买换枪个数");
				          }
				        };
				        handler.sendEmptyMessage(0);
				         Looper.loop(); 
				         handler.getLooper().quit();
				 
				         handler=null;
				         notifyAll();
				      } 
				 
				    }).start();
				 
				    break;
				  case 2:
					  new Thread(new Runnable() { 
						      public void run() {
						        Looper.prepare(); 
						 
						        handler = new Handler() {
						          public void handleMessage(Message msg) {
						            super.handleMessage(msg);
						            System.out.println("购买复活生命");
						    
						          }
						        };
						        handler.sendEmptyMessage(0);
						         Looper.loop(); 
						         handler.getLooper().quit();
						 
						         handler=null;
						         notifyAll();
						      } 
						 
						    }).start();
						 
						 
						    break;
						  case 3:
							  new Thread(new Runnable() { 
							      public void run() {
							        Looper.prepare(); 
							 
							        handler = new Handler() {
							          public void handleMessage(Message msg) {
							            super.handleMessage(msg);
							            System.out.println("购买过关保存");
							    	
							          }
							        };
							        handler.sendEmptyMessage(0);
							         Looper.loop(); 
							         handler.getLooper().quit();
							 
							         handler=null;
							         notifyAll();
							      } 
							 
							    }).start();
							 
	 
							    
							    break;
							    
							  case 4:
								  new Thread(new Runnable() { 
								      public void run() {
								        Looper.prepare(); 
								 
								        handler = new Handler() {
								          public void handleMessage(Message msg) {
								            super.handleMessage(msg);
							    	        System.out.println("激活迷女模式");
							        
							    	        
							          }
							        };
							        handler.sendEmptyMessage(0);
							         Looper.loop(); 
							         handler.getLooper().quit();
							 
							         handler=null;
							         notifyAll();
							      } 
							 
							    }).start();
							 
							    break;
							    
							  case 5:
								  new Thread(new Runnable() { 
								      public void run() {
								        Looper.prepare(); 
								 
								        handler = new Handler() {
								          public void handleMessage(Message msg) {
								            super.handleMessage(msg);
								        	 System.out.println("购买去掉广告");
								        
								          }
								        };
								        handler.sendEmptyMessage(0);
								         Looper.loop(); 
								         handler.getLooper().quit();
								 
								         handler=null;
								         notifyAll();
								      } 
								 
								    }).start();
								 
								    break;
							  
							  default:
								    break;
		 }
		
	 
	}
	
	/**
	 * The id is final so the anonymous Runnable and Handler can capture it.
	 */
	public void buy(final int id) {
		tempid = id;
		ShowSMS = true;
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// smsBuy is called from handleMessage, so the order is placed on the
						// background looper thread, not the caller's thread.
						Main.this.smsBuy(id);
					}
				};
				handler.sendEmptyMessage(0);
				Looper.loop();
				handler.getLooper().quit();
				handler = null;
				notifyAll();
			}

		}).start();

	}
	
    // Places the billing order for the item with the given id.
    public void smsBuy(int id) {
    	// Item ids map to pay codes out of order, for example id 1 orders YOUR_PAYCODE_05 and id 5
    	// orders YOUR_PAYCODE_02; any other id orders nothing.
    	switch (id) {
		case 0:
			BriviroActivity.instance.purchase.order(
					BriviroActivity.instance,
					"YOUR_PAYCODE_01",
					BriviroActivity.instance.listener);
			break;
		case 1:
			BriviroActivity.instance.purchase.order(
					BriviroActivity.instance,
					"YOUR_PAYCODE_05",
					BriviroActivity.instance.listener);
			break;
		case 2:
			BriviroActivity.instance.purchase.order(
					BriviroActivity.instance,
					"YOUR_PAYCODE_04",
					BriviroActivity.instance.listener);
			break;
		case 3:
			BriviroActivity.instance.purchase.order(
					BriviroActivity.instance,
					"YOUR_PAYCODE_03",
					BriviroActivity.instance.listener);
			break;
		case 4:
			BriviroActivity.instance.purchase.order(
					BriviroActivity.instance,
					"YOUR_PAYCODE_06",
					BriviroActivity.instance.listener);
			break;
		case 5:
			BriviroActivity.instance.purchase.order(
					BriviroActivity.instance,
					"YOUR_PAYCODE_02",
					BriviroActivity.instance.listener);
			break;
		default:
			break;
	}
	} 
  
  String tempStr;
  public void showStr(String str) {
        // The message is stored in a field, so the toast shows whatever tempStr holds when the
        // Handler's message is handled.
        tempStr = str;
        handler = null;
        new Thread(new Runnable( ) {
    	    public void run( ) {
    	    	  Looper.prepare();
    	    	  handler = new Handler(){
    	              public void handleMessage(Message msg) {
    	                  super.handleMessage(msg);
    	                  // A duration of 0 is Toast.LENGTH_SHORT; the toast is attached to the
    	                  // BriviroActivity context.
    	                  Toast.makeText(BriviroActivity.instance, tempStr, 0).show();
    	              }
    	          };
    	          handler.sendEmptyMessage(0);
    	          // This thread never quits its looper, so each call to showStr leaves one more
    	          // thread waiting in Looper.loop.
    	          Looper.loop();
    	     }
    	    
        }).start();
  	
  }
}
