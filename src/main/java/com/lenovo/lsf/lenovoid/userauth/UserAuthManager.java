package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.service.AccountServiceListener;
import com.lenovo.lsf.account.service.AccountServiceProxy;
import com.lenovo.lsf.account.service.AccountServiceStub;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.analytics.SdkHelper;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.ThirdBindInfo;
import com.lenovo.lsf.lenovoid.api.UserIdentityInfo;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtils;
import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utils.SystemAccountUtils;
import com.lenovo.lsf.lenovoid.utils.UserInfoCache;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.userauth.task.PendingTask;

/**
 * Process-wide entry point for the account SDK. Most queries are static and pick between
 * OnlineAccountManager and LocalAccountManager by whether the system account is available; the
 * instance holds the status receiver, logout listener, pending task and the uki service binding.
 */
public class UserAuthManager {

	/**
	 * Volatile so that a read outside the lock sees a release() done on another thread.
	 */
	private volatile boolean initialized = false;

	private static UserAuthManager instance = null;
	private LoginStatusReceiver statusReceiver = null;

	/**
	 * 目前只在登出的时候调用
	 */
	private OnLogoutFinishListener logoutListener;

	/**
	 * These package-private fields are shared with UkiResultCallback and UkiServiceConnection,
	 * which read and write them while holding the lock on this instance.
	 */
	AccountServiceProxy remoteService;
	UkiServiceConnection serviceConnection;
	AccountServiceListener callback = new UkiResultCallback(this);
	Context context = null;
	OnUkiInfoListener ukiListener;
	private PendingTask pendingTask = null;
	
	/**
	 * Lazily creates the single instance. After release() clears it, the next call builds a fresh,
	 * uninitialized one.
	 */
	public static synchronized UserAuthManager getInstance() {
		if (instance == null)
			instance = new UserAuthManager();
		return instance;
	}

	/**
	 * Drops the singleton before tearing down, so callers that arrive meanwhile get a new instance
	 * rather than this half-released one. The receiver is unregistered on the application context
	 * because that is where init() registered it.
	 */
	public final void release(Context context) {
		synchronized (UserAuthManager.class) {
			if (instance != null) {
				instance = null;
			}
		}
		synchronized (this) {
			initialized = false;
			if (statusReceiver != null) {
				context.getApplicationContext().unregisterReceiver(statusReceiver);
				statusReceiver = null;
			}
		}

		synchronized (this) {
			if (serviceConnection != null) {
				// Unbinds through the caller's context, not the one saved in the context field.
				context.unbindService(serviceConnection);
				serviceConnection = null;
			}
		}
		SystemAccountUtils.release();
	}

	private UserAuthManager() {
	}

	/**
	 * Registers the login status receiver.
	 * @param context
	 *            应用的上下文
	 * @param initFinishListener
	 *            回调
	 */
	public final synchronized void init(Context context,
			OnInitFinishListener initFinishListener) {

		// Repeat calls do not register a second receiver, but the listener is still called each
		// time.
		if (this.initialized) {
			if (initFinishListener != null)
				initFinishListener.onInitFinish();
		} else {
			this.initialized = true;

			SystemAccountUtils.getInstance().init(context);

			this.statusReceiver = new LoginStatusReceiver();
			IntentFilter filter = new IntentFilter(
					"android.intent.action.LENOVOUSER_STATUS");
			// Registered on the application context so the receiver outlives the Activity passed
			// in.
			context.getApplicationContext().registerReceiver(this.statusReceiver,
					filter);

			if (initFinishListener != null)
				initFinishListener.onInitFinish();
		}
	}

	/**
	 * @param context 应用的上下文
	 * @return the current login status is as below:
	 * LOGIN_STATUS.ONLINE:online status
	 * LOGIN_STATUS.OFFLINE:offline login status
	 */
	public static LOGIN_STATUS getLoginStatus(Context context) {
		SdkHelper.init(context);

		// A login state of 2 counts as ONLINE in both sources; any other value is OFFLINE.
		return SystemAccountUtils.isSystemAccountAvailable(context) ? (OnlineAccountManager
				.getLoginState(context) == 2 ? LOGIN_STATUS.ONLINE
				: LOGIN_STATUS.OFFLINE) : (LocalAccountManager
				.getLoginState(context) == 2 ? LOGIN_STATUS.ONLINE
				: LOGIN_STATUS.OFFLINE);
	}

	/**
	 * Get current account.
	 * @param context 应用的上下文
	 * @return current account
	 */
	public static String getAccount(Context context) {
		
		SdkHelper.init(context);

		return SystemAccountUtils.isSystemAccountAvailable(context) ? OnlineAccountManager
				.getAccount(context) : LocalAccountManager.getAccount(context);

	}

	/**
	 * Get user information.
	 * @param context the calling context
	 */
	public static String getUserField(Context context,
			String pIsForceRefresh, String field) {

		SdkHelper.init(context);

		return SystemAccountUtils.isSystemAccountAvailable(context) ? OnlineAccountManager.getUserField(
				context, pIsForceRefresh, field) : LocalAccountManager.getUserField(context);
	}

	/**
	 * Get the service token for the given service.
	 * @param context the calling context
	 * @param account the current login account
	 * @param serviceName the service name
	 */
	public static String getServiceToken(Context context, String account,String serviceName) {

		SdkHelper.init(context);

		// Always goes to the local manager, even when the system account is available.
		return LocalAccountManager.getServiceToken(context, account, serviceName);
	}

	/**
	 * This method is used to get a token corresponding to the current login account
	 * @param context the calling context
	 * @param account the current login account
	 */
	public static String getSecureToken(Context context, String account) {

		SdkHelper.init(context);

		return SystemAccountUtils.isSystemAccountAvailable(context) ? OnlineAccountManager
				.getSecureToken(context, account) : LocalAccountManager.getSecureToken(context,
				account);
	}

	/**
	 * This method is used to get a token, i.e., STData. 
	 * @param context 
	 * 			 the calling context
	 * @param realm
	 * 			 the realm the service ticket is for
	 * @param pIsForceRefresh
	 * 			  whether to get fresh local cache or not
	 * @param authenListener
	 * 			  callback, set null if only need return the token
	 * @param bundle may carry authToken
	 * @return the stdata, or null when the result goes to the callback
	 */
	public static String getStData(Context context, String realm,
			boolean pIsForceRefresh, OnAuthenListener authenListener,
			Bundle bundle) {
		
		SdkHelper.init(context);

		if (bundle == null) {
			bundle = new Bundle();
		}
		
		// An authToken in the bundle overrides both paths. The result then comes only through
		// authenListener, and the method returns null.
		String authToken = bundle.getString("authToken");
		if (authToken != null) {

			LogUtil.debug("UserAuthManager", "pref_authToken is set");

			LocalAccountManager.authenticateWithToken(context, realm, authToken,
					authenListener);

		} else if (SystemAccountUtils.isSystemAccountAvailable(context))
			return OnlineAccountManager.getStData(context, realm,
					pIsForceRefresh, authenListener, bundle);
		else {
			// With no listener the local path answers synchronously. With a listener it falls
			// through and returns null.
			if (authenListener == null)
				return LocalAccountManager.getStData(context, realm,
						pIsForceRefresh);

			LocalAccountManager.requestStData(context, realm,
					authenListener, pIsForceRefresh, bundle);
		}

		LogUtil.debug("UserAuthManager", "getStData == null");
		return null;

	}
	
	/**
	 * This method will initiate quick login operation, and you should handle the 
	 * login result in the callback with OnAuthenListener.
	 * @param context
	 * 			  the calling context
	 * @param realm
	 * 			  the realm the service ticket is for
	 * @param pIsForceRefresh
	 * 			  whether to refresh local cache or not
	 * @param authenListener
	 * 			  callback
	 * @param bundle
	 */
	public static void getStDataByQuickLogin(Context context,
			String realm, boolean pIsForceRefresh,
			OnAuthenListener authenListener, Bundle bundle) {
		LogUtil.info("UserAuthManager", "getStDataByQuickLogin");
		SdkHelper.init(context);

		if (bundle == null) {
			bundle = new Bundle();
		}
		LocalAccountManager.requestStData(context, realm,
				authenListener, pIsForceRefresh, bundle);
	}

	/**
	 * Get user nick name
	 * @param context the calling context
	 */
	public static String getUserNickname(Context context) {

		SdkHelper.init(context);

		return UserInfoCache.getInstance().getNickname();

	}

	/**
	 * Get the user account id
	 * @param context the calling context
	 */
	public static String getUserAccountId(Context context) {

		SdkHelper.init(context);

		return UserInfoCache.getInstance().getAccountId();

	}

	/**
	 * This API is used to open the self-service settings for users to update account information.
	 * @param context the calling context
	 * @param rid your application rid
	 */
	public static void openUserSettings(Context context,
			String rid) {
		SdkHelper.init(context);

		String appName = null;
		try {
			PackageManager pm = context.getPackageManager();
			// If the lookup fails, appName stays null and is still put in the intent.
			appName = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).applicationInfo
					.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			Intent intent = new Intent();
			if (SystemAccountUtils.isSystemAccountAvailable(context)) {
				intent
						.setClassName("com.lenovo.lsf",
								"com.lenovo.lsf.account.PsUserSettingActivity");

				String account = getAccount(context);
				if (!TextUtils.isEmpty(account)) {
					// The system settings screen expects an Account object, while the local screen
					// gets the plain account string.
					intent.putExtra(
							"account",
							new Account(account, "com.lenovo.lsf.account"));
				}

			} else {
				intent.setClass(context, PsUserSettingActivity.class);
				intent.putExtra("account",
						LocalAccountManager.getAccount(context));
			}

			intent.putExtra("appName", appName);
			intent.putExtra("rid", rid);
			intent.putExtra("source",
					DeviceInfoUtils.getSource(context));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the screen for setting a safe mail or binding a phone number.
	 * @param context the calling context
	 * @return error message
	 */
	public static String openSafemailOrBindPhone(Context context) {
		
		SdkHelper.init(context);

		String account;
		try{
				Intent intent = new Intent();
				if (SystemAccountUtils.isSystemAccountAvailable(context)) {
					// Checked only on the system-account path; the local screen opens without this
					// check.
					if (!NetworkUtil.canOpenSafemailOrBindPhone(context)) {
						return "USS-0x0306";
					}
					intent
							.setClassName("com.lenovo.lsf",
									"com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
	
					account = getAccount(context);
				} else {
					intent.setClass(context, SetSafemailOrBindPhoneNumActivity.class);
					account = LocalAccountManager.getAccount(context);
				}
	
				if (TextUtils.isEmpty(account)) {
					return "USS-0x0202";
				}
	
				intent.putExtra("current_account", account);
				// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
		}catch (Exception e) {
			LogUtil.debug("UserAuthManager", e.toString());
			
			return "USS-0x1000";
		}
		
		return null;

	}

	/**
	 * This API is used to open the account activation screen, by mail or by phone
	 * @param context the calling context
	 * @return error message
	 */
	public static String openActivation(Context context) {

		SdkHelper.init(context);

		try {
			Intent intent = new Intent();
			if (SystemAccountUtils.isSystemAccountAvailable(context)) {
				if (!NetworkUtil.canOpenActivation(context)) {
					return "USS-0x0306";
				}

				String account = getAccount(context);
				if (TextUtils.isEmpty(account)) {
					return "USS-0x0202";
				}

				intent.putExtra("current_account", account);
				// An account containing "@" is treated as mail; anything else goes to phone
				// activation.
				if (account.contains("@")) {
					intent
							.setClassName("com.lenovo.lsf",
									"com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
				} else {
					intent
							.setClassName("com.lenovo.lsf",
									"com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
				}
			} else {
				String current_account = LocalAccountManager
						.getAccount(context);
				if (TextUtils.isEmpty(current_account)) {
					return "USS-0x0202";
				}

				intent.putExtra("current_account", current_account);
				if (current_account.contains("@")) {
					intent.setClass(context,
							ActivationbyMailActivity.class);
				} else {
					intent.setClass(context,
							ActivationbyPhoneActivity.class);
				}
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();

			return "USS-0x1000";
		}

		return null;

	}

	/**
	 * Opens the personal information screen; only available with the system account.
	 * @param context the calling context
	 * @return error message
	 */
	public static String openMyselfInformation(Context context) {
		SdkHelper.init(context);

		try {
			if (!SystemAccountUtils.isSystemAccountAvailable(context)) {
				return "USS-0x0305";
			}

			if (!NetworkUtil.canOpenMyselfInformation(context)) {
				return "USS-0x0306";
			}

			String account = getAccount(context);
			if (TextUtils.isEmpty(account)) {
				return "USS-0x0202";
			}

			Intent intent = new Intent();
			intent.putExtra("current_account", account);
			intent
					.setClassName("com.lenovo.lsf",
							"com.lenovo.lsf.lenovoid.ui.MyselfInformationActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();

			return "USS-0x1000";
		}

		return null;

	}

	public static String queryUserInfo(Context pContext, String ivAppId,
			String userId, String stData, String pIvLid) {
		SdkHelper.init(pContext);

		return LenovoIdServerApi.checkLogState(pContext, ivAppId, userId,
				pIvLid, stData);

	}

	public static AccountInfo getAccountInfo(Context context,
			String ivAppId, String token) {

		SdkHelper.init(context);

		AccountInfo accountInfo = new AccountInfo();
		UserIdentityInfo userIdentityInfo = LenovoIdServerApi
				.getUserInfoByToken(context, token, ivAppId);

		String error = userIdentityInfo.getError();
		if (!TextUtils.isEmpty(error)) {
			accountInfo.setErrorMessage(error);

			return accountInfo;
		}
		String userName = userIdentityInfo.getUserName();
		if (userName == null) {
			accountInfo.setErrorMessage("USS-0x0203");
		} else {
			// The name counts as a bound phone only when it has no "@" and is verified. Otherwise
			// the third-party bind info is checked.
			if (!((userName.contains("@")) || (!userIdentityInfo.isVerified()))) {
				accountInfo.setBinded(true);
				accountInfo.setPhoneNumber(userName);
				return accountInfo;
			}

			ThirdBindInfo bindInfo = userIdentityInfo.getBindInfo();
			if (bindInfo != null) {
				String boundAccount = bindInfo.getBindName();
				// The bound account is accepted only if it has no "@" and its status is "1".
				if ((boundAccount != null) && (!boundAccount.contains("@"))
						&& ("1".equals(bindInfo.getBindStatus()))) {
					accountInfo.setBinded(true);
					accountInfo.setPhoneNumber(boundAccount);
				}
			}
		}
		return accountInfo;
	}

	public final void setLogoutListener(OnLogoutFinishListener listener) {
		this.logoutListener = listener;
	}

	public static String getDeviceInfo(Context context) {
		return DeviceInfoUtils.getDeviceInfo(context);
	}

	public final void notifyLogout() {
		if (this.logoutListener != null)
			this.logoutListener.onLogoutFinish();
	}

	/**
	 * Cancels any outstanding task before dropping it, so it cannot run later.
	 */
	public final void clearPendingTask() {

		if (this.pendingTask != null) {
			this.pendingTask.cancel();
			this.pendingTask = null;
		}
	}

	public final void setPendingTask(PendingTask task) {
		this.pendingTask = task;
	}

	static void startIntent(Context context, Intent intent) {

		SdkHelper.init(context);

		context.startActivity(intent);

	}

	/**
	 * Fetches the user's uki information: alias, gender and avatar.
	 * @param context the calling context
	 * @param listener receives the UkiInfo result
	 * @param realm the realm the profile is read in
	 */
	public final void fetchUkiInfo(Context context,
			OnUkiInfoListener listener, String realm) {
	
		SdkHelper.init(context);
		// Drops any earlier uki service binding before starting a fetch, so a callback from it
		// cannot land on the new request.
		disconnectService();
		if (SystemAccountUtils.isSystemAccountAvailable(context)) {
			synchronized (this) {
				this.context = context;
				this.ukiListener = listener;
				this.serviceConnection = new UkiServiceConnection();
				this.serviceConnection.owner = this;
				context.bindService(new Intent(AccountServiceStub.DESCRIPTOR).setPackage("com.lenovo.lsf"),
						this.serviceConnection, Context.BIND_AUTO_CREATE);
			}
		} else
			new UkiInfoFetchThread(this, context, realm, listener).start();

	}

	final void disconnectService() {
		synchronized (this) {
			// The binding is torn down only when a context was saved; the context field is cleared
			// either way.
			if (context != null) {
				if ((serviceConnection != null) && (remoteService != null)) {
					try {
						// Unbinding can throw if the service has already gone; that is ignored
						// because the fields are cleared anyway.
						context.unbindService(serviceConnection);
					} catch (Exception e) {
					}
				}
				this.serviceConnection = null;
				this.remoteService = null;
			}
			this.context = null;
		}
	}

}
