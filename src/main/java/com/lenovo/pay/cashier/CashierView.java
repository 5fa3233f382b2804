/*
 * Builds and refreshes the cashier screen for a PayController. initView inflates the layout into
 * the container, wires the pay and charge buttons, fills balance, order and buttons, then starts a
 * balance check; refresh repeats the fill without inflating again. loadOrder has to run before
 * updateGoodsPrice and the price log, since it picks the channel for the ware and falls back to an
 * empty ChannelInfo. Both the shown balance and the pay-or-charge choice read
 * OnlineAccountManager, which the balance check updates before calling the update methods again.
 */
package com.lenovo.pay.cashier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.core.util.AmountFormatter;
import com.lenovo.pay.core.util.Logger;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.core.model.bean.ChannelInfo;
import com.lenovo.pay.core.model.bean.Voucher;
import com.lenovo.pay.service.model.account.OnlineAccountManager;

public final class CashierView {
	
	/**
	 * Holds order data, amounts and the Android activity reached as activity.activity.
	 */
	public PayController activity;
	
	public ViewGroup container;
	
	private TextView accountText;
	
	private TextView balanceText;
	
	private TextView balanceCoin;
	
	private TextView balanceCoinUnit;
	
	private TextView goodsItemName;
	
	private TextView goodsOrderPrice;
	
	private TextView goodsOrderRmb;
	
	private Button chargeButton;
	
	private Button payButton;
	// 防止用户按钮多次点击，导致多次发起支付请求
	private static long lastClickTime;
	
	public CashierView(PayController activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
	}

	/**
	 *  更新界面状态。包括：用户帐号、用户余额、商品信息、订单金额、实际支付金额等
	 */
	public final void refresh() {
		updateBalanceText();
		loadOrder();
		updateButtons();
	}
	
	/**
	 * 初始化界面
	 */
	public final void initView() {
		
		LayoutInflater inflater = LayoutInflater.from(activity.activity);
		View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity.activity,"com_lenovo_pay_cashier_main"), null);
		balanceCoin = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "balance_coin"));
		balanceCoinUnit = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "balance_coin_unit"));
		goodsItemName = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "goods_item_name"));
		goodsOrderPrice = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "goods_order_price"));
		payButton = (Button) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "btn_pay"));
		accountText = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "account_text"));
		balanceText = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "balance_text"));
		goodsOrderRmb= (TextView) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "goods_order_rmb"));
		chargeButton = (Button) rootView.findViewById(ResourceUtil.getViewId(activity.activity, "btn_charge"));
		payButton.setOnClickListener(new VpayClickListener(this));
		chargeButton.setOnClickListener(new ChargeClickListener(this));
		
		updateBalanceText();
		loadOrder();
		updateButtons();
		
		// 最终支付价格
		Logger.debug("++++++++ mAct.mFinalPrice: " + (activity.payAmount == 0 ? activity.channelInfo.getPrice() : activity.payAmount));
		// Clearing first keeps a second initView from stacking two screens in the container.
		container.removeAllViews();
		container.addView(rootView);
		
		// reload balance info 
        requestBalance(null);
	}
	
	/**
     * check balance online. Do initiativity balance request.
     */
    public final void requestBalance(StatusCallback callback) {
    	// Only an online login queries the balance, on a new thread per call; otherwise the
    	// callback, if any, gets -1 at once.
    	if (LenovoIDApi.getStatus(activity.activity) == LOGIN_STATUS.ONLINE) {
            new Thread(new BalanceQueryRunnable(this, callback)).start();
        } else {
            if (callback != null) {
            	callback.onResult(-1);
            }
        }
    }
    
    /**
     * lastClickTime is static, so Pay and Charge share one window: a click within 1000 ms of the
     * last accepted one, in either direction of time, returns true, and only accepted clicks move
     * the mark. Example: clicks at t, t+600 and t+1200 give false, true, false.
     */
    public static boolean isFastClick() {  
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;
        if (Math.abs(timeD) < 1000) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
    
    
    final void updateBalanceText() {
    	
    	// One formatted string fills both the large figure and the bracketed "(余额…)" text.
    	String balance = activity.formatAmount(OnlineAccountManager.getInstance().balance);    	
    	
        balanceCoin.setText(balance);
        balanceCoinUnit.setText(activity.getCurrencyUnit());

        accountText.setText(OnlineAccountManager.getInstance().accountName);
        balanceText.setText("(余额" + balance + activity.getCurrencyUnit() + ")");
    }
    
	private void loadOrder() {
		if (activity.getOrderInfo() != null) {
			activity.channelInfo = activity.getOrderInfo().getChannelInfo(activity.getWaresId());
			if (activity.channelInfo != null) {
				goodsItemName.setText(activity.getWareName());
				// Price type 1 means unit price times quantity, e.g. 100 × 3 gives payAmount 300;
				// other types keep the channel's own price.
				if (activity.channelInfo.getPriceType() == 1) {
					activity.payAmount = activity.getPrice() * activity.getQuantity();
				}
				updateGoodsPrice();
			}
		}
		// Guarantees a non-null channelInfo for updateGoodsPrice even when no order or channel was
		// found.
		if (activity.channelInfo == null) {
			activity.channelInfo = new ChannelInfo();
		}
	}
    
	final void updateGoodsPrice() {
		// Follows the same price-type rule as loadOrder, so type 1 shows payAmount and any other
		// shows the channel price.
		if (activity.channelInfo.getPriceType() == 1) {
			goodsOrderPrice.setText(activity.formatAmount(activity.payAmount));
			goodsOrderRmb.setText("(" + AmountFormatter.format(activity.payAmount, "") + "元)");
		} else {
			goodsOrderPrice.setText(activity.formatAmount(activity.channelInfo.getPrice()));
			goodsOrderRmb.setText("(" + AmountFormatter.format(activity.channelInfo.getPrice(), "") + "元)");
		}
	}

	final void updateButtons() {
		// Only type-0 vouchers set the buttons, and with several the last one sets
		// activity.voucher and the final state. Pay shows only when the balance is positive and
		// covers calculateTotal; e.g. balance 50 against 80 shows Charge.
		for (Voucher channel : activity.getPayChannels()) {
			if (channel.getType() == 0) {
				activity.voucher = channel;
				// 需要充值多少
				int charge = activity.calculateTotal(channel);
				if (OnlineAccountManager.getInstance().balance <= 0 || OnlineAccountManager.getInstance().balance < charge) {
					payButton.setVisibility(View.GONE);
					chargeButton.setVisibility(View.VISIBLE);
				} else {
					payButton.setVisibility(View.VISIBLE);
					chargeButton.setVisibility(View.GONE);
				}
			}
		}
	}
}
