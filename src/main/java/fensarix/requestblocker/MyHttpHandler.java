/*
 * Redirects outgoing image requests to an unreachable host instead of their real server. Burp
 * passes each request to handleHttpRequestToBeSent; a path ending in a listed extension gets its
 * service swapped and a log line, anything else passes unchanged, and responses are never altered.
 */
package fensarix.requestblocker;

import burp.api.montoya.MontoyaApi;
import burp.api.montoya.http.HttpService;
import burp.api.montoya.http.handler.HttpHandler;
import burp.api.montoya.http.handler.HttpRequestToBeSent;
import burp.api.montoya.http.handler.HttpResponseReceived;
import burp.api.montoya.http.handler.RequestToBeSentAction;
import burp.api.montoya.http.handler.ResponseReceivedAction;
import burp.api.montoya.http.message.requests.HttpRequest;
import burp.api.montoya.logging.Logging;

import java.util.List;

class MyHttpHandler implements HttpHandler {
    private static final String NOBBLED_URL = "http://example.invalid";
    private final Logging logging;
    private final List<String> pathExtensionsToBlock = List.of(
        ".png",
        ".jpg",
        ".jpeg",
        ".svg"
    );

    public MyHttpHandler(MontoyaApi api) {
        this.logging = api.logging();
    }

    @Override
    public RequestToBeSentAction handleHttpRequestToBeSent(HttpRequestToBeSent requestToBeSent) {
        String requestPath = requestToBeSent.pathWithoutQuery();

        // Matching ignores case and the query string, so "/img/Logo.PNG?v=2" is checked as
        // "/img/logo.png" and blocked.
        if (pathExtensionsToBlock.stream().anyMatch(requestPath.toLowerCase()::endsWith)) {
            logging.logToOutput(String.format("Blocking request to %s", requestToBeSent.url()));
            // Only the service changes; path, headers and body stay, but the host sits in the
            // reserved .invalid domain, so the request cannot reach the original server.
            HttpRequest newRequest = requestToBeSent.withService(HttpService.httpService(NOBBLED_URL));
            return RequestToBeSentAction.continueWith(newRequest);
        }
        return RequestToBeSentAction.continueWith(requestToBeSent);
    }

    @Override
    public ResponseReceivedAction handleHttpResponseReceived(HttpResponseReceived httpResponseReceived) {
        return ResponseReceivedAction.continueWith(httpResponseReceived);
    }
}
