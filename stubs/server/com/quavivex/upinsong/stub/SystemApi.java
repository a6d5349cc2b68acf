package com.quavivex.upinsong.stub;

import com.obmemex.android.ups.back.CheckVersionBack;
import com.obmemex.android.ups.back.DynamicMessageBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.system.LoginBack;
import com.quavivex.upinsong.stub.ShopServer.Request;
import com.quavivex.upinsong.stub.ShopState.User;
import com.quavivex.upinsong.stub.ShopState.Version;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): versions, counters and the
 * session, /checkVersion, /versionHistory, /dynamicMessage, /login, /logout.
 */
public class SystemApi {
	private final ShopServer server;

	public SystemApi(ShopServer server) {
		this.server = server;
		server.route("/checkVersion", this::checkVersion);
		server.route("/versionHistory", this::versionHistory);
		server.route("/dynamicMessage", this::dynamicMessage);
		server.route("/login", this::login);
		server.route("/logout", this::logout);
	}

	private CheckVersionBack checkVersion(Request request) {
		Version latest = versionHistory(request).get(0);
		CheckVersionBack back = new CheckVersionBack();
		back.setMinimumVersionCode(server.state.minimumVersionCode);
		back.setLatestVersionCode(latest.versionCode);
		back.setLatestVersionName(latest.versionName);
		back.setLatestVersionDecp(latest.decp);
		back.setLatestVersionUrl(server.url() + "apk/upinsong-" + latest.versionName + ".apk");
		return back;
	}

	/** The versions, newest first (the client's VersionHistory has no members, so the state's own objects are written). */
	private List<Version> versionHistory(Request request) {
		List<Version> versions = new ArrayList<Version>(server.state.versions);
		versions.sort(Comparator.comparingInt((Version version) -> version.versionCode).reversed());
		return versions;
	}

	private DynamicMessageBack dynamicMessage(Request request) {
		DynamicMessageBack back = new DynamicMessageBack();
		back.setPushMsgCount(request.needUser().unreadMessages());
		back.setCartProductNum(request.needUser().cartNumber());
		return back;
	}

	/** The account is the phone or the user name; the password arrives hashed as stored. */
	private LoginBack login(Request request) {
		LoginBack back = new LoginBack();
		for (User user : server.state.users) {
			if ((request.param("account").equals(user.phone) || request.param("account").equals(user.userName)) && request.param("password").equals(user.password)) {
				user.token = UUID.randomUUID().toString();
				back.setStatus(1);
				back.setToken(user.token);
				return back;
			}
		}
		back.setMessage("账号或密码错误");
		return back;
	}

	private StatusBack logout(Request request) {
		if (request.user != null) {
			request.user.token = null;
		}
		StatusBack back = new StatusBack();
		back.setStatus(1);
		return back;
	}
}
