/*
 * Drives the cashier screen from launch to result. startPay reads the payment parameters, checks
 * network and login, and installs a full-screen container. It then loads order info or reuses the
 * loader's cache before showCashierView builds CashierView and submits the order through
 * OrderRequester. The package's listeners call back into this controller for the load result, the
 * exit-dialog buttons and the charge result. pay turns the chosen voucher into payAmount, checks
 * it against the online balance, and then either opens the payment flow or sends a ChargeRequest
 * to PayLauncher; outcomes end in finishWithResult.
 */
package com.lenovo.pay.cashier;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.core.dialog.AlertDialogBuilder;
import com.lenovo.pay.core.dialog.ProgressDialog;
import com.lenovo.pay.core.util.AmountFormatter;
import com.lenovo.pay.ui.util.Config;
import com.lenovo.pay.core.util.DeviceInfo;
import com.lenovo.pay.core.util.Logger;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.analytics.StatisticsReporter;
import com.lenovo.pay.api.IPayResultCallback;
import com.lenovo.pay.core.OrderLoader;
import com.lenovo.pay.core.OrderManager;
import com.lenovo.pay.service.model.account.OnlineAccountManager;
import com.lenovo.pay.core.model.bean.ChannelInfo;
import com.lenovo.pay.core.model.bean.Voucher;
import com.lenovo.pay.service.model.request.ChargeRequest;
import com.lenovo.pay.core.model.response.OrderInfo;
import com.lenovo.pay.charge.PayLauncher;
import com.lenovo.pay.charge.PaymentFlow;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收银台内部控制器. 控制收银台的初始化，以及支付操作.
 */
public final class PayController {
	/**
	 * 收银台所在的Activity
	 */
	public Activity activity;
	/**
	 * 渠道信息
	 */
	public ChannelInfo channelInfo;
	
	/**
	 * 配置信息
	 */
	public Config config;

	/**
	 * Set from startPay when a non-null order is passed or a cached one exists, or from the loader
	 * callback; getPayChannels assumes it is set.
	 */
	OrderInfo orderInfo;
	/**
	 * Caller's listener for the final result; when null, finishWithResult only closes the
	 * Activity.
	 */
	private IPayResultCallback resultCallback;
	/**
	 * Starts empty and is replaced in startPay by the cpprivatekey entry, which is null if the map
	 * lacks it.
	 */
	private String privateKey = "";
	private String exOrderNo;
	private String appId;
	private String channel;
	private int quantity;
	private String wareName;
	private int waresId;
	private int price;
	/**
	 * 支付总金额
	 */
	public int payAmount;
	/**
	 * 使用的返券
	 */
	public Voucher voucher;
	private String cpPrivateInfo;
	private String notifyUrl;
	private String signValue;
	/**
	 * Root view that startPay creates and CashierView draws into; it stays null until startPay
	 * passes the network and login checks.
	 */
	private RelativeLayout container;
	private OrderLoader cashierSession;
	private CashierView cashierView;
	/**
	 * Built with this controller at construction; used by the funds dialog button, checkPayResult
	 * and onActivityResult.
	 */
	PaymentFlow paymentFlow = new PaymentFlow(this);

	/**
	 * 用户确认退出，以取消结果结束收银台
	 * 
	 * @param controller
	 */
	static void finishCancelled(PayController controller) {
		controller.finishWithResult(1003);
	}

	/**
	 * @return the privateKey
	 */
	public final String getPrivateKey() {
		return privateKey;
	}

	/**
	 * @return the exOrderNo
	 */
	public final String getExOrderNo() {
		return exOrderNo;
	}

	/**
	 * @return the appId
	 */
	public final String getAppId() {
		return appId;
	}

	/**
	 * @return the channel
	 */
	public final String getChannel() {
		return channel;
	}

	/**
	 * @return the quantity
	 */
	public final int getQuantity() {
		return quantity;
	}

	/**
	 * @return the waresId
	 */
	public final int getWaresId() {
		return waresId;
	}

	/**
	 * @return the price
	 */
	public final int getPrice() {
		return price;
	}
	
	/**
	 * 获取订单信息
	 * 
	 * @return
	 */
	public final OrderInfo getOrderInfo() {
		return orderInfo;
	}
	
	/**
	 * 获取支付渠道列表
	 * 
	 * @return
	 */
	public final ArrayList<Voucher> getPayChannels() {
		return orderInfo.getPayChannels();
	}
	
	/**
	 * 启动支付入口
	 * 
	 * @param activity
	 * @param orderInfo
	 * @param payInfo
	 * @param resultCallback
	 */
	public final void startPay(Activity activity, OrderInfo orderInfo, Map payInfo, IPayResultCallback resultCallback) {
		// A null argument keeps any order info already held.
		if (orderInfo != null) {
			this.orderInfo = orderInfo;
		}

		this.activity = activity;
		this.resultCallback = resultCallback;
		
		// Keeps the soft keyboard hidden when the cashier window appears.
		this.activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		config = new Config(this.activity);
		Logger.info("");
		// Without a parameter map the cashier ends as failed before any field is read, so the
		// reported strings carry null order data, e.g. returnResult "null&1002".
		if (payInfo == null) {
			finishWithResult(1002);
			Logger.info("intent is null");
		} else {
			this.privateKey = (String) payInfo.get("cpprivatekey");
			// The key goes to the OrderManager singleton here, before OrderRequester uses that
			// singleton to create the order.
			OrderManager.getInstance().setPrivateKey(this.privateKey);

			this.appId = (String) payInfo.get("appid");
			// waresid, quantity and price must be decimal integer strings; a missing or
			// non-numeric value makes Integer.parseInt throw and aborts startPay.
			this.waresId = Integer.parseInt((String) payInfo.get("waresid"));
			this.wareName = (String) payInfo.get("wasename");
			this.quantity = Integer.parseInt((String) payInfo.get("quantity"));
			this.exOrderNo = (String) payInfo.get("exorderno");
			// The channel comes from the device, not from payInfo.
			this.channel = DeviceInfo.getChannelName(this.activity);
			Logger.info("channel", this.channel);
			this.price = Integer.parseInt((String) payInfo.get("price"));
			this.signValue = (String) payInfo.get("signvalue");
			this.cpPrivateInfo = (String) payInfo.get("cpprivateinfo");
			this.notifyUrl = (String) payInfo.get("notifyurl");
			// An empty value or the literal text "null" in any case becomes "", so the charge
			// request gets an empty string instead.
			if (TextUtils.isEmpty(notifyUrl)
					|| notifyUrl.equalsIgnoreCase("null")) {
				notifyUrl = "";
			}
			if (TextUtils.isEmpty(cpPrivateInfo)
					|| cpPrivateInfo.equalsIgnoreCase("null")) {
				cpPrivateInfo = "";
			}

			Logger.debug("waresId:" + this.appId);
			Logger.debug("chargepoint:" + this.waresId);
			Logger.debug("quantity:" + this.quantity);
			Logger.debug("exorderno:" + this.exOrderNo);
			Logger.debug("price:" + this.price);
			Logger.debug("cpPrivateInfo:" + this.cpPrivateInfo);
			Logger.debug("notifyUrl:" + this.notifyUrl);

			// Network is checked before login; either failure ends the cashier with 1002 before
			// any view is built, and only the no-network case shows a toast.
			if (!DeviceInfo.isNetworkAvailable(this.activity)) {
					Toast.makeText(
							this.activity,
							ResourceUtil
									.getStringId(
											this.activity,
											"com_lenovo_pay_error_network_failed_text"),
							Toast.LENGTH_SHORT).show();
					finishWithResult(1002);
					return;
			} else {
				LOGIN_STATUS status = LenovoIDApi.getStatus(this.activity);
				if (status != LOGIN_STATUS.ONLINE) {
					finishWithResult(1002);
					return;
				}
			}

			// Transparent window background with a full-screen RelativeLayout as the whole
			// content.
			this.activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			container = new RelativeLayout(this.activity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.setLayoutParams(params);
			this.activity.setContentView(container);

			// Request the cashier info from server now
			if (OrderLoader.getOrderInfo() == null) {
				// No cached order info: show a loading dialog and start a load whose result
				// arrives in CashierLoadListener.
				ProgressDialog
						.show(this.activity,
								ResourceUtil
										.getStringId(
												this.activity,
												"com_lenovo_pay_loading_cashier_text"));
				this.cashierSession = new OrderLoader(this.activity);
				this.cashierSession.load(this.activity, appId,
						new CashierLoadListener(this));
			} else {
				// Cached order info replaces any orderInfo passed in, and the view is shown
				// without a server round trip.
				this.orderInfo = OrderLoader.getOrderInfo();
				showCashierView();
			}
		}
	}

	/**
	 * 刷新收银台状态
	 * 
	 * @param orderInfo
	 */
	public final void refreshOrderInfo(OrderInfo orderInfo) {
		// Keeps the previous order info on null; cashierView must already exist, so call this only
		// after showCashierView.
		if (orderInfo != null) {
			this.orderInfo = orderInfo;
		}

		this.cashierView.refresh();
	}
	
	/**
	 * 刷新收银台显示
	 */
	public final void refreshView() {
		// Does nothing until order info is present.
		if (orderInfo != null) {
			cashierView.refresh();
		}
	}
	
	/**
	 * 更新用户余额
	 * 
	 * @param callback
	 */
	public final void requestBalance(StatusCallback callback) {
		// Needs showCashierView to have built the view first.
		cashierView.requestBalance(callback);
	}
	
	/**
	 * 支付成功.
	 */
	public final void onPaySuccess() {
		String fmt = activity.getResources().getString(
				ResourceUtil.getStringId(activity,
						"com_lenovo_pay_vcoin_pay_finish_tip"));
		// The tip string is a format pattern filled with the paid amount in display units, e.g.
		// payAmount 250 at the default rate gives "25.0" before AmountFormatter.
		String message = String.format(fmt, formatAmount(payAmount));
		
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

		finishWithResult(1001);
	}
	
	/**
	 * 支付失败
	 */
	public final void onPayFailed() {
		finishWithResult(1002);
	}
	
	/**
	 * 格式化金额数值为字符串
	 * 
	 * @param amount
	 *            金额数值
	 * @return
	 */
	public final String formatAmount(int amount) {
		// The config rate divides the raw amount, and the decimal setting sets the fraction
		// digits. With the defaults "10" and "1", an amount of 250 gives the format "%1.1f" on
		// 25.0, i.e. "25.0". A non-numeric rate makes parseDouble throw.
		String rate = config.getString("yingyongdou_rate", "10");
		double d = Double.parseDouble(rate);
		String decimal = config.getString("yingyongdou_decimal", "1");
		String fmt = "%1." + decimal + "f";
		String amountStr = String.format(fmt, amount / d);

		return AmountFormatter.format(amountStr);
	}
	
	/**
	 * 获取货币单位
	 * 
	 * @return
	 */
	public final String getCurrencyUnit() {
		String defUnit = activity
				.getResources()
				.getString(
						ResourceUtil.getStringId(activity,
								"com_lenovo_pay_price_unit_text"));
		// The configured unit wins; the resource text is only the fallback.
		return config.getString("yingyongdou_unit", defUnit);
	}
	
	/**
	 * 显示收银台
	 */
	final void showCashierView() {
		// The order is sent to the server only after the view is built; an error in starting the
		// request ends the cashier as failed, as no order stands behind it.
		StatisticsReporter.reportEvent("show_cashier_view");
		// Replaces any earlier view; each call also creates a fresh OrderRequester with its own
		// retry budget.
		cashierView = new CashierView(this, container);
		cashierView.initView();
		
		// Only exceptions thrown while starting the request land here; server failures come back
		// later through OrderCreateCallback.
		try {
			// 向服务器提交订单
			new OrderRequester(this).requestOrder(exOrderNo, appId);
		} catch (Exception e) {
			onPayFailed();
		}
	}
	
	/**
	 * vpay签名
	 * 
	 * @param vpayFlag
	 */
	private void submitOrder(boolean vpayFlag) {
		// Uses the fields startPay stored and the payAmount that pay sets, so pay must run first.
		ChargeRequest request = new ChargeRequest();
		request.setAppId(this.appId);
		request.setToken(OnlineAccountManager.getInstance().st);
		request.setDeviceId(DeviceInfo.getDeviceId(this.activity));
		request.setPayType("2");
		
		// IMEI and SIM serial are added only when the device reports non-empty values.
		if (!TextUtils.isEmpty(DeviceInfo.getImei(this.activity))) {
			request.setImei(DeviceInfo.getImei(this.activity));
		}
		if (!TextUtils.isEmpty(DeviceInfo.getSimSerial(this.activity))) {
			request.setSimSerial(DeviceInfo.getSimSerial(this.activity));
		}
		request.setIpAddress(DeviceInfo.getIpAddress(this.activity));

		request.setPayAmount(payAmount);
		request.setWaresId(waresId);
		request.setQuantity(quantity);
		request.setWareName(getWareName());

		if (!TextUtils.isEmpty(channel)) {
			// Order number and channel joined by "@@", e.g. "X1" and "c2" give "X1@@c2"; without a
			// channel, only the order number is sent.
			request.setCustomInfo(exOrderNo + "@@" + channel);
		} else {
			request.setCustomInfo(exOrderNo);
		}
		request.setCpPrivateInfo(cpPrivateInfo);
		request.setNotifyUrl(notifyUrl);

		// Records the attempt with a null result; VpayResultListener later records the outcome as
		// "1" or "0".
		StatisticsReporter.reportPayResult("cashier_vpay", null, payAmount,
				null, null);

		PayLauncher launcher = new PayLauncher();
		launcher.startPay(this, activity, request, vpayFlag,
				new VpayResultListener(this));
	}
	
	/**
	 * 支付完成，返回结果给后台
	 * 
	 * @param result
	 *            结果码: 1001 成功, 1002 失败, 1003 取消
	 */
	private void finishWithResult(int result) {
		// For example, appId "A", waresId 7 and exOrderNo "X" give remark "A&7&X" and, for 1003,
		// returnResult "X&1003".
		String remark = appId + "&" + waresId + "&" + exOrderNo;
		String returnResult = exOrderNo + "&" + result;

		// The Activity is finished and its transition animations set before the callback runs.
		activity.finish();
		activity.overridePendingTransition(
				ResourceUtil.getAnimId(activity, "com_lenovo_pay_anim_enter"),
				ResourceUtil.getAnimId(activity, "com_lenovo_pay_anim_exit"));
		if (resultCallback != null) {
			resultCallback.onPayResult(result, returnResult, remark);
		}
	}
	
	/**
	 * 回退键处理
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only a non-repeated back press is consumed: it logs an event and opens the exit dialog
		// with ConfirmExitListener and CancelExitListener as its buttons. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			result = true;
			StatisticsReporter.reportEvent("cashier_click_back");
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setMessage(
					activity.getResources().getString(
							ResourceUtil.getStringId(activity,
									"com_lenovo_pay_exit_pay_tip_text")))
					.setCancelable().setCanceledOnTouchOutside()
					.setPositiveAction(new ConfirmExitListener(this))
					.setNegativeAction(new CancelExitListener(this)).show();
		}
		
		return result;
	}
	
	/**
	 * 计算返券兑换的游戏点总数
	 * 
	 * @param voucher
	 * @return
	 */
	public final int calculateTotal(Voucher voucher) {
		// No voucher gives 0. A value above 100 is split into the part over 100 and a part of 100,
		// and each part is priced and truncated on its own. With channel type 1, price 200 and
		// quantity 2, a value of 150 gives (200*2*50)/100 + (200*2*100)/100 = 200 + 400 = 600.
		if (voucher == null) {
			return 0;
		}

		if (voucher.getValue() > 100) {
			return calculatePrice(voucher.getValue() - 100) + calculatePrice(100);
		} else {
			return calculatePrice(voucher.getValue());
		}
	}
	
	private int calculatePrice(int value) {
		int total = 0;
		
		// channelInfo must be set before pricing. Type 1 prices by the ware price from payInfo,
		// and any other type by the channel rate, each times quantity times value/100 in integer
		// math, e.g. rate 3, quantity 1, value 50 gives 150/100 = 1.
		if (1 == channelInfo.getType()) {
			// 本地计价渠道
			total = (price * quantity * value) / 100;
		} else {
			// 服务器端计价渠道
			total = (channelInfo.getRate() * quantity * value) / 100;
		}

		return total;
	}
	
	public final String getWareName() {
		String wareName = this.wareName;
		// Falls back to the channel name only when no ware name was given and channelInfo is set;
		// otherwise the given value is returned, possibly null or empty.
		if (TextUtils.isEmpty(wareName) && channelInfo != null) {
			wareName = channelInfo.getName();
		}
		
		return wareName;
	}

	/**
	 * 支付
	 * 
	 * @param vpayFlag
	 *            是否vpay签名
	 */
	public final void pay(boolean vpayFlag) {
		// Stored before the balance check, so the success toast and the charge request both use
		// this amount.
		payAmount = calculateTotal(voucher);

		// Vpay
		if (OnlineAccountManager.getInstance().balance <= 0
				|| payAmount > OnlineAccountManager.getInstance().balance) {
			// Reached when the balance is zero or less or below payAmount, e.g. a balance of 500
			// with a payAmount of 600; the dialog's button starts the payment flow through
			// GpFundsListener.
			String message = activity.getResources().getString(
					ResourceUtil.getStringId(activity, "com_lenovo_pay_no_sufficient_funds"));
			
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setCanceledOnTouchOutside().setCancelable()
					.setMessage(message)
					.setPositiveButton(activity.getResources().getString(
							ResourceUtil.getStringId(activity, "com_lenovo_pay_gp_text")),
							new GpFundsListener(this)).show();
		} else {
			if (vpayFlag) {
				submitOrder(false);
			} else {
				submitOrder(true);
			}
		}
	}
	
	/**
	 * 启动支付流程
	 */
	public final void checkPayResult() {
		// Starts the same payment flow as the insufficient-funds dialog button.
		paymentFlow.startPayment();
	}

	/**
	 * 收银台Activity返回处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 3 with RESULT_OK is handled; its charge_result extra goes to
		// paymentFlow.onBalanceReceived.
		if ((Activity.RESULT_OK == resultCode)
				&& (3 == requestCode)) {
			String result = data.getStringExtra("charge_result");
			paymentFlow.onBalanceReceived(result);
		}
	}
}
