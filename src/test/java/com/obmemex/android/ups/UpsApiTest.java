/*
 * Each test registers canned answers per path through answer, calls an API method through call and
 * then inspects the recorded requests. call blocks on a latch until the callback arrives. The
 * server handler thread and the test thread share answers and requests, which is why both are
 * concurrent collections.
 */
package com.obmemex.android.ups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.obmemex.android.ups.back.StatusBack;
import com.obmemex.android.ups.back.common.ListBack;
import com.obmemex.android.ups.back.product.HotSearchKeywordBack;
import com.obmemex.android.ups.back.product.SelectedListBack;
import com.obmemex.android.ups.back.system.LoginBack;
import com.obmemex.android.ups.model.product.ProductListShowInfo;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** UpsApi against a local HttpServer: token handling, HTTP status mapping, query parameters, typed list responses. */
public class UpsApiTest {
    private HttpServer server;
    private UpsApi api;
    /** path -> {HTTP code, JSON body} */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /** each request: {path, query, token header} */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the base url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Each request is recorded before it is answered. The token entry is null when the
            // header is absent, which differs from an empty header.
            requests.add(new String[] {path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("token")});
            // Paths without a registered answer get a 404 with an empty body.
            Object[] answer = answers.getOrDefault(path, new Object[] {404, ""});
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body. A length of 0 would mean a chunked
            // body instead.
            ex.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        api = new UpsApi("http://127.0.0.1:" + server.getAddress().getPort() + "/", null, null);
    }

    @After
    public void stop() {
        // The api is stopped before the server, so no new request is sent to a closed port.
        api.stop();
        server.stop(0);
    }

    private void answer(String path, int code, String json) {
        // Single quotes become double quotes, so JSON can be written in Java literals without
        // escaping.
        answers.put(path, new Object[] {code, json.replace('\'', '"')});
    }

    /**
     * Waits for the callback on whatever thread delivers it. getHandler returns null, and the
     * latch and AtomicReference carry the result back to the test thread.
     */
    private static <T> ApiBack<T> call(Consumer<ApiCallBack<T>> request) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<ApiBack<T>> result = new AtomicReference<>();
        request.accept(new ApiCallBack<T>() {
            @Override
            public void callback(ApiBack<T> back) {
                result.set(back);
                latch.countDown();
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        // Fails the test after ten seconds without a callback instead of hanging.
        assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private String[] lastRequest() {
        return requests.get(requests.size() - 1);
    }

    @Test
    public void loginTokenIsSentUntilLogout() throws Exception {
        answer("/login", 200, "{'status':1,'token':'tk-42'}");
        answer("/user/detail", 200, "{'account':'a'}");
        answer("/logout", 200, "{'status':1}");

        // Logging in returns tk-42, but the login request itself carries no token header.
        assertEquals("tk-42", call((ApiCallBack<LoginBack> cb) -> api.system.login("u", "p", 1, "dev", cb)).getBack().getToken());
        assertNull("GET sends no token", lastRequest()[2]);
        assertEquals(ApiBackStatus.OK, call(api.user::userDetail).getStatus());
        assertEquals("tk-42", lastRequest()[2]);

        // After a logout with status 1, requests still carry a token header, but it is empty
        // rather than absent.
        assertEquals(1, call(api.system::logout).getBack().getStatus());
        call(api.user::userDetail);
        assertEquals("", lastRequest()[2]);

        // ITokenRemove: any status but 200 drops the token, e.g. a logout of an expired session
        call((ApiCallBack<LoginBack> cb) -> api.system.login("u", "p", 1, "dev", cb));
        // The HTTP code stays 200 while the body's status becomes -1.
        answer("/logout", 200, "{'status':-1}");
        call(api.system::logout);
        call(api.user::userDetail);
        assertEquals("", lastRequest()[2]);
    }

    @Test
    public void httpErrorsAndFailedPreCheck() throws Exception {
        // Each HTTP code maps to one ApiBackStatus, and every case reuses the same path with an
        // empty body.
        Object[][] cases = {{401, ApiBackStatus.UNAUTHORIZED}, {404, ApiBackStatus.NOT_FOUND}, {500, ApiBackStatus.SERVICE_ERROR}};
        for (Object[] c : cases) {
            answer("/user/detail", (Integer) c[0], "");
            assertEquals(c[1], call(api.user::userDetail).getStatus());
        }

        // A pre-check that returns false must stop the call before any request leaves.
        UpsApi refused = new UpsApi("http://127.0.0.1:" + server.getAddress().getPort(), () -> false, "tk");
        try {
            int sent = requests.size();
            assertEquals(ApiBackStatus.PRE_ERROR, call(refused.user::userDetail).getStatus());
            // An unchanged request count proves the server was never contacted.
            assertEquals(sent, requests.size());
        } finally {
            refused.stop();
        }
    }

    @Test
    public void commandPropertiesIncludingInheritedOnesAreQueryParameters() throws Exception {
        answer("/product/selectedList", 200, "{}");
        // The arguments 7, 3, 20 and 10 appear as storeId, cateId, start and limit; start and
        // limit come from the inherited paging fields.
        call((ApiCallBack<SelectedListBack> cb) -> api.product.selectedList(7, 3, 20, 10, cb));
        Map<String, String> query = new TreeMap<>();
        // Each pair is split at its first equals sign. The TreeMap sorts the keys, so the
        // comparison does not depend on parameter order.
        for (String pair : lastRequest()[1].split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("{cateId=3, limit=10, start=20, storeId=7}", query.toString());

        answer("/user/update", 200, "{'status':1}");
        call((ApiCallBack<StatusBack> cb) -> api.user.userUpdate(4, "", 0, "n", "", "t", cb));
        assertTrue(lastRequest()[1].contains("trueName=t"));
    }

    @Test
    public void genericListResponsesParseIntoTypedItems() throws Exception {
        answer("/product/barcodeList", 200, "{'total':1,'list':[{'productId':5,'name':'milk','salePrice':2.5,"
                + "'label':{'id':9,'labelName':'new','logo':'l.png'}}]}");
        // The list items must parse as ProductListShowInfo objects, nested label included, for
        // these getters to work; productId is compared as a long, 5L.
        ApiBack<ListBack<ProductListShowInfo>> barcode = call(cb -> api.product.barcodeList(7, "690", cb));
        ProductListShowInfo item = barcode.getBack().getList().get(0);
        assertEquals(1, barcode.getBack().getTotal());
        assertEquals(5L, item.getProductId());
        assertEquals("l.png", item.getLabel().getLogo());

        // A top-level JSON array parses straight into a List of HotSearchKeywordBack.
        answer("/search/hotSearchKeywordList", 200, "[{'keyword':'tea','ifHighlight':1}]");
        List<HotSearchKeywordBack> hot = call(api.product::hotSearchKeywordList).getBack();
        assertEquals("tea", hot.get(0).getKeyword());
        assertEquals(1, hot.get(0).getIfHighlight());
    }
}
