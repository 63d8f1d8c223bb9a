/*
 * Fetches the signed-in user's profile from the server and copies its fields into shared
 * preferences. All the work happens in the constructor. It builds an anonymous HttpRequest, posts
 * an empty JSON body along with the stored token, and returns at once. The result arrives later in
 * onResponse or onErrorResponse. On a reply whose respCode is "000", each listed field that is
 * present and non-null is written as a string under its PreferencesUtils key, so other screens
 * read the data from preferences rather than from this object.
 */
package com.project.oula.util;

import android.app.Activity;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.oula.R;
import com.project.oula.http.HttpRequest;
import com.project.oula.https.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Creating an instance is the whole API, since there are no other methods. Each construction sends
 * one new request, and the object itself holds nothing the caller needs afterwards.
 */
public class getUrlInfo{
	/**
	 * Activity used as the Context for preferences, resources and the toast, and handed to
	 * HttpRequest. The callbacks use this same activity when the reply arrives after the
	 * constructor has returned.
	 */
	private Activity mActivity;
	public getUrlInfo(Activity mActivity){
		this.mActivity = mActivity;
		LogUtil.i("进入到公用请求方法！！！");
		// Endpoint comes from UrlConstants.getUserInfo(). The token sent with the request, not the
		// body, tells the server whose profile to return.
		String url= UrlConstants.getUserInfo();
		// Nothing is ever added to this object, so the request body is an empty JSON object.
		JSONObject params = new JSONObject();
		// The anonymous subclass supplies the two callbacks. The postToken call that closes this
		// expression sends the request with the token read from preferences at that moment, so a
		// token saved after construction is not used by this request.
		new HttpRequest(this.mActivity) {

			// Runs with the raw reply text, and every preferences write in this class happens
			// inside it.
			@Override
			public void onResponse(String result) {
				// parseJsonMap comes from HttpRequest. Its keys are the reply's field names, which
				// the checks below match exactly, including case.
				Map<String,Object> mapdata = parseJsonMap(result);
				// Only an exact "000" code stores anything. A missing respCode, or any other code,
				// skips every write and leaves earlier values in preferences as they were.
				if(mapdata.get("respCode")!=null && mapdata.get("respCode").toString().equals("000")){
					// Every block below follows one rule: write only when the key exists and its
					// value is not null. A field absent from this reply does not clear the stored
					// value, so that value keeps whatever an earlier call saved. Values pass
					// through toString, so a number is stored as its text and readers must parse
					// it back.
					if(mapdata.containsKey("phone") && mapdata.get("phone")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.PHONE, mapdata.get("phone").toString());
					}
					if(mapdata.containsKey("couponStatus") && mapdata.get("couponStatus")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.COUPONSTATUS, mapdata.get("couponStatus").toString());
					}
					if(mapdata.containsKey("creditRatingType") && mapdata.get("creditRatingType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.CREDITRATINGTYPE, mapdata.get("creditRatingType").toString());
					}
					if(mapdata.containsKey("memberStatus") && mapdata.get("memberStatus")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MEMBERSTATUS, mapdata.get("memberStatus").toString());
					}
					if(mapdata.containsKey("isShowTran") && mapdata.get("isShowTran")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.ISSHOWTRAN, mapdata.get("isShowTran").toString());
						// Reads the value straight back from preferences and logs it, showing what
						// is now stored under this key.
						LogUtil.i("isShowTran : "+PreferencesUtils.getString(mActivity, PreferencesUtils.ISSHOWTRAN));
					}
					if(mapdata.containsKey("balanceStatus") && mapdata.get("balanceStatus")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.BALANCESTATUS, mapdata.get("balanceStatus").toString());
						LogUtil.i("balanceStatus : "+PreferencesUtils.getString(mActivity, PreferencesUtils.BALANCESTATUS));
					}
					if(mapdata.containsKey("couponPrompt") && mapdata.get("couponPrompt")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.COUPONPROMPT, mapdata.get("couponPrompt").toString());
					}
					if(mapdata.containsKey("totalavlAmt") && mapdata.get("totalavlAmt")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.TOTALAVLAMT, mapdata.get("totalavlAmt").toString());
					}
					if(mapdata.containsKey("isProtocol") && mapdata.get("isProtocol")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.ISPROTOCOL, mapdata.get("isProtocol").toString());
					}
					// The key is spelled with a capital F, so a reply that sends faceStatus in
					// lowercase would leave this preference unchanged.
					if(mapdata.containsKey("FaceStatus") && mapdata.get("FaceStatus")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.FACESTATUS, mapdata.get("FaceStatus").toString());
					}
					if(mapdata.containsKey("openPayment") && mapdata.get("openPayment")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.OPENPAYMENT, mapdata.get("openPayment").toString());
					}
					if(mapdata.containsKey("paymentType") && mapdata.get("paymentType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.PAYMENTTYPE, mapdata.get("paymentType").toString());
					}
					if(mapdata.containsKey("memberType") && mapdata.get("memberType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MEMBERTYPE, mapdata.get("memberType").toString());
					}
					if(mapdata.containsKey("authAdditional") && mapdata.get("authAdditional")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.AUTHADDITIONAL, mapdata.get("authAdditional").toString());
					}
					if(mapdata.containsKey("lockavlamt") && mapdata.get("lockavlamt")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.LOCKAVLAMT, mapdata.get("lockavlamt").toString());
					}
					if(mapdata.containsKey("merRale") && mapdata.get("merRale")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MERRALE, mapdata.get("merRale").toString());
					}
					if(mapdata.containsKey("liveTest") && mapdata.get("liveTest")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.LIVETEST, mapdata.get("liveTest").toString());
					}
					if(mapdata.containsKey("passType") && mapdata.get("passType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.PASSTYPE, mapdata.get("passType").toString());
					}
					if(mapdata.containsKey("isally") && mapdata.get("isally")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.ISALLY, mapdata.get("isally").toString());
					}
					// Matched as "QRCode" with both capitals. Any other casing in the reply skips
					// this write.
					if(mapdata.containsKey("QRCode") && mapdata.get("QRCode")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
					}
					if(mapdata.containsKey("loanType") && mapdata.get("loanType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.LOANTYPE, mapdata.get("loanType").toString());
					}
					if(mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());
					}
					if(mapdata.containsKey("bankName") && mapdata.get("bankName")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
					}
					
					if(mapdata.containsKey("nickName") && mapdata.get("nickName")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.NICKNAME, mapdata.get("nickName").toString());
					}

					if(mapdata.containsKey("speechType") && mapdata.get("speechType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.SPEECHTYPE, mapdata.get("speechType").toString());
					}
					if(mapdata.containsKey("realType") && mapdata.get("realType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.REALTYPE, mapdata.get("realType").toString());
					}
					if(mapdata.containsKey("isChnl") && mapdata.get("isChnl")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
					}
					
					if(mapdata.containsKey("cardNo") && mapdata.get("cardNo")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
					}
					if(mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
					}	
					if(mapdata.containsKey("merCode") && mapdata.get("merCode")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
					}
					if(mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
					}
					if(mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
					}
					if(mapdata.containsKey("merType") && mapdata.get("merType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
					}
					if(mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
					}
					if(mapdata.containsKey("avlAmt") && mapdata.get("avlAmt")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
					}
					// Stored as the reply's text with no date parsing, so readers get whatever
					// format the server sent.
					if(mapdata.containsKey("openDate") && mapdata.get("openDate")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
					}
					if(mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
					}
					if(mapdata.containsKey("iconPath") && mapdata.get("iconPath")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
					}
					if(mapdata.containsKey("realName") && mapdata.get("realName")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.REALNAME, mapdata.get("realName").toString());
					}
					if(mapdata.containsKey("merchantName") && mapdata.get("merchantName")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
					}
					if(mapdata.containsKey("avlPoint") && mapdata.get("avlPoint")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
					}
					if(mapdata.containsKey("merchantType") && mapdata.get("merchantType")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
					}
					// Last field copied. A new profile field needs its own block in this same
					// pattern and a matching PreferencesUtils key, or it is silently dropped.
					if(mapdata.containsKey("unReadedNum") && mapdata.get("unReadedNum")!=null){
						PreferencesUtils.putString(mActivity, PreferencesUtils.UNREADEDNUM, mapdata.get("unReadedNum").toString());
					}
				}
			}

			// Shows the error_prompt string resource as a toast. No preference is written on this
			// path, so values from the last successful call remain.
			@Override
			public void onErrorResponse() {
				// Runs when the request fails or its reply can't be read. A reply with a non-"000" code goes
				// through onResponse instead and shows nothing.
				Utils.showToast(mActivity,mActivity.getResources().getString(R.string.error_prompt));
			}
			
		}.postToken(url, params, PreferencesUtils.getString(mActivity, PreferencesUtils.TOKEN));
	}
}
