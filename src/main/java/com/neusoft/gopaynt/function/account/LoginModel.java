/*
 * Holds the app's login session as a process-wide singleton whose static fields mirror the current
 * account, name, phone, user id and login flag. Each value is also persisted in shared
 * preferences, several under CRC32-hashed keys and some DES-encrypted. A backend login runs from
 * doLoginBackend into setLoginInfo, which writes every piece of state and the token cookies, then
 * stores history and extra info, registers for push and broadcasts a login action. At start,
 * refreshLoginForStart either reloads the static fields from preferences or calls setLoginFailed,
 * which ends in logout wiping state and broadcasting a logout action. The static context is set by
 * the first Instance call, so the static readers work only after that call.
 */
package com.neusoft.gopaynt.function.account;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.data.ComMemberInfo;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.net.NoKickCallback;
import com.neusoft.gopaynt.base.push.PushHelper;
import com.neusoft.gopaynt.base.utils.BadgeUtil;
import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.base.utils.DesUtil;
import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.net.helper.HttpCookieHelper;
import com.neusoft.gopaynt.function.account.data.AuthDTO;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.account.data.BaseUserForcz;
import com.neusoft.gopaynt.function.account.data.BaseUserForczPerson;
import com.neusoft.gopaynt.function.account.data.LoginData;
import com.neusoft.gopaynt.function.account.data.LoginResponseData;
import com.neusoft.gopaynt.function.account.data.User;
import com.neusoft.gopaynt.function.address.AddressUtils;
import com.neusoft.gopaynt.gesturelock.GestureGuideActivity;
import com.neusoft.gopaynt.init.InitialActivity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.data.PersonInfo;
import com.neusoft.gopaynt.jtjWeb.data.SharedPreferencesUtils;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit.client.Header;

public class LoginModel {

	/**
	 * Created on the first Instance call and kept for the rest of the process, since nothing in
	 * this class resets it.
	 */
	private static LoginModel instance = null;
	/**
	 * Integer mirror of the stored type string, set as a side effect of readLoginType; the initial
	 * -1 equals LOGIN_TYPE_VISITOR.
	 */
	private int loginType = -1;
	public static final int LOGIN_TYPE_VISITOR = -1;
	public static final int LOGIN_TYPE_USERNAME = 1;
	public static final int LOGIN_TYPE_EMAIL = 2;
	public static final int LOGIN_TYPE_MOBILE = 3;
	public static final int LOGIN_TYPE_IDNO = 4;

	/**
	 * Taken from the first Instance call only; later calls with another context do not replace it,
	 * and every static reader below uses it.
	 */
	private static Context context = null;
	private static boolean hasLoginned = false; // 保存标记是否登录的标记
	private static String loginAccount = null; // 登录唯一标识
	private static String loginName = null; // 登录用户名
	private static String loginPhone = null; // 登录手机号
	/**
	 * Public id of the current AuthDTO, set by saveLoginAuthDTO and restoreLoginStatus and cleared
	 * by setLoginFailed.
	 */
	private static String userId = null;

	/**
	 * Keys that the code wraps in Crc32Util.Crc32 are stored under that hash, not under the plain
	 * name, and several of those constants also serve as the DES key for their own value.
	 */
	public static final String PREF_LOGIN_USERACC = "login_useracc";
	public static final String PREF_LOGIN_USERNAME = "login_username";
	public static final String PREF_LOGIN_USERGF = "login_usergf";
	public static final String PREF_LOGIN_PHONE = "login_phone";
	public static final String PREF_LOGIN_TYPE = "login_type";
	// 登录人员等级 l1/l2
	public static final String PREF_LOGIN_LEVEL = "login_level";
	public static final String PREF_LOGIN_AUTO = "login_auto";
	public static final String PREF_LOGIN_AUTHDTO = "login_authdto";
	public static final String PREF_LOGIN_EXT = "login_ext";
	/**
	 * Kept in plain form and cleared by clearCache, so the next initMsgPush after a logout fetches
	 * and registers the push id again.
	 */
	public static final String PREF_JPUSH_ID = "pref_jpush_id";
	public static final String PREF_HISTORY = "pref_history";
	public static final String PREF_LOGIN_AUTHEXTRA_1 = "auth_extra_1";
	public static final String PREF_LOGIN_AUTHEXTRA_2 = "auth_extra_2";

	/**
	 * Receives the token cookies in saveToken and loses them in logout; sendIdToServer and
	 * unbindPhone build their own separate PersistentCookieStore instead.
	 */
	private PersistentCookieStore cookieStore = null;

	public static final String COOKIE_TOKEN = "token";

	private LoginModel(Context context) {
		LoginModel.context = context;

		cookieStore = new PersistentCookieStore(context);
	}

	/**
	 * The context argument matters only on the first call; every later call returns the existing
	 * instance unchanged.
	 */
	public static LoginModel Instance(Context context) {
		if (instance == null) {
			instance = new LoginModel(context);
		}
		return instance;
	}

	// APP的登录范围
	public enum LoginScope {
		read, write
	}

	// APP的登录类型
	public enum LoginType {
		Visitor, // 游客登录
		UserName, // 用户名登录
		Email, // 邮箱登录
		Mobile, // 手机号登录
		IDNO, // 身份证号登录
		None,
	}

	// 登录人员等级
	public enum UserLevel {
		l1, l2,
	}

	public enum GrantType {
		password
	}

	public enum AppType {
		NeuKit, GoPaySY,
	}

	public PersistentCookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * Persists each part of a login and then raises the in-memory flag; user and authDto must be
	 * non-null, because their getters are called outside any catch that would absorb a
	 * NullPointerException.
	 */
	public void setLoginInfo(String strLoginType, String strLevel, AuthExtra authExtra, String account,
			boolean bLoginAuto, AuthDTO authDto, User user) {
		saveLoginType(strLoginType);
		saveUserLevel(strLevel);
		saveAuthExtra(authExtra);
		saveLoginAccount(account);
		saveLoginName(user.getUsername());
		saveLoginPhone(user.getPhone());
		saveLoginAuto(bLoginAuto);
		saveLoginAuthDTO(authDto);
		saveToken(authDto);
		saveBaseUserGF(user);

		// Set only after all writes, so hasLogin reports true once the stored values and cookies
		// are in place.
		hasLoginned = true;
	}

	/**
	 * Clears the in-memory mirrors first, then logout wipes the persisted values and cookies and
	 * broadcasts the logout action.
	 */
	public void setLoginFailed() {
		loginType = -1;
		hasLoginned = false;
		loginAccount = null;
		loginName = null;
		loginPhone = null;
		userId = null;
		this.logout();
	}

	/**
	 * 保存Token
	 * */
	public void saveToken(AuthDTO authDto) {

		// removeAll drops any earlier cookies so that only the new token remains; then one token
		// cookie is added per host URL.
		try {
			cookieStore.removeAll();
			String baseUrl = HttpHelper.loadBaseHttpUrl(context);
			String storeUrl = HttpHelper.loadStoreHttpUrl(context);
			String passUrl = HttpHelper.loadPassportHttpUrl(context);
			URI baseUri = new URI(baseUrl);
			cookieStore.add(baseUri, HttpCookieHelper.genCookie(baseUri, COOKIE_TOKEN, authDto.getToken()));
			// The store cookie is skipped when the store URL equals the base URL, and the passport
			// cookie is skipped when it equals the store URL; for example, base=store=A with
			// passport=B adds cookies for A and B only.
			if (!storeUrl.equals(baseUrl)) {
				URI storeUri = new URI(storeUrl);
				cookieStore.add(storeUri, HttpCookieHelper.genCookie(storeUri, COOKIE_TOKEN, authDto.getToken()));
			}
			if (!storeUrl.equals(passUrl)) {
				URI passUri = new URI(passUrl);
				cookieStore.add(passUri, HttpCookieHelper.genCookie(passUri, COOKIE_TOKEN, authDto.getToken()));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The push unbind request is issued before logout clears the session; its callback does
	 * nothing, so the request's result has no effect on the logout.
	 */
	public void clearLoginInfo() {
		unbindPhone();
		logout();
	}

	/**
	 * Clears the address and insurance caches and the cached push id, and resets both the launcher
	 * badge and the stored BADGE_NUM counter.
	 */
	private void clearCache() {
		//清理地址缓存
		AddressUtils.clearAddressCache(context);
		//清理险种缓存
		InsuranceUtils.clearInsuranceCache(context);
		//清理推送id缓存
		AppGlobalHelper.clearSharePref(context, PREF_JPUSH_ID);
		//清空角标
		BadgeUtil.resetBadgeCount(context, R.drawable.ico_red_circle);
		AppGlobalHelper.clearSharePref(context, "BADGE_NUM");
	}

	public static String getLoginAccount() {
		return loginAccount;
	}

	public static String getLoginName() {
		return loginName;
	}

	public static String getLoginPhone() {
		return loginPhone;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * Reflects only the in-memory flag, which is false after a process restart until
	 * refreshLoginForStart or a new login sets it.
	 */
	public static boolean hasLogin() {
		return hasLoginned;
	}

	/**
	 * readLoginType is called for its side effect of setting loginType. A Visitor type only clears
	 * the flag; any other known type reloads the mirrors and needs a stored AuthDTO, which
	 * refreshLoginForStart checks before calling this.
	 */
	public void restoreLoginStatus() {
		readLoginType();
		if (loginType == LOGIN_TYPE_VISITOR) {
			hasLoginned = false;
		} else if (loginType == LOGIN_TYPE_USERNAME || loginType == LOGIN_TYPE_EMAIL || loginType == LOGIN_TYPE_MOBILE
				|| loginType == LOGIN_TYPE_IDNO) {
			loginAccount = readLoginAccount();
			loginName = readLoginName();
			loginPhone = readLoginPhone();
			userId = readLoginAuthDTO().getPublicid();

			hasLoginned = true;

			// Called after hasLoginned is set because initMsgPush returns early when hasLogin is
			// false.
			initMsgPush();
		}
	}

	/**
	 * Returns the same flag as hasLogin.
	 */
	public static boolean getUserPermission() {
		return hasLoginned;
	}

	private void saveLoginType(String strType) {
		AppGlobalHelper.setSharePref(context, PREF_LOGIN_TYPE, strType);
	}

	/**
	 * Maps the stored enum name to its integer constant, for example "Mobile" to 3; null or any
	 * other text maps to visitor. Returns the raw string, which is null when no type was ever
	 * saved.
	 */
	public String readLoginType() {
		String strLoginType = AppGlobalHelper.getSharePrefStr(context, PREF_LOGIN_TYPE);
		if (strLoginType != null) {
			if (strLoginType.equals(LoginType.UserName.toString())) {
				loginType = LOGIN_TYPE_USERNAME;
			} else if (strLoginType.equals(LoginType.Email.toString())) {
				loginType = LOGIN_TYPE_EMAIL;
			} else if (strLoginType.equals(LoginType.Mobile.toString())) {
				loginType = LOGIN_TYPE_MOBILE;
			} else if (strLoginType.equals(LoginType.IDNO.toString())) {
				loginType = LOGIN_TYPE_IDNO;
			} else {
				loginType = LOGIN_TYPE_VISITOR;
			}
		} else {
			loginType = LOGIN_TYPE_VISITOR;
		}

		return strLoginType;
	}

	public void saveUserLevel(String strLevel) {
		AppGlobalHelper.setSharePref(context, PREF_LOGIN_LEVEL, strLevel);
	}

	/**
	 * Only the exact text "l2" yields l2; a missing or any other value yields l1.
	 */
	public static UserLevel readUserLevel() {
		String strLoginLevel = AppGlobalHelper.getSharePrefStr(context, PREF_LOGIN_LEVEL);
		if (strLoginLevel != null) {
			if (UserLevel.l2.toString().equals(strLoginLevel)) {
				return UserLevel.l2;
			} else {
				return UserLevel.l1;
			}

		} else {
			return UserLevel.l1;
		}
	}
	
	/**
	 * Returns l1 when the decrypted code equals the literal 999999999, otherwise defers to the
	 * stored level.
	 */
	public static UserLevel readGFUserLevel() {
		AuthExtra authExtra = readAuthExtra();
		if (authExtra == null || "999999999".equals(authExtra.getSiTypeCode())) {
			return UserLevel.l1;
		}
		
		return readUserLevel();
	}

	/**
	 * Each value is DES-encrypted with its own constant as key and stored under the CRC32 of that
	 * constant; an exception in the first step is logged and skips saving the name as well.
	 */
	public void saveAuthExtra(AuthExtra authExtra) {
		try {
			String code = DesUtil.encrypt(authExtra.getSiTypeCode(), PREF_LOGIN_AUTHEXTRA_1);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_1), code);
			String name = DesUtil.encrypt(authExtra.getSiTypeName(), PREF_LOGIN_AUTHEXTRA_2);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_2), name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a new AuthExtra. If reading fails, its fields stay null; if decryption throws
	 * after a read, the variable still holds the stored text that was not decrypted, and that text
	 * is passed to the constructor.
	 */
	public static AuthExtra readAuthExtra() {
		String siTypeCode = null;
		String siTypeName = null;
		try {
			siTypeCode = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_1));
			siTypeCode = DesUtil.decrypt(siTypeCode, PREF_LOGIN_AUTHEXTRA_1);

			siTypeName = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_2));
			siTypeName = DesUtil.decrypt(siTypeName, PREF_LOGIN_AUTHEXTRA_2);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		AuthExtra authExtra = new AuthExtra(siTypeCode, siTypeName);
		return authExtra;
	}

	/**
	 * 保存用户登录在后台时所用的唯一标志
	 * */
	private void saveLoginAccount(String loginAccount) {
		// The memory field is updated before encryption, so it holds the account even when
		// persisting fails.
		LoginModel.loginAccount = loginAccount;
		try {
			String strLoginAccountEncrypted = DesUtil.encrypt(loginAccount, PREF_LOGIN_USERACC);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERACC), strLoginAccountEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears both the memory field and the hashed preference entry.
	 */
	private void removeLoginAccount() {
		loginAccount = null;
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERACC));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when reading throws, or the stored text without decryption when only the
	 * decrypt step throws.
	 */
	public String readLoginAccount() {
		String strLoginAccount = null;
		try {
			strLoginAccount = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_USERACC));
			strLoginAccount = DesUtil.decrypt(strLoginAccount, PREF_LOGIN_USERACC);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strLoginAccount;
	}

	/**
	 * Follows the same order as saveLoginAccount: memory first, then the encrypted preference
	 * under the hashed key.
	 */
	private void saveLoginName(String strLoginName) {
		LoginModel.loginName = strLoginName;
		try {
			String strLoginNameEncrypted = DesUtil.encrypt(strLoginName, PREF_LOGIN_USERNAME);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERNAME), strLoginNameEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void removeLoginName() {
		loginName = null;
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERNAME));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readLoginName() {
		String strLoginName = null;
		try {
			strLoginName = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_USERNAME));
			strLoginName = DesUtil.decrypt(strLoginName, PREF_LOGIN_USERNAME);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strLoginName;
	}

	/**
	 * Public, unlike the other save methods for identity fields, so callers outside this class can
	 * update the phone by itself.
	 */
	public void saveLoginPhone(String strLoginPhone) {
		LoginModel.loginPhone = strLoginPhone;
		try {
			String strLoginPhoneEncrypted = DesUtil.encrypt(strLoginPhone, PREF_LOGIN_PHONE);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_PHONE), strLoginPhoneEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void removeLoginPhone() {
		loginPhone = null;
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_PHONE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a failed decryption this returns the stored, still-encrypted text rather than null, the
	 * same as readLoginName.
	 */
	public String readLoginPhone() {
		String strLoginPhone = null;
		try {
			strLoginPhone = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_PHONE));
			strLoginPhone = DesUtil.decrypt(strLoginPhone, PREF_LOGIN_PHONE);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strLoginPhone;
	}

	/**
	 * Stored as an int; only 1 counts as true, so any other stored value yields false.
	 */
	private boolean readLoginAuto() {
		return AppGlobalHelper.getSharePrefInt(context, PREF_LOGIN_AUTO) == 1;
	}

	private void saveLoginAuto(boolean loginAuto) {
		AppGlobalHelper.setSharePref(context, PREF_LOGIN_AUTO, loginAuto ? 1 : 0);
	}

	/**
	 * 如果保存了自动登录状态则恢复登录状态，否则置为登录失败
	 * */
	public void refreshLoginForStart() {

		if (!readLoginAuto() || readLoginType() == null || LoginType.Visitor.toString().equals(readLoginType())
				|| readLoginAuthDTO() == null) {
			setLoginFailed();
		} else {
			restoreLoginStatus();
		}
	}

	/*-------------------------------认证信息存取----------------------------------------*/

	public void saveLoginAuthDTO(AuthDTO authDto) {
		// userId follows the DTO, becoming null when logout passes null; the JSON goes under the
		// hashed key without DES encryption.
		userId = authDto != null ? authDto.getPublicid() : null;
		try {
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_AUTHDTO), JsonUtil.encode(authDto));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored or decoding fails; refreshLoginForStart and logout
	 * depend on that null.
	 */
	public static AuthDTO readLoginAuthDTO() {
		String strLoginAuto = null;
		try {
			strLoginAuto = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_AUTHDTO));
			if (strLoginAuto == null) {
				return null;
			}
			AuthDTO authDto = JsonUtil.decode(strLoginAuto, AuthDTO.class);
			return authDto;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存登录的账号User信息
	 *
	 * @param User
	 *            登录账号信息
	 * */
	public void saveBaseUserGF(User User) {
		try {
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERGF), JsonUtil.encode(User));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取 保存登录的账号User信息
	 */
	public static User readBaseUserGF() {
		String strLoginUser = null;
		try {
			strLoginUser = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_USERGF));
			if (strLoginUser == null) {
				return null;
			}
			User User = JsonUtil.decode(strLoginUser, User.class);
			return User;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*---------------------------------登录接口------------------------------------------------*/

	/**
	 * 从后台获取登录信息
	 *
	 * @param acc
	 *            账号
	 * @param password
	 *            密码
	 * */
	public void doLoginBackend(final String acc, String password) {
		AccountUnify accountUnify = new NRestAdapter<AccountUnify>(context, HttpHelper.loadBaseHttpUrl(context),
				AccountUnify.class).create();
		if (accountUnify == null) {
			setLoginFailed();
			return;
		}

		// On success, builds an AuthDTO from the token fields and always records the login type as
		// IDNO with auto-login on.
		accountUnify.login(acc, password, new NCallback<LoginResponseData>(context, LoginResponseData.class) {

			@Override
			public void onSuccess(int statusCode, List<Header> headers, LoginResponseData response) {
				if (response != null) {
					LoginData loginData = response.getLoginData();
					AuthDTO authDto = new AuthDTO();
					authDto.setFine(true);
					authDto.setExpires(loginData.getExpires_in());
					authDto.setRefreshToken(loginData.getRefresh_token());
					authDto.setToken(loginData.getAccess_token());
					authDto.setPublicid(response.getUid());
					AuthExtra authExtra = new AuthExtra(response.getSiTypeCode(), response.getSiTypeName());

					// A userLevel of exactly "1" maps to "l2"; "0", null or anything else maps to
					// "l1".
					LoginModel.Instance(context).setLoginInfo(LoginType.IDNO.toString(),
							"1".equals(response.getUserLevel()) ? "l2" : "l1", authExtra, acc, true, authDto,
							loginData.getUser());
					// Runs after setLoginInfo so that hasLogin is already true when initMsgPush
					// checks it.
					saveHistory(acc);
					saveExtInfo(response.getComMemberInfo());
					initMsgPush();

					// Tells listening screens that a login finished; NEW_TASK is added because the
					// context need not be an activity.
					Intent intent = new Intent();
					intent.setAction("MAINACTIVITY_LOGIN_ACTION");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.sendBroadcast(intent);

					// Uses a per-user key, for example "GUIDE_42" for uid 42, so the gesture guide
					// opens only on that user's first login here.
					if (AppGlobalHelper.getSharePrefInt(context, "GUIDE_" + response.getUid()) == 0) {
						AppGlobalHelper.setSharePref(context, "GUIDE_" + response.getUid(), 1);

						Intent intent1 = new Intent();
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.setClass(context, GestureGuideActivity.class);
						context.startActivity(intent1);
					}
				} else {
					// A null response only shows a toast; the session state is left as it was.
					Toast.makeText(context, context.getResources().getString(R.string.activity_login_login_error),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message,
					Throwable error) {

				// Shows a toast, logs the message and resets the whole session through
				// setLoginFailed.
				Toast.makeText(context, context.getResources().getString(R.string.activity_login_not_success),
						Toast.LENGTH_LONG).show();
				LogUtil.e(LoginModel.class, message);
				setLoginFailed();

			}
		});
	}

	/**
	 * History is a comma-terminated list with the newest account first. For example, "b,a," with
	 * account "a" loses "a," to become "b," and then becomes "a,b,".
	 */
	public void saveHistory(String account) {

		String strHistory = AppGlobalHelper.getSharePrefStr(context, PREF_HISTORY);
		if (strHistory == null) {
			strHistory = "";
		}
		if (strHistory.contains(account + ",")) {
			strHistory = strHistory.replace(account + ",", "");
		}

		StringBuilder sbHistory = new StringBuilder(strHistory);
		sbHistory.insert(0, account + ",");

		AppGlobalHelper.setSharePref(context, PREF_HISTORY, sbHistory.toString());
	}

	/**
	 * A null value is replaced by a default with entAuth false, so a later read finds a stored
	 * object.
	 */
	public void saveExtInfo(ComMemberInfo extInfo) {
		try {
			if (extInfo == null) {
				extInfo = new ComMemberInfo();
				extInfo.setEntAuth(false);
			}

			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_EXT), JsonUtil.encode(extInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null; a missing, undecodable or null-decoded value yields a default with
	 * entAuth false.
	 */
	public ComMemberInfo getExtInfo() {
		String strLoginAuto = null;
		try {
			strLoginAuto = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_EXT));
			if (strLoginAuto == null) {
				ComMemberInfo extInfo = new ComMemberInfo();
				extInfo.setEntAuth(false);
				return extInfo;
			}
			ComMemberInfo authDto = JsonUtil.decode(strLoginAuto, ComMemberInfo.class);

			if (authDto != null) {
				return authDto;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ComMemberInfo extInfo = new ComMemberInfo();
		extInfo.setEntAuth(false);
		return extInfo;
	}

	private void removeExtInfo() {
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_EXT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while the top activity's class name contains InitialActivity; otherwise it
	 * starts the unified login.
	 */
	public void startLoginActivity() {
		if (getRunningActivityName(context).contains("InitialActivity")) {
			return;
		}
		LoginManager.startUnionLogin(context);
	}

	/**
	 * Needs a login and an open network. A cached push id is sent directly; otherwise the
	 * registration id is used as the alias, and once the alias callback runs it is cached and
	 * sent.
	 */
	public void initMsgPush() {
		if (!hasLogin()) {
			return;
		}
		if (!NetworkUtil.isOpenNetwork(context)) {
			return;
		}
		final String jPushId = AppGlobalHelper.getSharePrefStr(context, PREF_JPUSH_ID);
		if (!StrUtil.isEmpty(jPushId)) {
			sendIdToServer(jPushId);
		} else {
			final String id = JPushInterface.getRegistrationID(context);
			JPushInterface.setAlias(context, id, new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					// The result code is not checked, so the id is cached and sent whatever code
					// the callback reports.
					AppGlobalHelper.setSharePref(context, PREF_JPUSH_ID, id);
					sendIdToServer(id);
				}
			});

		}
	}

	/**
	 * Binds the device's IMEI or UUID to the push id; the result is only logged.
	 */
	private void sendIdToServer(String id) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		PushHelper.PushInterface pushInterface = new NRestAdapter<PushHelper.PushInterface>(context,
				HttpHelper.loadBaseHttpUrl(context), PushHelper.PushInterface.class).setCookie(cookieStore).create();
		if (pushInterface == null) {
			return;
		}
		pushInterface.bindPhone(NetworkUtil.getIMEIOrUuid(context), id, new NCallback<String>(context, String.class) {

			@Override
			public void onSuccess(int statusCode, List<Header> headers, String response) {
				if (response.equals("OK")) {
					LogUtil.d(InitialActivity.class, "init PUSH OK");
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message,
					Throwable error) {
				LogUtil.e(InitialActivity.class, message);
			}
		});
	}

	/**
	 * Asks the server to unbind this device; both callbacks are empty, so any outcome is ignored.
	 */
	public void unbindPhone() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		PushHelper.PushInterface pushInterface = new NRestAdapter<PushHelper.PushInterface>(context,
				HttpHelper.loadBaseHttpUrl(context), PushHelper.PushInterface.class).setCookie(cookieStore).create();
		if (pushInterface == null) {
			return;
		}
		pushInterface.unbindPhone(new NoKickCallback<String>(context, String.class) {

			@Override
			public void onSuccess(int statusCode, List<Header> headers, String response) {
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String message,
					Throwable error) {
			}
		});
	}

	/**
	 * Reads the class name of the top activity in the first running task returned by
	 * getRunningTasks(1).
	 */
	private String getRunningActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		return runningActivity;
	}

	/**
	 * Clears caches, marks the type as Visitor, removes the identity fields and extra info, and
	 * turns auto-login off. The level, AuthExtra, stored User and history are left in place.
	 */
	public void logout() {
		// 清除登录信息以及缓存
		clearCache();
		saveLoginType(LoginType.Visitor.toString());
		removeLoginAccount();
		removeLoginName();
		removeLoginPhone();
		removeExtInfo();
		saveLoginAuto(false);
		// The DTO is read before saveLoginAuthDTO(null) overwrites it, so its token is still
		// available to build the cookies to remove.
		AuthDTO authDto = readLoginAuthDTO();
		if (authDto != null) {
			saveLoginAuthDTO(null);
			URI uri;
			try {
				uri = new URI(HttpHelper.loadPassportHttpUrl(context));
				// Removes the token cookie for the passport, base and store URIs.
				cookieStore.remove(uri, new HttpCookie(COOKIE_TOKEN, authDto.getToken()));
				URI baseUri = new URI(HttpHelper.loadBaseHttpUrl(context));
				cookieStore.remove(baseUri, new HttpCookie(COOKIE_TOKEN, authDto.getToken()));
				URI storeUri = new URI(HttpHelper.loadStoreHttpUrl(context));
				cookieStore.remove(storeUri, new HttpCookie(COOKIE_TOKEN, authDto.getToken()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		// The flag is cleared before the logout broadcast, so receivers already see hasLogin as
		// false.
		hasLoginned = false;
		Intent intent = new Intent();
		intent.setAction("MAINACTIVITY_LOGOUT_ACTION");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.sendBroadcast(intent);
	}

	/*-------------------------登录人员信息存取-------------------------*/

	public static void setPersonInfo(PersonInfo personInfo) {
		try {
			String encode = Base64.encodeToString(JsonUtil.encode(personInfo).toString().getBytes(), Base64.DEFAULT);

			SharedPreferencesUtils.getInstance().setValue(context, "personInfo", encode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses setPersonInfo; a JSON decode failure is logged as a warning and yields null.
	 */
	public static PersonInfo getPersonInfo() {
		String entoderStr = SharedPreferencesUtils.getInstance().getStringValue(context, "personInfo");
		String result = new String(Base64.decode(entoderStr, Base64.DEFAULT));
		PersonInfo personInfo = null;
		try {
			personInfo = JsonUtil.decode(result, PersonInfo.class);
		} catch (Exception e) {
			LogUtil.w("w", e.getMessage());
		}
		return personInfo;
	}

	/**
	 * Returns null when no User is stored. Only the first associated person is copied, companies
	 * and apps are set to null, and the token type is fixed to "bearer".
	 */
	public static PersonInfo transferUserToPersonInfo() {
		User user = readBaseUserGF();
		if (user == null) {
			return null;
		}
		BaseUserForcz baseUserForcz = user.getCzUser();
		PersonInfo personInfo = new PersonInfo();
		personInfo.setAccount(user.getAccount());
		personInfo.setName(user.getUsername());
		personInfo.setEmail(user.getEmail());
		personInfo.setMobile(user.getPhone());
		personInfo.setIdNumber(user.getIdNumber());
		if (baseUserForcz != null && baseUserForcz.getAssociatedPersons() != null
				&& baseUserForcz.getAssociatedPersons().size() > 0) {
			BaseUserForczPerson forczPerson = baseUserForcz.getAssociatedPersons().get(0);
			PersonInfo.AssociatedPerson associatedPerson = new PersonInfo.AssociatedPerson();
			associatedPerson.setId(Long.valueOf(forczPerson.getId()));
			associatedPerson.setName(forczPerson.getName());
			associatedPerson.setPersonNumber(forczPerson.getPersonNumber());
			List<PersonInfo.AssociatedPerson> associatedPersonList = new ArrayList<PersonInfo.AssociatedPerson>();
			associatedPersonList.add(associatedPerson);
			personInfo.setAssociatedPersons(associatedPersonList);
		} else {
			personInfo.setAssociatedPersons(null);
		}
		personInfo.setAssociatedCompanys(null);
		personInfo.setApps(null);
		personInfo.setUserType(baseUserForcz != null ? baseUserForcz.getUserType() : null);
		personInfo.setHeadImgUrl(baseUserForcz != null ? baseUserForcz.getHeadImgUrl() : null);
		// With no cz user, String.valueOf receives null and the stored text becomes "null".
		personInfo.setHasRealNameAuth(
				String.valueOf(baseUserForcz != null ? baseUserForcz.getHasRealNameAuth() : null));
		personInfo.setOrganization(baseUserForcz != null ? baseUserForcz.getOrganization() : null);
		personInfo.setMainCompanyNumber(baseUserForcz != null ? baseUserForcz.getMainCompanyNumber() : null);
		personInfo.setToken_type("bearer");
		return personInfo;
	}
}
