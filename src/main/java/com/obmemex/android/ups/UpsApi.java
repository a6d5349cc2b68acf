/*
 * Typed client methods for a remote API reached by paths under a base URL, grouped by area into
 * nine inner objects that one UpsApi instance exposes as final fields. Every method follows the
 * same path: it copies its arguments into a command object when there is a payload, then builds an
 * ApiRequest from the callback's request id, a path, a TokenType mode, a response type descriptor
 * and that payload. It passes the request and the same callback to the inherited asynApi. Nothing
 * is returned, so results reach the caller only through the ApiCallBack. The inner classes are
 * non-static, so all groups share the base URL, check handler, token and connection settings given
 * to the superclass constructor. No method here checks its arguments or keeps state between calls,
 * so call order is left to the caller.
 */
package com.obmemex.android.ups;

import com.obmemex.android.apilib.ApiBaseActivity;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.apilib.ApiRequest;
import com.obmemex.android.apilib.ApiUtil;
import com.obmemex.android.apilib.IPreCheck;
import com.obmemex.android.apilib.TokenType;
import com.obmemex.android.ups.back.CheckVersionBack;
import com.obmemex.android.ups.back.DynamicMessageBack;
import com.obmemex.android.ups.back.IndexBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.cart.CartListBack;
import com.obmemex.android.ups.back.comment.CommentListBack;
import com.obmemex.android.ups.back.common.ChangeTokenStatusBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.favorite.CancelFavoriteBack;
import com.obmemex.android.ups.back.favorite.FavoriteListBack;
import com.obmemex.android.ups.back.msg.MessageListBack;
import com.obmemex.android.ups.back.msg.MyMessageBack;
import com.obmemex.android.ups.back.order.OrderConfirmBack;
import com.obmemex.android.ups.back.order.OrderDetailBack;
import com.obmemex.android.ups.back.order.OrderListBack;
import com.obmemex.android.ups.back.order.OrderProductsListBack;
import com.obmemex.android.ups.back.order.OrderSaveBack;
import com.obmemex.android.ups.back.product.CategoryListBack;
import com.obmemex.android.ups.back.product.HotSearchKeywordBack;
import com.obmemex.android.ups.back.product.NewProductListBack;
import com.obmemex.android.ups.back.product.ProductDetailBack;
import com.obmemex.android.ups.back.product.SaleDayListBack;
import com.obmemex.android.ups.back.product.SaleProductListBack;
import com.obmemex.android.ups.back.product.SearchListBack;
import com.obmemex.android.ups.back.product.SelectedListBack;
import com.obmemex.android.ups.back.product.TipListBack;
import com.obmemex.android.ups.back.store.StoreListBack;
import com.obmemex.android.ups.back.store.StoreRefreshBack;
import com.obmemex.android.ups.back.system.GetCaptchaBack;
import com.obmemex.android.ups.back.system.ImageUploadBack;
import com.obmemex.android.ups.back.system.LoginBack;
import com.obmemex.android.ups.back.user.AddressAddBack;
import com.obmemex.android.ups.back.user.AddressListBack;
import com.obmemex.android.ups.back.user.CouponListBack;
import com.obmemex.android.ups.back.user.MyInfoBack;
import com.obmemex.android.ups.back.user.UbeanRecordListBack;
import com.obmemex.android.ups.back.user.UnitListBack;
import com.obmemex.android.ups.back.user.UserDetailBack;
import com.obmemex.android.ups.command.BaseDeviceTypeCommand;
import com.obmemex.android.ups.command.BasePageCommand;
import com.obmemex.android.ups.command.IndexCommand;
import com.obmemex.android.ups.command.LonAndLatCommand;
import com.obmemex.android.ups.command.UpdatePhoneCommand;
import com.obmemex.android.ups.command.cart.CartDeleteCommand;
import com.obmemex.android.ups.command.cart.CartListCommand;
import com.obmemex.android.ups.command.cart.CartMoveToFavCommand;
import com.obmemex.android.ups.command.cart.CartUpdateNumCommand;
import com.obmemex.android.ups.command.comment.CommentAddCommand;
import com.obmemex.android.ups.command.comment.CommentListCommand;
import com.obmemex.android.ups.command.favorite.AddFavoriteCommand;
import com.obmemex.android.ups.command.favorite.CancelFavoriteCommand;
import com.obmemex.android.ups.command.favorite.FavoriteListCommand;
import com.obmemex.android.ups.command.order.OrderCancelCommand;
import com.obmemex.android.ups.command.order.OrderConfirmCommand;
import com.obmemex.android.ups.command.order.OrderDetailCommand;
import com.obmemex.android.ups.command.order.OrderListCommand;
import com.obmemex.android.ups.command.order.OrderProductsListCommand;
import com.obmemex.android.ups.command.order.OrderRecycleCommand;
import com.obmemex.android.ups.command.order.OrderSaveCommand;
import com.obmemex.android.ups.command.product.BarcodeListCommand;
import com.obmemex.android.ups.command.product.CategoryListCommand;
import com.obmemex.android.ups.command.product.NewProductListCommand;
import com.obmemex.android.ups.command.product.ProductDetailCommand;
import com.obmemex.android.ups.command.product.SaleDayListCommand;
import com.obmemex.android.ups.command.product.SaleProductListCommand;
import com.obmemex.android.ups.command.product.SearchListCommand;
import com.obmemex.android.ups.command.product.SelectedListCommand;
import com.obmemex.android.ups.command.product.WordsTipCommand;
import com.obmemex.android.ups.command.push.PushDetailCommand;
import com.obmemex.android.ups.command.system.AddFeedbackCommand;
import com.obmemex.android.ups.command.system.FindPwdCommand;
import com.obmemex.android.ups.command.system.GetRegisterCaptchaCommand;
import com.obmemex.android.ups.command.system.GetUpPhoneCaptchaCommand;
import com.obmemex.android.ups.command.system.LoginCommand;
import com.obmemex.android.ups.command.system.RegisterCommand;
import com.obmemex.android.ups.command.system.UpdatePasswordCommand;
import com.obmemex.android.ups.command.user.AddressAddCommand;
import com.obmemex.android.ups.command.user.AddressDeleteCommand;
import com.obmemex.android.ups.command.user.AddressListCommand;
import com.obmemex.android.ups.command.user.AddressToDefaultCommand;
import com.obmemex.android.ups.command.user.AddressUpdateCommand;
import com.obmemex.android.ups.command.user.CouponListCommand;
import com.obmemex.android.ups.command.user.UbeanRecordListCommand;
import com.obmemex.android.ups.command.user.UnitListCommand;
import com.obmemex.android.ups.command.user.UserUpdateCommand;
import com.obmemex.android.ups.model.msg.DeliveryNoticeInfo;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
import com.obmemex.android.ups.model.system.VersionHistory;

import java.util.List;

/**
 * Inherits asynApi from ApiBaseActivity, and every request in the nested groups goes through it;
 * this class adds no request logic of its own beyond building ApiRequest values.
 */
public class UpsApi extends ApiBaseActivity {

    /**
     * One object per API area, created once in the constructor and never reassigned; each is an
     * inner instance bound to this UpsApi, so calls through it use this instance's settings and
     * token.
     */
    public final System system;
    public final User user;
    public final Store store;
    public final Product product;
    public final Cart cart;
    public final Order order;
    public final Favorite favorite;
    public final Message message;
    public final Push push;

    /**
     * The connection parameters are fixed inside this call, so changing thread count, encoding or
     * timeouts means editing the super call, not the callers; only the base URL, check handler and
     * token come from outside.
     */
    public UpsApi(String baseApiUrl,
                  IPreCheck checkHandler,
                  String token) {
        // 2 request threads, UTF-8 encoding, 15s connect and 30s socket timeouts
        super(baseApiUrl,
                checkHandler,
                2,
                "UTF-8",
                15000,
                30000,
                token);

        // The groups are created only after super(...) returns, as Java requires, so the inherited
        // request machinery already holds the URL, handler and token before any group can issue a
        // call.
        system = new UpsApi.System();
        user = new UpsApi.User();
        store = new UpsApi.Store();
        product = new UpsApi.Product();
        cart = new UpsApi.Cart();
        order = new UpsApi.Order();
        favorite = new UpsApi.Favorite();
        message = new UpsApi.Message();
        push = new UpsApi.Push();
    }

    /**
     * Inside UpsApi the simple name System refers to this nested class, so any code in this file
     * that needs java.lang.System must use the fully qualified name.
     */
    public class System {

        /**
         * Sends account, password, device type and device token in a LoginCommand; this is the
         * only request tagged TokenType.GET, just as logout is the only REMOVE and updatePassword
         * the only CHANGE.
         */
        public void login(String account, String password, int deviceType, String deviceToken, ApiCallBack<LoginBack> callBack) {
            LoginCommand data = new LoginCommand();
            data.setAccount(account);
            data.setPassword(password);
            data.setDeviceType(deviceType);
            data.setDeviceToken(deviceToken);
            // callBack.getRequestId() is evaluated before asynApi runs, so a null callback throws
            // NullPointerException here and no request is issued; every method in these groups
            // reads the request id the same way.
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/login", TokenType.GET, ApiUtil.getJavaType(LoginBack.class), data), callBack);
        }

        /**
         * Carries no command object, only the path, the REMOVE token mode and a StatusBack
         * response type.
         */
        public void logout(ApiCallBack<StatusBack> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/logout", TokenType.REMOVE, ApiUtil.getJavaType(StatusBack.class)), callBack);
        }

        /**
         * A payload-free request that needs the session token (TokenType.YES) and decodes into
         * DynamicMessageBack.
         */
        public void dynamicMessage(ApiCallBack<DynamicMessageBack> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/dynamicMessage", TokenType.YES, ApiUtil.getJavaType(DynamicMessageBack.class)), callBack);
        }

        /**
         * Requests a registration captcha with TokenType.NO, so it can be called before any login;
         * account, device and device type are copied as given.
         */
        public void getCaptcha4Register(String account, String device, int deviceType, ApiCallBack<GetCaptchaBack> callBack) {
            GetRegisterCaptchaCommand data = new GetRegisterCaptchaCommand();
            data.setAccount(account);
            data.setDevice(device);
            data.setDeviceType(deviceType);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/getCaptcha4Register", TokenType.NO, ApiUtil.getJavaType(GetCaptchaBack.class), data), callBack);
        }

        /**
         * register sends the captcha the caller got from getCaptcha4Register together with the new
         * credentials; pwsl is forwarded as an int unchanged, and the request uses TokenType.NO.
         */
        public void register(String account, String captcha, String userName, String password, int pwsl, ApiCallBack<StatusBack> callBack) {
            RegisterCommand data = new RegisterCommand();
            data.setAccount(account);
            data.setCaptcha(captcha);
            data.setUserName(userName);
            data.setPassword(password);
            data.setPwsl(pwsl);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/register", TokenType.NO, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Sends old and new password plus pwsl; the response type is ChangeTokenStatusBack rather
         * than StatusBack, matching this request's CHANGE token mode.
         */
        public void updatePassword(String password, String newPassword, int pwsl, ApiCallBack<ChangeTokenStatusBack> callBack) {
            UpdatePasswordCommand data = new UpdatePasswordCommand();
            data.setPassword(password);
            data.setNewPassword(newPassword);
            data.setPwsl(pwsl);
            // TokenType.CHANGE appears only on this request, so any handling tied to that mode in
            // the base class is reached only through updatePassword.
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/updatePassword", TokenType.CHANGE, ApiUtil.getJavaType(ChangeTokenStatusBack.class), data), callBack);
        }

        /**
         * Reuses GetRegisterCaptchaCommand with the same three fields as the registration captcha;
         * only the path differs, so changing that command class changes both requests.
         */
        public void getCaptcha4FindPwd(String account, String device, int deviceType, ApiCallBack<GetCaptchaBack> callBack) {
            GetRegisterCaptchaCommand data = new GetRegisterCaptchaCommand();
            data.setAccount(account);
            data.setDevice(device);
            data.setDeviceType(deviceType);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/getCaptcha4FindPwd", TokenType.NO, ApiUtil.getJavaType(GetCaptchaBack.class), data), callBack);
        }

        /**
         * Same shape as register but without userName, sent to /findPwd with TokenType.NO so a
         * logged-out user can reset a password.
         */
        public void findPwd(String account, String captcha, String password, int pwsl, ApiCallBack<StatusBack> callBack) {
            FindPwdCommand data = new FindPwdCommand();
            data.setAccount(account);
            data.setCaptcha(captcha);
            data.setPassword(password);
            data.setPwsl(pwsl);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/findPwd", TokenType.NO, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * content is copied as given; a null or empty string is not rejected here and goes to the
         * server in the command.
         */
        public void addFeedback(String content, ApiCallBack<StatusBack> callBack) {
            AddFeedbackCommand data = new AddFeedbackCommand();
            data.setContent(content);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/addFeedback", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Uses the ApiRequest.instance overload that takes raw image bytes, a file name, a content
         * type and the fixed "image" argument instead of a command object; the bytes array is
         * handed over without any size check.
         */
        public void imageUpload(byte[] imageBytes, String fileName, String imageType, ApiCallBack<ImageUploadBack> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/imageUpload", TokenType.YES, ApiUtil.getJavaType(ImageUploadBack.class), imageBytes, fileName, imageType, "image"), callBack);
        }

        /**
         * Convenience overload that fills in "image/pjpeg" as the content type, so
         * imageUpload(bytes, "a.jpg", cb) behaves exactly like imageUpload(bytes, "a.jpg",
         * "image/pjpeg", cb).
         */
        public void imageUpload(byte[] imageBytes, String fileName, ApiCallBack<ImageUploadBack> callBack) {
            imageUpload(imageBytes, fileName, "image/pjpeg", callBack);
        }

        /**
         * Wraps the single device type in BaseDeviceTypeCommand, the same payload versionHistory
         * sends; no token is attached.
         */
        public void checkVersion(int deviceType, ApiCallBack<CheckVersionBack> callBack) {
            BaseDeviceTypeCommand data = new BaseDeviceTypeCommand();
            data.setDeviceType(deviceType);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/checkVersion", TokenType.NO, ApiUtil.getJavaType(CheckVersionBack.class), data), callBack);
        }

        /**
         * Unlike the two other captcha requests, this one also sends the password and is tagged
         * TokenType.YES, so it is meant for an existing session.
         */
        public void getCaptcha4UpPhone(String account, String device, int deviceType, String password, ApiCallBack<GetCaptchaBack> callBack) {
            GetUpPhoneCaptchaCommand data = new GetUpPhoneCaptchaCommand();
            data.setAccount(account);
            data.setDevice(device);
            data.setDeviceType(deviceType);
            data.setPassword(password);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/getCaptcha4UpPhone", TokenType.YES, ApiUtil.getJavaType(GetCaptchaBack.class), data), callBack);
        }

        /**
         * Sends the new account value with the captcha from getCaptcha4UpPhone; no link between
         * the two calls is kept here, the caller carries the captcha across.
         */
        public void updatePhone(String account, String captcha, ApiCallBack<StatusBack> callBack) {
            UpdatePhoneCommand data = new UpdatePhoneCommand();
            data.setAccount(account);
            data.setCaptcha(captcha);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/updatePhone", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Answers with a plain List rather than a wrapper object, so the callback is typed
         * ApiCallBack<List<VersionHistory>>.
         */
        public void versionHistory(int deviceType, ApiCallBack<List<VersionHistory>> callBack) {
            BaseDeviceTypeCommand data = new BaseDeviceTypeCommand();
            data.setDeviceType(deviceType);
            // getCollectionType(List.class, VersionHistory.class) describes List<VersionHistory>,
            // the same type the callback declares; a getJavaType descriptor for VersionHistory
            // alone would not describe the list the callback expects.
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/versionHistory", TokenType.NO, ApiUtil.getCollectionType(List.class, VersionHistory.class), data), callBack);
        }

    }

    /**
     * Every request in this group is tagged TokenType.YES, so each needs the session token held by
     * the enclosing instance.
     */
    public class User {

        /**
         * Payload-free request for the current user's info, identified only by the session token.
         */
        public void userMyInfo(ApiCallBack<MyInfoBack> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/user/myInfo", TokenType.YES, ApiUtil.getJavaType(MyInfoBack.class)), callBack);
        }

        /**
         * Posts to /ubean/list rather than a /user path; start, limit and type are copied
         * unchanged, so zero or negative values reach the server as given.
         */
        public void ubeanList(int start, int limit, int type, ApiCallBack<UbeanRecordListBack> callBack) {
            UbeanRecordListCommand data = new UbeanRecordListCommand();
            data.setStart(start);
            data.setLimit(limit);
            data.setType(type);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/ubean/list", TokenType.YES, ApiUtil.getJavaType(UbeanRecordListBack.class), data), callBack);
        }

        /**
         * Paged like ubeanList, with state as the filter instead of type, sent to /coupon/list.
         */
        public void couponList(int start, int limit, int state, ApiCallBack<CouponListBack> callBack) {
            CouponListCommand data = new CouponListCommand();
            data.setStart(start);
            data.setLimit(limit);
            data.setState(state);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/coupon/list", TokenType.YES, ApiUtil.getJavaType(CouponListBack.class), data), callBack);
        }

        /**
         * Payload-free, like userMyInfo, but decodes into UserDetailBack.
         */
        public void userDetail(ApiCallBack<UserDetailBack> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/user/detail", TokenType.YES, ApiUtil.getJavaType(UserDetailBack.class)), callBack);
        }

        /**
         * All six fields are copied on every call whatever value type holds; this method does not
         * choose fields by type, so callers must pass a value for each one.
         */
        public void userUpdate(int type, String figure, int gender, String nickName, String birthday, String trueName, ApiCallBack<StatusBack> callBack) {
            UserUpdateCommand data = new UserUpdateCommand();
            data.setType(type);
            data.setFigure(figure);
            data.setGender(gender);
            data.setBirthday(birthday);
            data.setNickName(nickName);
            data.setTrueName(trueName);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/user/update", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Addresses are requested per storeId; the same user may get different lists for different
         * stores.
         */
        public void addressList(int storeId, ApiCallBack<AddressListBack> callBack) {
            AddressListCommand data = new AddressListCommand();
            data.setStoreId(storeId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/address/list", TokenType.YES, ApiUtil.getJavaType(AddressListBack.class), data), callBack);
        }

        /**
         * Despite the method name, the path is /unit/list, and the payload is only the storeId in
         * a UnitListCommand.
         */
        public void addressUnitList(int storeId, ApiCallBack<UnitListBack> callBack) {
            UnitListCommand data = new UnitListCommand();
            data.setStoreId(storeId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/unit/list", TokenType.YES, ApiUtil.getJavaType(UnitListBack.class), data), callBack);
        }

        /**
         * Creating an address is keyed by storeId and answers with AddressAddBack, while
         * addressUpdate below is keyed by addressId and answers with a plain StatusBack.
         */
        public void addressAdd(int storeId, String userName, String mobilePhone, String fixedPhone, String detailAddress, long unitId, ApiCallBack<AddressAddBack> callBack) {
            AddressAddCommand data = new AddressAddCommand();
            data.setStoreId(storeId);
            data.setUserName(userName);
            data.setMobilePhone(mobilePhone);
            data.setFixedPhone(fixedPhone);
            data.setDetailAddress(detailAddress);
            data.setUnitId(unitId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/address/add", TokenType.YES, ApiUtil.getJavaType(AddressAddBack.class), data), callBack);
        }

        /**
         * Sends the same contact fields as addressAdd but identifies the record by addressId and
         * carries no storeId.
         */
        public void addressUpdate(long addressId, String userName, String mobilePhone, String fixedPhone, String detailAddress, long unitId, ApiCallBack<StatusBack> callBack) {
            AddressUpdateCommand data = new AddressUpdateCommand();
            data.setAddressId(addressId);
            data.setUserName(userName);
            data.setMobilePhone(mobilePhone);
            data.setFixedPhone(fixedPhone);
            data.setDetailAddress(detailAddress);
            data.setUnitId(unitId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/address/update", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Only the addressId is sent; this client keeps no cached address list, so callers refresh
         * it themselves after a delete.
         */
        public void addressDelete(long addressId, ApiCallBack<StatusBack> callBack) {
            AddressDeleteCommand data = new AddressDeleteCommand();
            data.setAddressId(addressId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/address/delete", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Sends only the addressId; marking a default is left entirely to the server.
         */
        public void addressToDefault(long addressId, ApiCallBack<StatusBack> callBack) {
            AddressToDefaultCommand data = new AddressToDefaultCommand();
            data.setAddressId(addressId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/address/toDefault", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }
    }

    /**
     * Both store requests are tagged TokenType.NO and send the same LonAndLatCommand payload.
     */
    public class Store {

        /**
         * lon and lat are copied as doubles with no range check, so out-of-range or NaN
         * coordinates are sent as given.
         */
        public void storeList(double lon, double lat, ApiCallBack<StoreListBack> callBack) {
            LonAndLatCommand data = new LonAndLatCommand();
            data.setLon(lon);
            data.setLat(lat);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/store/list", TokenType.NO, ApiUtil.getJavaType(StoreListBack.class), data), callBack);
        }

        /**
         * Payload identical to storeList; only the path (/store/refresh) and the response type
         * StoreRefreshBack differ.
         */
        public void storeRefreshs(double lon, double lat, ApiCallBack<StoreRefreshBack> callBack) {
            LonAndLatCommand data = new LonAndLatCommand();
            data.setLon(lon);
            data.setLat(lat);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/store/refresh", TokenType.NO, ApiUtil.getJavaType(StoreRefreshBack.class), data), callBack);
        }

    }

    /**
     * Token modes are mixed in this group: index, detail and addComment use TokenType.YES, and
     * every other product request uses TokenType.NO.
     */
    public class Product {

        /**
         * Posts to the root /index path with store id and coordinates, and unlike the store
         * requests it needs the session token.
         */
        public void index(int storeId, double lon, double lat, ApiCallBack<IndexBack> callBack) {
            IndexCommand data = new IndexCommand();
            data.setStoreId(storeId);
            data.setLon(lon);
            data.setLat(lat);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/index", TokenType.YES, ApiUtil.getJavaType(IndexBack.class), data), callBack);
        }

        /**
         * Sends only the storeId, with no token.
         */
        public void saleDayList(int storeId, ApiCallBack<SaleDayListBack> callBack) {
            SaleDayListCommand data = new SaleDayListCommand();
            data.setStoreId(storeId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/saleDayList", TokenType.NO, ApiUtil.getJavaType(SaleDayListBack.class), data), callBack);
        }

        /**
         * Several adjacent int parameters (storeId, saleId, start, limit) mean a swapped argument
         * compiles without error, so check call sites against this order.
         */
        public void saleProductList(int storeId, int saleId, int start , int limit, ApiCallBack<SaleProductListBack> callBack) {
            SaleProductListCommand data = new SaleProductListCommand();
            data.setStoreId(storeId);
            data.setSaleId(saleId);
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/saleProductList", TokenType.NO, ApiUtil.getJavaType(SaleProductListBack.class), data), callBack);
        }

        /**
         * Nine parameters with many adjacent ints; the setters run in a different order from the
         * parameters, which has no effect since each setter writes its own field, but callers must
         * follow the signature order.
         */
        public void searchList(int storeId, int sortType, int start, int limit, int ps, int pe, String filterType, String filterCode, String query, ApiCallBack<SearchListBack> callBack) {
            SearchListCommand data = new SearchListCommand();
            data.setStoreId(storeId);
            data.setSortType(sortType);
            data.setStart(start);
            data.setLimit(limit);
            data.setFilterType(filterType);
            data.setFilterCode(filterCode);
            data.setPs(ps);
            data.setPe(pe);
            data.setQuery(query);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/search/searchList", TokenType.NO, ApiUtil.getJavaType(SearchListBack.class), data), callBack);
        }

        /**
         * Sends the partial keyword with storeId and limit; the keyword is forwarded unchanged,
         * including null or empty values.
         */
        public void searchKeywordsTip(int storeId, String keyword, int limit, ApiCallBack<TipListBack> callBack) {
            WordsTipCommand data = new WordsTipCommand();
            data.setStoreId(storeId);
            data.setKeyword(keyword);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/search/searchKeywordsTip", TokenType.NO, ApiUtil.getJavaType(TipListBack.class), data), callBack);
        }

        /**
         * No command object and no token; the result is a bare List<HotSearchKeywordBack>, so the
         * descriptor comes from getCollectionType.
         */
        public void hotSearchKeywordList(ApiCallBack<List<HotSearchKeywordBack>> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/search/hotSearchKeywordList", TokenType.NO, ApiUtil.getCollectionType(List.class, HotSearchKeywordBack.class)), callBack);
        }

        /**
         * Parameter order here (secateId before sortType) differs from searchList, although the
         * two share sortType, start, limit, ps, pe, filterType and filterCode.
         */
        public void cateList(int storeId, int secateId, int sortType, int start , int limit, int ps, int pe, String filterType, String filterCode, ApiCallBack<CategoryListBack> callBack) {
            CategoryListCommand data = new CategoryListCommand();
            data.setStoreId(storeId);
            data.setSecateId(secateId);
            data.setSortType(sortType);
            data.setStart(start);
            data.setLimit(limit);
            data.setPs(ps);
            data.setPe(pe);
            data.setFilterType(filterType);
            data.setFilterCode(filterCode);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/cateList", TokenType.NO, ApiUtil.getJavaType(CategoryListBack.class), data), callBack);
        }

        /**
         * Product detail needs TokenType.YES, unlike the list and search requests in this group.
         */
        public void detail(int storeId, long productId, ApiCallBack<ProductDetailBack> callBack) {
            ProductDetailCommand data = new ProductDetailCommand();
            data.setStoreId(storeId);
            data.setProductId(productId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/detail", TokenType.YES, ApiUtil.getJavaType(ProductDetailBack.class), data), callBack);
        }

        /**
         * Despite living in Product, this posts to /comment/list with TokenType.NO, keyed by
         * productId alone without a storeId.
         */
        public void productComment(long productId, int start, int limit, int type, ApiCallBack<CommentListBack> callBack) {
            CommentListCommand data = new CommentListCommand();
            data.setProductId(productId);
            data.setStart(start);
            data.setLimit(limit);
            data.setType(type);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/comment/list", TokenType.NO, ApiUtil.getJavaType(CommentListBack.class), data), callBack);
        }

        /**
         * Comments are tied to both orderId and productId; isHideName is an int copied as given.
         */
        public void addComment(long orderId, long productId, String feeling, int isHideName, ApiCallBack<StatusBack> callBack) {
            CommentAddCommand data = new CommentAddCommand();
            data.setOrderId(orderId);
            data.setProductId(productId);
            data.setFeeling(feeling);
            data.setIsHideName(isHideName);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/comment/add", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * The callback type is ListBack<NewProductListBack>, so the descriptor is built with
         * getCollectionType(ListBack.class, NewProductListBack.class) rather than getJavaType.
         */
        public void newProductList(int storeId, int start, int limit, ApiCallBack<ListBack<NewProductListBack>> callBack) {
            NewProductListCommand data = new NewProductListCommand();
            data.setStoreId(storeId);
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/newProductList", TokenType.NO, ApiUtil.getCollectionType(ListBack.class, NewProductListBack.class), data), callBack);
        }

        /**
         * Paged like the other lists, filtered by cateId within the store.
         */
        public void selectedList(int storeId, int cateId, int start, int limit, ApiCallBack<SelectedListBack> callBack) {
            SelectedListCommand data = new SelectedListCommand();
            data.setStoreId(storeId);
            data.setCateId(cateId);
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/selectedList", TokenType.NO, ApiUtil.getJavaType(SelectedListBack.class), data), callBack);
        }

        /**
         * The response is ListBack<ProductListShowInfo>; the barcode string is copied unchanged,
         * and setter order does not matter.
         */
        public void barcodeList(int storeId, String barcode, ApiCallBack<ListBack<ProductListShowInfo>> callBack) {
            BarcodeListCommand data = new BarcodeListCommand();
            data.setBarcode(barcode);
            data.setStoreId(storeId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/product/barcodeList", TokenType.NO, ApiUtil.getCollectionType(ListBack.class, ProductListShowInfo.class), data), callBack);
        }

    }

    /**
     * All cart requests use TokenType.YES; product ids for bulk operations travel as one String
     * whose format this class does not build or check.
     */
    public class Cart {

        /**
         * productIds is passed through as a single string; an empty or null value is not rejected
         * here.
         */
        public void cartDelete(String productIds, ApiCallBack<StatusBack> callBack) {
            CartDeleteCommand data = new CartDeleteCommand();
            data.setProductIds(productIds);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/cart/delete", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Sets the quantity for one productId; number is copied as given, so zero or negative
         * values are not filtered here.
         */
        public void cartUpdate(long productId, int number, ApiCallBack<StatusBack> callBack) {
            CartUpdateNumCommand data = new CartUpdateNumCommand();
            data.setProductId(productId);
            data.setNumber(number);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/cart/update", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Takes the same productIds string as cartDelete but posts to /cart/moveToFav.
         */
        public void moveToFav(String productIds, ApiCallBack<StatusBack> callBack) {
            CartMoveToFavCommand data = new CartMoveToFavCommand();
            data.setProductIds(productIds);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/cart/moveToFav", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * carts is a caller-built string sent alongside storeId; this method does not parse or
         * check it.
         */
        public void cartList(int storeId, String carts, ApiCallBack<CartListBack> callBack) {
            CartListCommand data = new CartListCommand();
            data.setStoreId(storeId);
            data.setCarts(carts);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/cart/list", TokenType.YES, ApiUtil.getJavaType(CartListBack.class), data), callBack);
        }

    }

    /**
     * Every order request is tagged TokenType.YES.
     */
    public class Order {

        /**
         * params is a caller-built string sent as is with the storeId; OrderConfirmBack carries
         * the response.
         */
        public void orderConfirm(int storeId, String params, ApiCallBack<OrderConfirmBack> callBack) {
            OrderConfirmCommand data = new OrderConfirmCommand();
            data.setStoreId(storeId);
            data.setParams(params);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/order/confirm", TokenType.YES, ApiUtil.getJavaType(OrderConfirmBack.class), data), callBack);
        }

        /**
         * Fourteen values copied one to one into OrderSaveCommand; several are adjacent ints and
         * longs (ubeanNum, couponId, payWay, appointType), so swapped arguments compile silently.
         */
        public void orderSave(int storeId, long cartConfirmId, String userName, long unitId, String mobilePhone, String fixedPhone, String detailAddress, double fee, int ubeanNum, long couponId, int payWay, int appointType, String appointTypeTime, String remark, ApiCallBack<OrderSaveBack> callBack) {
            OrderSaveCommand data = new OrderSaveCommand();
            data.setStoreId(storeId);
            data.setCartConfirmId(cartConfirmId);
            data.setUserName(userName);
            data.setUnitId(unitId);
            data.setMobilePhone(mobilePhone);
            data.setFixedPhone(fixedPhone);
            data.setDetailAddress(detailAddress);
            data.setFee(fee);
            data.setUbeanNum(ubeanNum);
            data.setCouponId(couponId);
            data.setRemark(remark);
            data.setPayWay(payWay);
            data.setAppointType(appointType);
            data.setAppointTypeTime(appointTypeTime);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/order/save", TokenType.YES, ApiUtil.getJavaType(OrderSaveBack.class), data), callBack);
        }

        /**
         * Only the orderId is sent; the result decodes into OrderDetailBack.
         */
        public void orderDetail(long orderId, ApiCallBack<OrderDetailBack> callBack) {
            OrderDetailCommand data = new OrderDetailCommand();
            data.setOrderId(orderId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/order/detail", TokenType.YES, ApiUtil.getJavaType(OrderDetailBack.class), data), callBack);
        }

        /**
         * type, start and limit are forwarded unchanged to /order/list.
         */
        public void orderList(int type, int start, int limit, ApiCallBack<OrderListBack> callBack) {
            OrderListCommand data = new OrderListCommand();
            data.setType(type);
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/order/list", TokenType.YES, ApiUtil.getJavaType(OrderListBack.class), data), callBack);
        }

        /**
         * The callback parameter is named callback here, but it is used the same way as callBack
         * elsewhere: request id first, then passed to asynApi.
         */
        public void orderListProducts(int storeId, int start, int limit, ApiCallBack<OrderProductsListBack> callback) {
            OrderProductsListCommand data = new OrderProductsListCommand();
            data.setStoreId(storeId);
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callback.getRequestId(), "/order/listProducts", TokenType.YES, ApiUtil.getJavaType(OrderProductsListBack.class), data), callback);
        }

        /**
         * Sends only orderId; the response is a plain StatusBack.
         */
        public void orderCancel(long orderId, ApiCallBack<StatusBack> callBack) {
            OrderCancelCommand data = new OrderCancelCommand();
            data.setOrderId(orderId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/order/cancel", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Same payload shape as orderCancel but posted to /order/recycle.
         */
        public void orderRecycle(long orderId, ApiCallBack<StatusBack> callBack) {
            OrderRecycleCommand data = new OrderRecycleCommand();
            data.setOrderId(orderId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/order/recycle", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

    }

    /**
     * All favorite requests use TokenType.YES; adding takes an id string, while cancelling takes a
     * single long id.
     */
    public class Favorite {

        /**
         * productIds is forwarded as one string, the same form the cart requests use.
         */
        public void add(String productIds, ApiCallBack<StatusBack> callBack) {
            AddFavoriteCommand data = new AddFavoriteCommand();
            data.setProductIds(productIds);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/favorite/add", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

        /**
         * Cancels a single productId and answers with CancelFavoriteBack rather than StatusBack.
         */
        public void cancel(long productId, ApiCallBack<CancelFavoriteBack> callBack) {
            CancelFavoriteCommand data = new CancelFavoriteCommand();
            data.setProductId(productId);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/favorite/cancel", TokenType.YES, ApiUtil.getJavaType(CancelFavoriteBack.class), data), callBack);
        }

        /**
         * Paged and filtered by seCateId within a store; the values are copied without checks.
         */
        public void list(int storeId, int seCateId, int start, int limit, ApiCallBack<FavoriteListBack> callBack) {
            FavoriteListCommand data = new FavoriteListCommand();
            data.setStoreId(storeId);
            data.setSeCateId(seCateId);
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/favorite/list", TokenType.YES, ApiUtil.getJavaType(FavoriteListBack.class), data), callBack);
        }

    }

    /**
     * Every message request uses TokenType.YES.
     */
    public class Message {

        /**
         * Payload-free; the current user is identified only by the session token.
         */
        public void myMessage(ApiCallBack<MyMessageBack> callBack) {
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/message/myMessage", TokenType.YES, ApiUtil.getJavaType(MyMessageBack.class)), callBack);
        }

        /**
         * Shares BasePageCommand with messageList, so both send only start and limit; the result
         * is a ListBack<DeliveryNoticeInfo>.
         */
        public void deliveryList(int start, int limit, ApiCallBack<ListBack<DeliveryNoticeInfo>> callBack) {
            BasePageCommand data = new BasePageCommand();
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/delivery/list", TokenType.YES, ApiUtil.getCollectionType(ListBack.class, DeliveryNoticeInfo.class), data), callBack);
        }

        /**
         * Same paging payload as deliveryList, sent to /message/list and decoded as
         * ListBack<MessageListBack>.
         */
        public void messageList(int start, int limit, ApiCallBack<ListBack<MessageListBack>> callBack) {
            BasePageCommand data = new BasePageCommand();
            data.setStart(start);
            data.setLimit(limit);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/message/list", TokenType.YES, ApiUtil.getCollectionType(ListBack.class, MessageListBack.class), data), callBack);
        }

    }

    /**
     * Single-request group for push details, needing the session token.
     */
    public class Push {

        /**
         * Sends pid with the deviceToken to /pushsys/pushDetail; both strings are copied as given,
         * and the answer is a StatusBack.
         */
        public void pushDetail(String pid, String deviceToken, ApiCallBack<StatusBack> callBack) {
            PushDetailCommand data = new PushDetailCommand();
            data.setDeviceToken(deviceToken);
            data.setPid(pid);
            asynApi(ApiRequest.instance(callBack.getRequestId(), "/pushsys/pushDetail", TokenType.YES, ApiUtil.getJavaType(StatusBack.class), data), callBack);
        }

    }

}
