package fensarix.requestblocker;

import burp.api.montoya.BurpExtension;
import burp.api.montoya.MontoyaApi;

/**
 * Entry point for the Burp Suite extension.
 */
public class RequestBlocker implements BurpExtension {

    /**
     * Shown as the extension's name in Burp and reused in the startup log message.
     */
    private static final String EXTENSION_NAME = "Image Resource Blocker";

    /**
     * Runs once when Burp loads the extension.
     */
    @Override
    public void initialize(MontoyaApi api)
    {
        // Set our extension name.
        api.extension().setName(EXTENSION_NAME);

        // Create and register an HTTP handler to deal with outgoing requests
        api.http().registerHttpHandler(new MyHttpHandler(api));

        // Log to Burp's "Extensions" tab.
        api.logging().logToOutput(String.format("%s initialised", EXTENSION_NAME));
    }
}
