/*
 * Checks that the request blocker extension sets its name, logs its start and registers exactly
 * one HTTP handler. That handler should reroute image requests to an unreachable service and pass
 * other requests and responses through unchanged. Each test reuses the handler captured in the
 * @Before step. That step installs the mocked object factory first because the Montoya result and
 * service builders look it up statically.
 */
package fensarix.requestblocker;

import burp.api.montoya.MontoyaApi;
import burp.api.montoya.http.handler.HttpRequestToBeSent;
import burp.api.montoya.http.handler.HttpResponseReceived;
import burp.api.montoya.internal.MontoyaObjectFactory;
import burp.api.montoya.internal.ObjectFactoryLocator;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class RequestBlockerTest {
    MontoyaApi api = mock(MontoyaApi.class, RETURNS_DEEP_STUBS);
    MontoyaObjectFactory factory = mock(MontoyaObjectFactory.class, RETURNS_DEEP_STUBS);
    HttpRequestToBeSent request = mock(HttpRequestToBeSent.class, RETURNS_DEEP_STUBS);
    ArgumentCaptor<MyHttpHandler> handler = ArgumentCaptor.forClass(MyHttpHandler.class);

    @Before
    public void load() {
        ObjectFactoryLocator.FACTORY = factory;
        new RequestBlocker().initialize(api);
        verify(api.http()).registerHttpHandler(handler.capture());
    }

    @Test
    public void loadNamesAndLogs() {
        verify(api.extension()).setName("Image Resource Blocker");
        verify(api.logging()).logToOutput("Image Resource Blocker initialised");
    }

    @Test
    public void imageRequestIsBlocked() {
        // The upper-case extension and the query string expect the handler to match image paths
        // without regard to case.
        when(request.path()).thenReturn("/LOGO.PNG?v=3");
        when(request.pathWithoutQuery()).thenReturn("/LOGO.PNG");
        when(request.url()).thenReturn("http://shop.test/LOGO.PNG?v=3");
        // Deep stubs return the same mock when a call is repeated with equal arguments. So this
        // expected value matches only if the handler calls withService with that service URL and
        // wraps the result.
        assertSame(factory.requestResult(request.withService(factory.httpService("http://example.invalid"))),
            handler.getValue().handleHttpRequestToBeSent(request));
        verify(api.logging()).logToOutput("Blocking request to http://shop.test/LOGO.PNG?v=3");
    }

    @Test
    public void otherTrafficPasses() {
        when(request.pathWithoutQuery()).thenReturn("/index.html");
        assertSame(factory.requestResult(request), handler.getValue().handleHttpRequestToBeSent(request));
        HttpResponseReceived response = mock(HttpResponseReceived.class);
        assertSame(factory.responseResult(response), handler.getValue().handleHttpResponseReceived(response));
    }
}
