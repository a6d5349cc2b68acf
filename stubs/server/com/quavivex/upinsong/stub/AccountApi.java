package com.quavivex.upinsong.stub;

import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.common.ChangeTokenStatusBack;
import com.obmemex.android.ups.back.product.ProductSimpleInfo;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.obmemex.android.ups.back.system.ImageUploadBack;
import com.obmemex.android.ups.back.user.MyInfoBack;
import com.obmemex.android.ups.back.user.UserDetailBack;
import com.obmemex.android.ups.model.user.UnfinishedOrderItem;
import com.quavivex.upinsong.stub.ShopServer.Request;
import com.quavivex.upinsong.stub.ShopState.Captcha;
import com.quavivex.upinsong.stub.ShopState.Coupon;
import com.quavivex.upinsong.stub.ShopState.Order;
import com.quavivex.upinsong.stub.ShopState.OrderLine;
import com.quavivex.upinsong.stub.ShopState.User;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): accounts: captchas, register,
 * passwords, phone, user details, the "My" page. Captcha codes go out by SMS, an outside service: here each code is
 * written to the log (System.out) and kept in the state's captchas, accepted for SECONDS from its sending.
 */
public class AccountApi {
	/** How long a captcha code is accepted (the answer's "second", the screens' countdown). */
	private static final int SECONDS = 60;
	private final ShopServer server;
	private final Random random = new Random();

	public AccountApi(ShopServer server) {
		this.server = server;
		server.route("/getCaptcha4Register",
				request -> user(request.param("account")) != null ? status(-1, "该手机号已注册") : captcha(request, "register"));
		server.route("/register", this::register);
		server.route("/getCaptcha4FindPwd",
				request -> user(request.param("account")) == null ? status(0, "该手机号未注册") : captcha(request, "findPwd"));
		server.route("/findPwd", this::findPwd);
		server.route("/updatePassword", this::updatePassword);
		server.route("/getCaptcha4UpPhone", this::getCaptcha4UpPhone);
		server.route("/updatePhone", this::updatePhone);
		server.route("/imageUpload", this::imageUpload);
		server.route("/user/detail", this::userDetail);
		server.route("/user/update", this::userUpdate);
		server.route("/user/myInfo", this::myInfo);
	}

	/** The account with this phone or user name (what /login accepts), or null. */
	private User user(String account) {
		for (User user : server.state.users) {
			if (account.equals(user.phone) || account.equals(user.userName)) {
				return user;
			}
		}
		return null;
	}

	private static StatusBack status(int status, String message) {
		StatusBack back = new StatusBack();
		back.setStatus(status);
		back.setMessage(message);
		return back;
	}

	/** Sends a new code to the request's account by "SMS" (the log), replacing an earlier one for the same purpose. */
	private GetCaptchaBack captcha(Request request, String purpose) {
		Captcha captcha = new Captcha();
		captcha.account = request.param("account");
		captcha.purpose = purpose;
		captcha.code = String.format("%06d", random.nextInt(1000000));
		captcha.time = System.currentTimeMillis();
		server.state.captchas.removeIf(old -> old.account.equals(captcha.account) && old.purpose.equals(purpose));
		server.state.captchas.add(captcha);
		System.out.println("SMS to " + captcha.account + ": 优品送校验码 " + captcha.code + " (" + purpose + ", " + SECONDS + "秒内有效)");
		GetCaptchaBack back = new GetCaptchaBack();
		back.setStatus(1);
		back.setSecond(SECONDS);
		return back;
	}

	/** Uses up the request's captcha if it is the code sent to the account for this purpose and still valid. */
	private boolean useCaptcha(Request request, String purpose) {
		long since = System.currentTimeMillis() - SECONDS * 1000L;
		return server.state.captchas.removeIf(captcha -> captcha.account.equals(request.param("account")) && captcha.purpose.equals(purpose)
				&& captcha.code.equals(request.param("captcha")) && captcha.time > since);
	}

	private StatusBack register(Request request) {
		if (user(request.param("account")) != null) {
			return status(-1, "该手机号已注册");
		}
		if (user(request.param("userName")) != null) {
			return status(0, "用户名已存在");
		}
		if (!useCaptcha(request, "register")) {
			return status(0, "短信校验码错误");
		}
		User user = new User();
		user.id = server.state.nextId++;
		user.phone = request.param("account");
		user.userName = request.param("userName");
		user.nickName = user.userName;
		user.password = request.param("password");
		user.gender = 2;
		server.state.users.add(user);
		return status(1, null);
	}

	private StatusBack findPwd(Request request) {
		User user = user(request.param("account"));
		if (user == null) {
			return status(0, "该手机号未注册");
		}
		if (!useCaptcha(request, "findPwd")) {
			return status(0, "短信校验码错误");
		}
		user.password = request.param("password");
		return status(1, null);
	}

	/** A new token replaces the old one (the client's NetHandler keeps it). */
	private StatusBack updatePassword(Request request) {
		User user = request.needUser();
		if (!user.password.equals(request.param("password"))) {
			return status(0, "旧密码错误");
		}
		user.password = request.param("newPassword");
		user.token = UUID.randomUUID().toString();
		ChangeTokenStatusBack back = new ChangeTokenStatusBack();
		back.setStatus(1);
		back.setToken(user.token);
		return back;
	}

	/** The code goes to the new phone (account) once the user's password is right. */
	private StatusBack getCaptcha4UpPhone(Request request) {
		if (!request.needUser().password.equals(request.param("password"))) {
			return status(0, "密码错误");
		}
		return user(request.param("account")) != null ? status(0, "该手机号已注册") : captcha(request, "upPhone");
	}

	private StatusBack updatePhone(Request request) {
		User user = request.needUser();
		if (!useCaptcha(request, "upPhone")) {
			return status(0, "短信校验码错误");
		}
		user.phone = request.param("account");
		return status(1, null);
	}

	private StatusBack imageUpload(Request request) {
		request.needUser();
		byte[] image = request.part("image");
		if (image == null) {
			return status(0, "没有图片");
		}
		String name = "upload/" + server.state.nextId++;
		server.state.images.put(name, image);
		ImageUploadBack back = new ImageUploadBack();
		back.setStatus(1);
		back.setImageId(name);
		back.setImageUrl(server.img(name));
		return back;
	}

	private UserDetailBack userDetail(Request request) {
		User user = request.needUser();
		UserDetailBack back = new UserDetailBack();
		back.setAccount(user.userName);
		back.setBirthday(user.birthday);
		back.setFigure(user.figure == null ? null : server.img(user.figure));
		back.setGender(user.gender);
		return back;
	}

	/** type 1 figure (an uploaded image's id), 2 gender, 3 birthday (the app sends yyyy/MM/dd; kept as yyyy-MM-dd), 4 nickName. */
	private StatusBack userUpdate(Request request) {
		User user = request.needUser();
		switch (request.intParam("type")) {
		case 1:
			if (!server.state.images.containsKey(request.param("figure"))) {
				return status(0, "头像图片不存在");
			}
			user.figure = request.param("figure");
			break;
		case 2:
			user.gender = request.intParam("gender");
			break;
		case 3:
			try {
				user.birthday = LocalDate.parse(request.param("birthday").replace('/', '-')).toString();
			} catch (DateTimeParseException e) {
				return status(0, "生日格式错误");
			}
			break;
		case 4:
			user.nickName = request.param("nickName");
			break;
		}
		return status(1, null);
	}

	/** Unfinished orders: states 1 待付款, 2 处理中, 3 配送中, newest first; unused coupons not expired. */
	private MyInfoBack myInfo(Request request) {
		User user = request.needUser();
		MyInfoBack back = new MyInfoBack();
		back.setFigure(user.figure == null ? null : server.img(user.figure));
		back.setNickName(user.nickName);
		back.setPhone(user.phone);
		back.setUbeanNum(user.ubeans);
		back.setHasUnreadMessage(user.unreadMessages() > 0 ? 1 : 0);
		int coupons = 0;
		for (Coupon coupon : user.coupons) {
			coupons += coupon.state == 0 && coupon.endTime.after(new Date()) ? 1 : 0;
		}
		back.setCouponNum(coupons);
		List<UnfinishedOrderItem> unfinished = new ArrayList<UnfinishedOrderItem>();
		for (Order order : server.state.orders) {
			if (order.userId != user.id || order.deleted) {
				continue;
			}
			if (order.state >= 1 && order.state <= 3) {
				UnfinishedOrderItem item = new UnfinishedOrderItem();
				item.setOrderId(order.id);
				item.setState(order.state);
				item.setList(new ArrayList<ProductSimpleInfo>());
				for (OrderLine line : order.lines) {
					ProductSimpleInfo product = new ProductSimpleInfo();
					product.setImage(server.img(line.image));
					item.getList().add(product);
				}
				unfinished.add(0, item);
			} else if (order.state == 4 && !order.commented) {
				back.setHasOrderNotComment(1);
			}
		}
		back.setUnfinishedOrdersCount(unfinished.size());
		back.setUnfinishedOrders(unfinished);
		return back;
	}
}
