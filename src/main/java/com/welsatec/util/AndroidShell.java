/*
 * Bridges native game requests to Android and to the Ares platform and ad SDKs. The game calls
 * onGameRequest with integer codes and onEventRecord with string events. These open input dialogs,
 * change graphics, check network and video availability, show ads and start payments. Results flow
 * back through static calls on g: typed text from onClick, ad completions and payment outcomes
 * from the listeners that InitAresSDK registers, reached through OnCreate. The activity, Iap and
 * pending order id are static, so every instance shares them and the last constructed instance
 * sets them.
 */
package com.welsatec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welsatec.pool.GameActivity;
import com.welsatec.pool.R;
import com.umeng.analytics.MobclickAgent;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.IAdListener;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.SdkTools;

public class AndroidShell implements DialogInterface.OnClickListener, OnJniListener
{
	private static String TAG = "zendo";
	/**
	 * Set only through SetVibrator and null until then, so an SE_VIBRATOR request before that call
	 * throws NullPointerException.
	 */
	private Vibrator mVibrator;
	private static Activity mActivity;
	private static Iap m_Iap;
	
	/**
	 * Order id of the payment in flight, where empty means none is pending. It is set when an
	 * "orderId" event starts a purchase and cleared after every pay result, and while it is
	 * non-empty new purchases are ignored.
	 */
	private static String m_orderId="";
	
	/**
	 * Overwrites the static activity and Iap, so all instances use the ones from the most recent
	 * construction.
	 */
	public AndroidShell(GameActivity activity)
	{
		mActivity = activity;
		m_Iap = new Iap(activity);
		String arch = System.getProperty("os.arch");
		Log.d(TAG, "os arch:" + arch);
	}
	
	/**
	 * Request codes the game passes to onGameRequest; the values are not contiguous, and a code
	 * with no case below falls through to a false result.
	 */
	private static final int SE_EXIT = 0;
	private static final int SE_RATE = 1;
	private static final int SE_MOREGAME = 2;
	private static final int SE_CHARGE = 3;
	private static final int SE_UPDATE_USERNAME = 4;
	private static final int SE_VIBRATOR = 5;
	private static final int SE_FINISH_GAME = -1;
	private static final int SE_GRAPHICS_LEVEL_0 =50;
	private static final int SE_GRAPHICS_LEVEL_1 =51;
	private static final int SE_GRAPHICS_LEVEL_2 =52;
	
	private static final int SE_NET_AVAILABLE = 7;
	
	private static final int SE_GAME_START = 10;
	private static final int SE_UPDATE_GAME = 9;
	private static final int SE_TALK = 8;
	
	private static final int SE_SEACH_FRIEND=61;
	
	private static final int SE_INPUT_PHONE = 60;
	private static final int SE_INPUT_CODE = 62;
	private static final int SE_INPUT_CLUBNAME = 63;
	private static final int SE_INPUT_ANNOUNCE = 64;
	private static final int SE_INPUT_CHATROOM = 65;
	private static final int SE_INPUT_CLUBID = 66;
	
	private static final int SE_VIDEO_AVAILABLE = 23;
	private static final int SE_VIDEO = 24;
	

	/**
	 * Returns false for every request except the two queries: SE_NET_AVAILABLE returns current
	 * connectivity and SE_VIDEO_AVAILABLE whether a rewarded video can play.
	 */
	public boolean onGameRequest(int id)
	{
		switch(id)
		{
		case SE_EXIT:
			ExitGame();
			break;
			
		case SE_GAME_START:
			GameStart();
			break;
		// The activity is asked to finish and the process is killed right away, without waiting
		// for the finish to complete.
		case SE_FINISH_GAME:
			mActivity.finish();
			Process.killProcess(Process.myPid());
			break;

		case SE_MOREGAME:
			
			break;

		case SE_INPUT_PHONE:
			ShowInputDialog(R.string.input_phone);
			break;
				
		case SE_UPDATE_USERNAME:
			ShowInputDialog(R.string.rename);
			break;
			
		// These text requests share one dialog title, and the dialog keeps no record of which
		// request opened it, so onClick returns the text the same way for all of them.
		case SE_TALK:
		case SE_SEACH_FRIEND:
		case SE_INPUT_CODE:
		case SE_INPUT_CLUBNAME:
		case SE_INPUT_ANNOUNCE:
		case SE_INPUT_CHATROOM:
		case SE_INPUT_CLUBID:
			ShowInputDialog(R.string.input_message);
			break;
		
		case SE_CHARGE:
			ShowInputDialog(R.string.gift);
			break;

		case SE_VIBRATOR:
			mVibrator.vibrate(200);
			break;

		case SE_UPDATE_GAME:
            JniProxy.RateGame();
            break;
            
		case SE_RATE:
            SdkTools.gotoMarket();
            break;

		// The three graphics levels pass 10, 8 and 6 as the first argument, each with 10 as the
		// second.
		case SE_GRAPHICS_LEVEL_0:
			((GameActivity)mActivity).SetGraphics(10, 10);
			break;
		
		case SE_GRAPHICS_LEVEL_1:
			((GameActivity)mActivity).SetGraphics(8, 10);
			break;
		
		case SE_GRAPHICS_LEVEL_2:
			((GameActivity)mActivity).SetGraphics(6, 10);
			break;

		case SE_NET_AVAILABLE:
			return IsNetworkAvailable(mActivity);
			
		//判断是否有可播放的激励视频	
		case SE_VIDEO_AVAILABLE:
		 {
		    // Ready only when the ad SDK reports that ads are included and a rewarded ad exists
		    // for the "gift" placement; if either check fails, the result stays false.
		    boolean isVideoReady = false;
            if (AresAdSdk.getInstance().isIncludeAd()) {
                if (AresAdSdk.getInstance().hasAwardAd("gift") != AdType.NONE) {
                		isVideoReady = true;
                }
            }
            return isVideoReady;		    
		}
			
		//播放激励视频
		case SE_VIDEO:
			// Plays the same "gift" placement checked above. Completion arrives later in the ad
			// callback as a "video" message, not through this return value, which is false.
			AresAdSdk.getInstance().showVideo(mActivity, "gift", true);
			break;
		
		}
		
		return false;
	}
	
    public void onSubmitLeaderBoard(String leaderBoardId, int score)
    {
        
    }
    
    public void onSubmitAchievement(String ACHIEVEMENT_ID, float Percent)
    {
        
    }
    
    public void onStartIap(int id)
    {
        
    }

	/**
	 * Posts to the UI thread so it can be called from the game's thread; the event is recorded
	 * without a label.
	 */
	public void onEventRecord(final String eventId){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.onEvent(mActivity, eventId);
			}
		});
	}

	public void onEventRecordBegin(final String eventId){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void onEventRecordEnd(final String eventId){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	   /**
	    * Both buttons use this object as listener, and the view comes from input_view, whose
	    * editText_prompt field onClick reads back.
	    */
	   public void ShowInputDialog(final int title)
	    {
	        mActivity.runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                View layout = LayoutInflater.from(mActivity).inflate(R.layout.input_view, null);
	                
	                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	                builder.setTitle(title);
	                builder.setIcon(R.drawable.ic_launcher);
	                builder.setView(layout);
	                builder.setPositiveButton(R.string.confirm, AndroidShell.this);
	                builder.setNegativeButton(R.string.cancel, AndroidShell.this);
	                AlertDialog dialog = builder.create();
	                dialog.show();
	            }
	        });
	    }
		/**
		 * Unlike the other helpers this does not post to the UI thread, and any exception from
		 * startActivity, such as when no app can view the URI, reaches the caller.
		 */
		public void OpenURL(String url) {
			// 定义意图：使用ACTION_VIEW
			 Intent intent = new Intent(Intent.ACTION_VIEW);
			// 给这个意图设置数据
			 intent.setData(Uri.parse(url));
			// 最后发送这个意图
			mActivity.startActivity(intent);
		}
    public void ExitGame()
	{
        AresPlatform.getInstance().exitSDK();
	}
    
	/**
	 * Sends start-up settings to g.OnConsole as key/value pairs, with each switch state turned
	 * into the string "true" or "false".
	 */
	private void GameStart()
	{
		g.OnConsole("android_channel", SdkTools.getChannelName());
		g.OnConsole("show_minigame", SdkTools.swichState("littlegame")?"true":"false");
		g.OnConsole("showyunbukefu", SdkTools.swichState("kefu")?"true":"false");
		// If the package lookup fails, the stack trace is printed and the version key is not sent,
		// while the three earlier keys have already gone out.
		try {
			g.OnConsole("yunbuver", mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    
	public void SetVibrator(Vibrator vibrator)
	{
		mVibrator = vibrator;
	}
	
    /**
     * Returns true only when a connectivity manager exists, an active network is present, and that
     * network is both connected and in the CONNECTED state; any missing piece yields false.
     */
    public boolean IsNetworkAvailable(Context context)
    {  
          ConnectivityManager connectivity = (ConnectivityManager)context  
                   .getSystemService(Context.CONNECTIVITY_SERVICE);  
          if (connectivity == null) {  
              return false;  
          } else {  
              NetworkInfo info = connectivity.getActiveNetworkInfo();  
              if (info != null && info.isConnected()) {  
                  if (info.getState() == NetworkInfo.State.CONNECTED) {  
                      return true;  
                  }  
              }  
          }  
          return false;  
    }
    public void OnCreate(Bundle bundle) 
    {
    	InitAresSDK();
    }
    
    /**
     * Registers in a fixed order: platform init with its login and pay callbacks, then ad SDK
     * init, then the ad callback listener, and AresSDK.onCreate last.
     */
    public void InitAresSDK()
    {
        AresPlatform.getInstance().init(mActivity, new AresInitListener() {

            @Override
            public void onInitResult(int resultCode, String msg) {
                Log.d("MainActivity", "init result.code:" + resultCode + ";msg:" + msg);
                switch (resultCode) {
                default:
                    break;
                }
            }

            @Override
            public void onLoginResult(int resultCode, AresToken token) {
                switch (resultCode) {
                default:
                    break;
                }
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onPayResult(int resultCode, String msg) {
                Log.d("aresiap over:", "m_orderId=" + m_orderId);
                
                // 10 上报订单，11、33、34 删除订单
                switch (resultCode) {
                // Codes not listed here report nothing, but the pending order is still cleared
                // below.
                case AresPlatform.CODE_PAY_SUCCESS:
                	g.OnConsole("orderId", m_orderId);
                    break;
                case AresPlatform.CODE_PAY_FAILED:
                	g.OnConsole("delete_order", m_orderId);
                    break;
                case AresPlatform.CODE_PAY_CANCEL:
                	g.OnConsole("delete_order", m_orderId);
                    break;
                case 34:
                	g.OnConsole("delete_order", m_orderId);
                    break;
                }
                
                // Clearing after every result, handled or not, lets the guard in onEventRecord
                // accept the next purchase.
                m_orderId = "";
            }

            @Override
            public void onSwitchAccount(AresToken token) {

            }

        });
        
        //初始化广告
        AresAdSdk.getInstance().init(mActivity, new IAdListener() {

            @Override
            public void onInitResult(int resultCode, String msg) {

            }

            @Override
            public void onAward(String rewardInfo) {

            }

        });        
        
      //设置广告回调
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
                        
            // A finished rewarded video and a clicked interstitial both send the same "video"
            // message with an empty value, so this call gives the game no way to tell them apart.
            @Override
            public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String msg) {
                Log.d(TAG, "onAdCallback: adType=" + adType + ",adCallbackType=" + adCallbackType + ",eventType=" + msg);
                
                //展示激励视频回调
                if (adType == AdType.VIDEO && adCallbackType == AdCallbackType.PLAY_FINISH) {
                		//播放结束的回调
                	    g.OnConsole("video","");
                }
                //插页广告点击回调
                else if (adType == AdType.INTERSTITIAL && adCallbackType == AdCallbackType.CLICK_AD) {
					g.OnConsole("video","");
                }
            }
        });
        
        AresSDK.getInstance().onCreate();        
    }
    
    /**
     * Only the positive button with non-empty text reaches g.OnInputText, which gets the text and
     * its character count; cancel or empty input sends nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(which == DialogInterface.BUTTON_POSITIVE)
        {
            EditText editText = ((AlertDialog)dialog).findViewById(R.id.editText_prompt);
            String message = editText.getText().toString();
            if(message.length() > 0)
                g.OnInputText(message, message.length()); 
        }
    }
    
    /**
     * The int overload treats its argument as a string resource id. Both overloads post to the UI
     * thread, so callers can be on any thread.
     */
    void ShowToastText(int textId)
    {
        final int id = textId;
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    void ShowToastText(String text)
    {
        final String message = text;
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
	
	public void onInterstitialAd() {
	}

	/**
	 * Runs on the UI thread and dispatches by event id; any id not matched below is recorded with
	 * its label as an analytics event.
	 */
	public void onEventRecord(final String eventId, final String label){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(eventId.equals("ad"))
				{
					Log.d(TAG, "zendo ad " +label );
					// The label names the interstitial placement to show.
					AresAdSdk.getInstance().showInterstitial(mActivity,label);
				}
				else if (eventId.equals("orderId"))
				{
					// Ignored while another order is pending; the id is stored before paying so
					// that onPayResult can report it.
					if(m_orderId.length() > 0)
						return;
					m_orderId = label;
					Log.d("aresiap start buy:", "m_orderId=" + m_orderId);
					// The product id is the third underscore-separated part of the order id, so
					// "a_b_7" gives 7; fewer than three parts or a non-integer third part throws
					// here.
					int product_id = Integer.parseInt(m_orderId.split("_")[2]);
					PayParams payParams = new PayParams();
					payParams.setBuyNum(1);
					// The current time in milliseconds, as a string, goes in as the extra message.
					payParams.setExtraMessage(System.currentTimeMillis()+"");
					payParams.setOrderID(m_orderId);
					payParams.setPrice(m_Iap.GetPrice(product_id));
					payParams.setProductId(product_id+"");
					payParams.setProductName(m_Iap.GetTitle(product_id));
					payParams.setProductDesc(m_Iap.GetTitle(product_id));
					AresPlatform.getInstance().pay(mActivity, payParams);					
				}
				else if(eventId.equals("sendemail"))
				{
					Uri uri = Uri.parse("mailto:support@mail.example");  
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
					mActivity.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
				}
				else if(eventId.equals("callphone"))
				{
					// ACTION_DIAL opens the dialer with the number filled in and places no call
					// itself; the new-task flag starts it in its own task.
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:01234567890"));  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
				}
				else if(eventId.equals("banner"))
				{
					// Only the exact label "true" shows the bottom banner for the "main"
					// placement; any other label closes the banner.
					if(label.equals("true"))
						AresAdSdk.getInstance().showBanner(mActivity, Gravity.BOTTOM, "main");
					else
						AresAdSdk.getInstance().closeAd(AdType.BANNER);
				}
				else
					MobclickAgent.onEvent(mActivity, eventId, label);				
			}
		});
	}

}
