/*
 * Hosts the native game activity and keeps a static reference to the running instance, so the
 * static methods here can reach it. On each resume it hides the system bars and reports to
 * analytics. While purchase is still null, it also schedules the SMS purchase SDK setup one second
 * later, using a listener that every order shares. sendString runs on the UI thread and turns
 * "pay1" through "pay10" into pay calls, which show a progress dialog and place the matching SMS
 * order. Reward messages become analytics events and any other text is shown as a toast. getKeyId
 * returns a hash of the first signing certificate.
 */
package mobi.zendanix.smnewplane;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mm.sms.purchasesdk.SMSPurchase;

import mobi.zendanix.sdk.track.TrackerAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Smnewplane extends Cocos2dxActivity {
	/**
	 * Declared native, so its body lives in the "game" library loaded by the static block.
	 */
	public native static void paymentCompleted(int amount);
	
	/**
	 * Set in onCreate. Every static method below dereferences it, so none may run before the
	 * activity is created.
	 */
	private static Smnewplane s_instance = null;
	/**
	 * Passed to both smsInit and every smsOrder call. It is built inside the delayed runnable, so
	 * it is null until that runs.
	 */
	private static IAPListener mListener;
	/**
	 * Doubles as the run-once guard in onResume. pay returns early while it is null.
	 */
	public static SMSPurchase purchase;
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";

	private ProgressDialog mProgressDialog;
	
	static {
        // Loaded in the static initializer so the native method is bound before any instance
        // exists.
        System.loadLibrary("game");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		s_instance = this;


	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume, not only at creation.
		toggleHideyBar();

		MobclickAgent.onResume(this);
        TrackerAgent.onResume(this);


		// purchase is assigned only inside the runnable, so this check stays true until the 1000
		// ms delay has passed and the runnable has run.
		if(purchase == null){
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					IAPHandler iapHandler = new IAPHandler(s_instance);
					mListener = new IAPListener(s_instance, iapHandler);
					
					purchase = SMSPurchase.getInstance();	
					
					try {
						purchase.setAppInfo(APPID,APPKEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//计费初始化
					try {
						// If this throws, the runnable returns before the three-argument
						// setAppInfo. purchase is already non-null, so later resumes do not retry.
						purchase.smsInit(s_instance,mListener);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					purchase.setAppInfo(APPID, APPKEY, 2);
				}
			}, 1000);
		}
	}
	
	  @Override
	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }
	  
	  @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void sendString(final String content){
		// Posted to the UI thread because the branches show dialogs and toasts. content must be
		// non-null, since equals is called on it.
		s_instance.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// Matches are exact, so "pay11" or "Pay1" falls through to the toast.
				if(content.equals("ad_list")){
				}else if(content.equals("ad_popup")){
				}else if(content.equals("feed_back")){
				}else if(content.equals("pay1")){
					pay(1);
				}else if(content.equals("pay2")){
					pay(2);
				}else if(content.equals("pay3")){
						pay(3);
				}else if(content.equals("pay4")){
						pay(4);
				}else if(content.equals("pay5")){
						pay(5);
				}else if(content.equals("pay6")){
					pay(6);
				}else if(content.equals("pay7")){
						pay(7);
				}else if(content.equals("pay8")){
						pay(8);
				}else if(content.equals("pay9")){
						pay(9);
				}else if(content.equals("pay10")){
						pay(10);
				}else if(content.equals("reward1")){
						MobclickAgent.onEvent(s_instance, content);
				}else if(content.equals("reward2")){
						MobclickAgent.onEvent(s_instance, content);
				}else{
					Toast.makeText(s_instance, content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Returns "" if there are no signatures or the lookup fails. Otherwise it Base64-encodes the
	 * SHA digest of the first signature and strips spaces and newlines, which Base64.DEFAULT adds.
	 * A 20-byte digest gives 28 characters.
	 */
	public static String getKeyId(){
		 String keyId = "";

		 try{
		 PackageInfo pi = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), PackageManager.GET_SIGNATURES);
		  Signature[] signs = pi.signatures;
		  
		  if(signs.length != 0){
			  Signature s = signs[0];
			  MessageDigest md = MessageDigest.getInstance("SHA");
			  md.update(s.toByteArray());

			  byte[] arrKeyId = md.digest();

			  keyId = Base64.encodeToString(arrKeyId, Base64.DEFAULT);

			  keyId = keyId.replaceAll(" ", "");
			  keyId = keyId.replaceAll("\n", "");
		  }
		 }catch(PackageManager.NameNotFoundException e){
		 }catch(NoSuchAlgorithmException e){
		 }
		 
		 return keyId;
	}
	
	/**
	 * Creates one indeterminate dialog lazily and reuses it. show is skipped while it is showing,
	 * so repeated pay calls do not stack dialogs.
	 */
	private void showProgressDialog() {
        if (mProgressDialog == null) {
        	mProgressDialog = new ProgressDialog(s_instance);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
	private static void pay(int price){
		if(purchase == null){
			return;
		}
		// The range matches the switch cases exactly, so any other price shows nothing and orders
		// nothing.
		if(price >= 1 && price <= 10){
			s_instance.showProgressDialog();
		}
		
		// Each case passes a code whose last two digits equal price, e.g. 3 orders the code ending
		// in 03.
		switch(price){
			case 1:
				purchase.smsOrder(s_instance,"30000821935101",mListener);
				break;
			case 2:
				purchase.smsOrder(s_instance,"30000821935102",mListener);
				break;
			case 3:
				purchase.smsOrder(s_instance,"30000821935103",mListener);
				break;
			case 4:
				purchase.smsOrder(s_instance,"30000821935104",mListener);
				break;
			case 5:
				purchase.smsOrder(s_instance,"30000821935105",mListener);
				break;
			case 6:
				purchase.smsOrder(s_instance,"30000821935106",mListener);
				break;
			case 7:
				purchase.smsOrder(s_instance,"30000821935107",mListener);
				break;
			case 8:
				purchase.smsOrder(s_instance,"30000821935108",mListener);
				break;
			case 9:
				purchase.smsOrder(s_instance,"30000821935109",mListener);
				break;
			case 10:
				purchase.smsOrder(s_instance,"30000821935110",mListener);
				break;
		}
    }
	
	// 隐藏导航栏和状态栏（沉浸式粘性模式）
    @SuppressLint("NewApi") 
	public void toggleHideyBar() {
     	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
     		// The three flags are distinct single bits and start from 0, so XOR acts like OR and
     		// all three end up set. Sticky immersive mode needs KITKAT, which is why the version
     		// check comes first.
     		int uiOptions = 0;
     		uiOptions= uiOptions^View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
     		uiOptions= uiOptions^View.SYSTEM_UI_FLAG_FULLSCREEN;
     		uiOptions= uiOptions^View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
     		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
     	}
    }
	
}
