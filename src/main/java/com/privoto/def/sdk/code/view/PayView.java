/*
 * Builds a payment-method picker view hosted by an Activity. The constructor reads the order from
 * the Activity's Intent, binds the inflated layout's controls, sets which mobile row shows and
 * starts a background balance lookup. Clicking a method asks the server to create an order through
 * pay(), and the reply takes one of three paths: an Alipay PayTask run on a pool thread and
 * reported back through handler, or a FloatWebActivity page for the other two types. Outcomes go
 * to each OnSDKListener in the static listeners list, and the host Activity, held statically in
 * acontext, is finished once a path completes.
 */
package com.privoto.def.sdk.code.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.LoadingUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.Rsa;
import com.lb.sdk.utils.T;
import com.lb.sdk.utils.ThreadPoolManager;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.LBSDKManager;
import com.privoto.def.sdk.code.bean.PaymentCallbackInfo;
import com.privoto.def.sdk.code.bean.PaymentErrorMsg;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.utils.DialogUtil;
import com.privoto.def.sdk.code.utils.FloatViewImpl;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式选择UI
 * 
 */
@SuppressLint("NewApi")
public class PayView extends BaseView {

	/**
	 * Static so the handler, the AsyncTask callbacks and the pool-thread runnable all reach one
	 * host Activity; each new PayView overwrites it, so the view built last owns it.
	 */
	public static Activity acontext;

	private ImageView deleteIv;

	/**
	 * 支付结果消息
	 */
	private static final int RQF_PAY = 1000;
	/**
	 * 支付密码
	 */
	private String payPassword;
	/**
	 * 手机号码
	 */
	private String mobile;

	private TextView alipayTv;
	private TextView unionPayTv;

	/**
	 * Paytype values sent to the server; the same value picks the branch that pay()'s
	 * onPostExecute takes.
	 */
	private static final String ALIPAY = "zfb";
	private static final String UNION = "yibao";

	/**
	 * 代金币支付
	 */
	private static final String PTB = "ptb";

	/**
	 * 代金币刷新按钮
	 */
	private ImageView djbLoadIv;
	/**
	 * 代金币余额
	 */
	private TextView djbBlanceTv;
	/**
	 * 代金币布局
	 */
	private RelativeLayout tokenPay;
	/**
	 * 支付帮助
	 */
	private TextView payhelp;

	/**
	 * Order amount from the "money" extra, 0 when absent; sent with the order, written into
	 * total_fee and reported in the callbacks.
	 */
	private int money;
	private String serverid;
	private String productname;
	private String productdesc;
	private String roleid;
	private String attach;

	/**
	 * 无手机号码
	 */
	private LinearLayout nobandMobile;
	/**
	 * 手机号码
	 */
	private LinearLayout bandedMobile;

	/**
	 * Replaced by each constructor call; payment results and the cancel are passed to all entries,
	 * so it must be set before any result arrives.
	 */
	public static List<OnSDKListener> listeners;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝支付结果
			case RQF_PAY:
				String payResult = (String) msg.obj;
				if (payResult != null) {
					// 判断resultStatus 为“9000”则代表支付成功
					String[] strs = payResult.split(";");
					// The result is split on ';' and each of the first two pieces is read as the
					// text between its first '{' and last '}'; for a piece such as
					// resultStatus={9000} this gives 9000. The first piece must hold an integer
					// there or parseInt throws.
					int code = Integer.parseInt(strs[0].substring(strs[0].indexOf("{") + 1, strs[0].lastIndexOf("}")));
					String result = strs[1].substring(strs[1].indexOf("{") + 1, strs[1].lastIndexOf("}"));
					//成功弹出
					if (code == 9000) {
						// Success carries the order amount and the text taken from the second
						// piece.
						PaymentCallbackInfo info = new PaymentCallbackInfo();
						info.setMoney(money);
						info.setMsg(result);
						for (OnSDKListener onSDKListener : listeners) {
							onSDKListener.paymentSuccess(info);
						}
					} else {
						// Any other status is reported with code 0 and the same second-piece text.
						PaymentErrorMsg msgs = new PaymentErrorMsg();
						msgs.setCode(0);
						msgs.setMsg(result);
						msgs.setMoney(money);
						for (OnSDKListener onSDKListener : listeners) {
							onSDKListener.paymentError(msgs);
						}

					}
				} else {
					// A null PayTask result gets a fixed message telling the user to check the
					// server-side records.
					PaymentErrorMsg msgs = new PaymentErrorMsg();
					msgs.setCode(0);
					msgs.setMsg("无法判别充值是否成功！具体请查看后台数据");
					msgs.setMoney(money);
					for (OnSDKListener onSDKListener : listeners) {
						onSDKListener.paymentError(msgs);
					}
				}
				// Reached on each outcome of this message, after the listeners are notified.
				acontext.finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Order matters: init must read the extras before initUI binds views, initData needs the bound
	 * mobile rows, and initDjbBalance needs djbLoadIv and djbBlanceTv.
	 */
	public PayView(Activity context, List<OnSDKListener> listeners) {
		acontext = context;
		Intent intent = acontext.getIntent();
		PayView.listeners = listeners;
		inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "default_lb_pay"), null);

		init(intent);
		initUI();
		initData();
		initDjbBalance();
	}

	/**
	 * 生成商户订单信息
	 * 
	 * @param orderId
	 *            订单ID
	 * @param callbackUrl
	 *            支付宝回调地址
	 * @param partner
	 * @param seller
	 * @return 通信数据
	 */
	private String getOrderInfo(String orderId, String callbackUrl, String partner, String seller) {
		// Joins key="value" pairs with '&'. The quotes around each value come from the fragments
		// appended before and after it. Only notify_url is URL-encoded, while subject and body are
		// Uri-decoded. If encoding throws, builder already exists, so the text built so far is
		// returned.
		StringBuilder builder = null;
		// 合作者身份ID
		try {
			builder = new StringBuilder();
			builder.append("partner=\"");
			builder.append(partner);
			builder.append("\"&out_trade_no=\"");
			builder.append(orderId);
			builder.append("\"&subject=\"");
			builder.append(Uri.decode(productname));
			builder.append("\"&body=\"");
			builder.append(Uri.decode(productdesc));
			builder.append("\"&total_fee=\"");
			builder.append(money);
			builder.append("\"&notify_url=\"");

			// 网址需要做URL编码
			builder.append(URLEncoder.encode(callbackUrl, "UTF-8"));
			builder.append("\"&service=\"mobile.securitypay.pay");
			builder.append("\"&_input_charset=\"UTF-8");
			builder.append("\"&payment_type=\"1");
			builder.append("\"&seller_id=\"");
			builder.append(seller);

			builder.append("\"&it_b_pay=\"1m");
			builder.append("\"");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder.toString();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended by payTask after the sign field, so it is not part of the text that Rsa.sign
		// covers.
		return "sign_type=\"RSA\"";
	}

	private void init(Intent intent) {
		// Missing string extras stay null; a null mobile reaches initData's non-empty branch.
		money = intent.getIntExtra("money", 0);
		serverid = intent.getStringExtra("serverid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		roleid = intent.getStringExtra("roleid");
		attach = intent.getStringExtra("attach");
		payPassword = intent.getStringExtra("payPassword");
		mobile = intent.getStringExtra("mobile");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 未获取到手机号码
		if (LBSDKManager.NO_NETWORK_RESPONSE.equals(mobile)) {
			// Three states. The no-network marker hides both rows. Any other value that is not the
			// empty string, null included since "".equals(null) is false, shows the bound row. An
			// empty string shows the unbound row.
			nobandMobile.setVisibility(View.GONE);
			bandedMobile.setVisibility(View.GONE);
		} else if (!"".equals(mobile)) {
			nobandMobile.setVisibility(View.GONE);
			bandedMobile.setVisibility(View.VISIBLE);
		} else {
			nobandMobile.setVisibility(View.VISIBLE);
			bandedMobile.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新代金币余额
	 */
	private void initDjbBalance() {
		// The spinner turns and the balance stays hidden until TokenMoneyPay's onPostExecute stops
		// it.
		djbLoadIv.startAnimation(DialogUtil.rotaAnimation());
		djbBlanceTv.setVisibility(View.INVISIBLE);
		new TokenMoneyPay().execute();
	}

	private void initUI() {
		// Each id is resolved by name at runtime through MResource. The view itself listens to all
		// seven controls, and onClick tells them apart by id.
		alipayTv = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "lb_alipay_tv"));
		unionPayTv = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "lb_union_pay_tv"));
		deleteIv = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "lb_delete_iv"));
		djbLoadIv = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "lb_gold_pay_loading"));
		djbBlanceTv = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "lb_gold_pay_value"));
		tokenPay = (RelativeLayout) content_view
				.findViewById(MResource.getIdByName(acontext, "id", "lb_gold_pay_layout"));
		payhelp = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "lb_pay_note_tv"));
		nobandMobile = (LinearLayout) content_view.findViewById(MResource.getIdByName(acontext, "id",
				"lb_noband_mobile"));
		bandedMobile = (LinearLayout) content_view.findViewById(MResource.getIdByName(acontext, "id",
				"lb_banded_mobile"));

		alipayTv.setOnClickListener(this);
		unionPayTv.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		tokenPay.setOnClickListener(this);
		nobandMobile.setOnClickListener(this);
		bandedMobile.setOnClickListener(this);
		payhelp.setOnClickListener(this);
	}

	/**
	 * 
	 * @param type
	 *            支付方式
	 */
	private void pay(final String type) {
		// Shows a blocking dialog, then sends the order request off the UI thread. onClick
		// disabled the pressed button, and it is re-enabled below on both outcomes.
		DialogUtil.showDialog(acontext, "正在加载中...");
		new AsyncTask<Void, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				Map<String, Object> result = null;
				try {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("paytype", type);
					param.put("money", money);
					param.put("username", LBAppService.userinfo.getUsername());
					param.put("roleid", roleid);
					param.put("serverid", serverid);
					param.put("gameid", LBAppService.gameid);
					param.put("imei", LBAppService.dm.getImei());
					param.put("appid", LBAppService.appid);
					param.put("agent", LBAppService.agentid);
					param.put("productname", productname);
					param.put("productdesc", productdesc);
					param.put("attach", attach);
					// Any exception leaves result null, which onPostExecute treats like a non-200
					// reply.
					result = DefaultGetDataImpl.getInstance(acontext).pay(param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				DialogUtil.dismissDialog();
				// Success needs a code whose string form is "200". On failure all three method
				// buttons are re-enabled, not only the one pressed.
				if (result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))) {
					T.showShort(acontext, "网络请求失败请重试");
					alipayTv.setClickable(true);
					unionPayTv.setClickable(true);
					tokenPay.setClickable(true);
				} else {
					if (ALIPAY.equals(type)) {
						// Order id, notify URL, partner, seller and signing key all come from the
						// server reply, and String.valueOf turns a missing key into the text
						// "null". The Activity is not finished here; the handler does that after
						// PayTask returns.
						payTask(String.valueOf(result.get("orderid")), String.valueOf(result.get("callBackUrl")),
								String.valueOf(result.get("DEFAULT_PARTNER")), String.valueOf(result
										.get("DEFAULT_SELLER")), String.valueOf(result.get("PRIVATE")));
						alipayTv.setClickable(true);
					} else if (UNION.equals(type)) {
						// The UNION type opens the returned checkout page and finishes this
						// Activity at once, so this path notifies no listener.
						web("一键支付", String.valueOf(result.get("checkOutUrl")));
						unionPayTv.setClickable(true);
						acontext.finish();
					} else if (PTB.equals(type)) {
						// The order id from the reply is signed into djbUrl; like UNION, this
						// finishes the Activity without notifying listeners.
						web("代金币支付",
								djbUrl("http://sdk.paysdk.example/member/goAccount_sdk.action", 
								String.valueOf(result.get("orderid"))));
						tokenPay.setClickable(true);
						acontext.finish();
					}
				}
			}

		}.execute();

	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderId
	 *            订单号
	 * @param callbackUrl
	 *            远程回调接口
	 * @param partner
	 *            合作者身份ID
	 * @param seller
	 *            卖家账号
	 * @param privatekey
	 *            签名私钥
	 */
	private void payTask(String orderId, String callbackUrl, String partner, String seller, String privatekey) {
		// Signs the order text with the key sent by the server, URL-encodes only the signature,
		// then appends the sign and sign_type fields. An exception before the task is queued shows
		// a failure message, calls no listener and leaves the Activity open.
		try {
			String orderInfo = getOrderInfo(orderId, callbackUrl, partner, seller);
			// 对订单做RSA 签名
			String sign = Rsa.sign(orderInfo, privatekey);
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
			orderInfo += "&" + "sign=\"" + sign + "\"&" + getSignType();

			Logger.msg(acontext, "支付宝拼接数据:" + orderInfo);
			final String orderInfos = orderInfo;
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// 调用支付接口
					String result = new PayTask(acontext).pay(orderInfos);

					// The blocking PayTask.pay call runs on this pool task. Its result, which may
					// be null, goes to handler as RQF_PAY so the main thread can parse it.
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			T.showShort(acontext, "支付失败！");
			e.printStackTrace();
		}
	}

	/**
	 * 代金币支付
	 */
	private void tokenMoneyPay() {
		// A non-empty payPassword from the Intent skips the server check. Otherwise the member
		// info is fetched, and its pay_password decides between paying and asking the user to set
		// one.
		if (payPassword != null && !"".equals(payPassword)) {
			pay(PTB);
		} else {
			LoadingUtil.showLoading(acontext);
			new AsyncTask<Void, Void, Map<String, Object>>() {

				@Override
				protected Map<String, Object> doInBackground(Void... params) {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("username", LBAppService.userinfo.getUsername());
					param.put("userid", LBAppService.userinfo.getUid());
					param.put("password", LBAppService.userinfo.getPassword());
					return DefaultGetDataImpl.getInstance(acontext).getMemberInfo(param);
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					// Re-enabled before the reply is checked, so the button is clickable again on
					// each path.
					tokenPay.setClickable(true);
					LoadingUtil.hideLoading();
					if (result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))) {
						T.showShort(acontext, "网络请求失败请重试");
					} else {
						String pay_password = (String) result.get("pay_password");
						if (pay_password != null && !"".equals(pay_password)) {
							pay(PTB);
						} else {
							// Confirm opens the user-center page; cancel only closes the dialog
							// and leaves the picker open.
							DialogUtil.showDialog(acontext, "请设置支付密码", true, new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									if (view.getId() == MResource.getIdByName(acontext, "id", "lb_confirm_tv")) {
										DialogUtil.dismissDialog();
										web("个人中心", grzxUrl("https://sdk.paysdk.example/member/beforeUserCenter_sdk.action"));
									} else if (view.getId() == MResource.getIdByName(acontext, "id", "lb_cancel_tv")) {
										DialogUtil.dismissDialog();
									}
								}
							});
						}
					}
					super.onPostExecute(result);
				}

			}.execute();

		}

	}

	@Override
	public View getContentView() {
		return content_view;
	}

	@Override
	public void onClick(View view) {
		// Close is handled before the network and login checks, so it works offline. It finishes
		// the Activity and reports code -1 with money 0 to each listener.
		if (deleteIv != null && view.getId() == deleteIv.getId()) {
			acontext.finish();
			PaymentErrorMsg msg = new PaymentErrorMsg();
			msg.setCode(-1);
			msg.setMsg("支付取消");
			msg.setMoney(0);
			for (OnSDKListener onSDKListener : listeners) {
				onSDKListener.paymentError(msg);
			}
		} else if (!NetworkImpl.isNetWorkConneted(acontext)) {
			T.showShort(acontext, "网络连接错误，请检查当前网络状态！");
		} else {
			if (!LBAppService.isLogin) {
				T.showShort(acontext, "请先登录！");
			} else {
				// Each method button is disabled before its request starts, so repeat taps cannot
				// start a second one; the request's callback re-enables it.
				if (alipayTv != null && view.getId() == alipayTv.getId()) {
					alipayTv.setClickable(false);
					pay(ALIPAY);
				} else if (unionPayTv != null && view.getId() == unionPayTv.getId()) {
					unionPayTv.setClickable(false);
					pay(UNION);
				} else if (tokenPay != null && view.getId() == tokenPay.getId()) {
					tokenPay.setClickable(false);
					tokenMoneyPay();
				} else if (payhelp != null && view.getId() == payhelp.getId()) {
					web("帮助", "http://sdk.paysdk.example/page/member/helpcenter.html");
				} else if (nobandMobile != null && view.getId() == nobandMobile.getId()) {
					web("个人中心", grzxUrl("https://sdk.paysdk.example/member/beforeUserCenter_sdk.action"));
				} else if (bandedMobile != null && view.getId() == bandedMobile.getId()) {
					web("个人中心", grzxUrl("https://sdk.paysdk.example/member/beforeUserCenter_sdk.action"));
				}
			}
		}
	}

	/**
	 * Stops the floating view, then starts FloatWebActivity in a new task with url and title
	 * extras. An empty url from grzxUrl or djbUrl is passed on unchanged.
	 */
	public void web(String title, String url) {

		FloatViewImpl.stop();

		Intent intent = new Intent(acontext, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		acontext.startActivity(intent);
	}

	/**
	 * 个人中心
	 * 
	 * @param url
	 * @return 带签名参数的地址，未登录时为空串
	 */
	public String grzxUrl(String url) {
		// Adds query parameters signed with the MD5 of a random number joined to AuthCode.appkey.
		// For example, value 42 gives random=42 and sign=md5("42" + appkey). The app name is
		// URL-encoded twice. If encoding throws, the += never completes and the url comes back
		// bare.
		if (!LBAppService.isLogin) {
			return "";
		} else {
			try {
				// Math.random() is below 1, so the cast gives 0 to 999.
				int value = (int) (Math.random() * 1000);
				String ran = value + "";
				String sign = Md5Util.md5(ran + AuthCode.appkey);
				url += "?gameid=" + LBAppService.gameid + 
						"&username=" + LBAppService.userinfo.getUsername() + 
						"&appid=" + LBAppService.appid + 
						"&gamename=" + URLEncoder.encode(URLEncoder.encode(AppUtil.getAppName(acontext), "utf-8"), "utf-8") + 
						"&agent=" + LBAppService.agentid+ 
						"&gameid=" + LBAppService.gameid + 
						"&random=" + ran + 
						"&sign=" + sign;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}
	}

	/**
	 * 代金币支付
	 * 
	 * @param url
	 * @param orderid
	 * @return 带签名参数的地址，未登录时为空串
	 */
	public String djbUrl(String url, String orderid) {
		// Uses the same random-number signature as grzxUrl. Only productname is encoded, twice;
		// amount, userid, username and orderid are appended as they are.
		if (!LBAppService.isLogin) {
			return "";
		} else {
			try {
				int value = (int) (Math.random() * 1000);
				String ran = value + "";
				String sign = Md5Util.md5(ran + AuthCode.appkey);
				url += "?productname=" + URLEncoder.encode(URLEncoder.encode(productname, "utf-8"), "utf-8") + 
						"&amount=" + money + 
						"&userid=" + LBAppService.userinfo.getUid() + 
						"&username=" + LBAppService.userinfo.getUsername()
						+ "&gameid=" + LBAppService.gameid + 
						"&orderid=" + orderid + 
						"&random=" + ran + 
						"&sign=" + sign;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}
	}

	/**
	 * Fetches the voucher balance using the user's name and password and the game id. On success
	 * the balance appears in parentheses when above zero. On failure the spinner stops and the
	 * text stays invisible.
	 */
	private class TokenMoneyPay extends AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("username", LBAppService.userinfo.getUsername());
			param.put("password", LBAppService.userinfo.getPassword());
			param.put("gameid", LBAppService.gameid);
			return DefaultGetDataImpl.getInstance(acontext).tokenMoneyPay(param);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			djbLoadIv.clearAnimation();
			djbLoadIv.setVisibility(View.GONE);
			if (result != null && !result.isEmpty() && "200".equals(String.valueOf(result.get("code")))) {
				// This local money hides the field, so the order amount is left unchanged.
				// parseInt needs the reply's money value to read as an integer.
				int money = Integer.parseInt(result.get("money").toString());
				if (money > 0) {
					djbBlanceTv.setText("(" + money + ")");
					djbBlanceTv.setVisibility(View.VISIBLE);
				} else {
					djbBlanceTv.setVisibility(View.INVISIBLE);
				}
			}
			super.onPostExecute(result);
		}

	}

}
