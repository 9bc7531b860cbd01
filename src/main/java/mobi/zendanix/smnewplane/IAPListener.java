/*
 * Receives callbacks from the SMS purchase SDK for the Smnewplane activity. Init results are
 * turned into text and sent to the IAPHandler as INIT_FINISH. Billing results are turned into a
 * text line, and on success a recognized paycode is mapped to an item id that is passed to
 * Smnewplane.paymentCompleted. Every billing callback then dismisses the activity's progress
 * dialog.
 */
package mobi.zendanix.smnewplane;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener {
     private final String TAG = "IAPListener";  
    
     
     private Smnewplane context;
     
     private IAPHandler iapHandler;
     
     /**
      * The context must be a Smnewplane, or the cast throws ClassCastException.
      */
     public IAPListener(Context context, IAPHandler mhandler) {
    	 this.context = (Smnewplane) context;
    	 this.iapHandler = mhandler;
    }

     @Override
     public void onInitFinish(int code) {
    	 Log.d(TAG, "Init finish, status code = " + code);
    	 // INIT_FINISH carries the init result text to the handler.
    	 Message inimsg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
    	 String    result = "初始化结果：" + SMSPurchase.getReason(code);
    	 inimsg.obj = result;
    	 inimsg.sendToTarget();
     }
     
     
     @Override
     public void onBillingFinish(int code, HashMap arg1) {
       Log.d(TAG, "billing finish, status code = " + code);
       String    result = "订购结果：订购成功";
       iapHandler.obtainMessage(10001);
       int id =0;
       // Only code 1001 is handled as success; any other code builds a failure text from
       // SMSPurchase.getReason.
       if( code == 1001){

                 if( arg1 != null){
                      String  paycode = (String) arg1.get("Paycode");
                      if( paycode!=null && paycode.trim().length()!=0)
                      {
                           result = result + ",Paycode:"+paycode;
                           // Paycodes ending in 101 through 110 map to ids 1 to 10, so
                           // 30000821935103 gives 3; an unknown paycode leaves id at 0, and
                           // paymentCompleted is not called.
                           if( paycode.equals("30000821935101"))
                          	 id = 1;
                           else if( paycode.equals("30000821935102"))
                          	 id = 2;
                           else if( paycode.equals("30000821935103"))
                          	 id = 3;
                           else if( paycode.equals("30000821935104"))
                          	 id = 4;
                           else if( paycode.equals("30000821935105"))
                          	 id = 5;
                           else if (paycode.equals("30000821935106"))
                        	   id=6;
                           else if (paycode.equals("30000821935107"))
                        	   id=7;
                           else if (paycode.equals("30000821935108"))
                        	   id=8;
                           else if (paycode.equals("30000821935109"))
                        	   id=9;
                           else if (paycode.equals("30000821935110"))
                        	   id=10;
                               
                           if( id > 0){
                        	  Smnewplane.paymentCompleted(id);
                           }
                           
                      }
                      // TradeID is only appended to the result text and is not used further.
                      String  tradeID = (String) arg1.get("TradeID");
                      if( tradeID!=null && tradeID.trim().length()!=0)
                           result = result+",tradeid:"+tradeID;
                 }
            }
            else{
                 result = "订购结果：" + SMSPurchase.getReason(code);
            }
            // Runs for success and failure alike; the result text is only printed to standard
            // output.
            context.dismissProgressDialog();
            
            System.out.println(result);
     }
}
