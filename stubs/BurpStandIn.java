// Stand-in for Burp Suite; nothing is sent.
import burp.api.montoya.MontoyaApi;
import burp.api.montoya.http.handler.HttpHandler;
import burp.api.montoya.http.handler.HttpRequestToBeSent;
import burp.api.montoya.internal.MontoyaObjectFactory;
import burp.api.montoya.internal.ObjectFactoryLocator;
import fensarix.requestblocker.RequestBlocker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class BurpStandIn {
    static final List<HttpHandler> handlers = new ArrayList<>();

    static <T> T stub(InvocationHandler answer, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, answer));
    }

    static Object api(Object p, Method m, Object[] a) {
        switch (m.getName()) {
            // Handlers are only stored here, and main runs them once per URL, whereas Burp calls
            // them on live traffic.
            case "registerHttpHandler" -> handlers.add((HttpHandler) a[0]);
            // Name and log text go to standard output, not to Burp's extension settings and output
            // pane.
            case "setName", "logToOutput" -> System.out.println(a[0]);
            default -> {
                return stub(BurpStandIn::api, m.getReturnType());
            }
        }
        return null;
    }

    static HttpRequestToBeSent request(String url) {
        String path = url.replaceFirst("^[^:]*://[^/?#]*", "");
        return stub((p, m, a) -> switch (m.getName()) {
            case "pathWithoutQuery" -> path.split("\\?")[0];
            case "url" -> url;
            default -> request(a[0] + path); // withService
        }, HttpRequestToBeSent.class);
    }

    public static void main(String[] urls) {
        // A service is its URL; an action, its request.
        ObjectFactoryLocator.FACTORY = stub(
            (p, m, a) -> stub((s, n, b) -> a[0], m.getReturnType()), MontoyaObjectFactory.class);
        new RequestBlocker().initialize(stub(BurpStandIn::api, MontoyaApi.class));
        for (String url : urls) {
            HttpRequestToBeSent request = request(url);
            for (HttpHandler handler : handlers) {
                request = (HttpRequestToBeSent) handler.handleHttpRequestToBeSent(request).request();
            }
            System.out.println("GET " + request.url());
        }
    }
}
