package computician.janusclientapi;

/**
 * Stand-in for the Janus gateway client (no registry serves it): a handle on one plugin of a
 * session. Without a media server every request fails through its callbacks.
 */
public class JanusPluginHandle {

    static final String NO_SESSION = "no Janus session";

    private final IJanusPluginCallbacks callbacks;

    JanusPluginHandle(IJanusPluginCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Always fails here, unlike the Janus client, which sends the message to the plugin on the
     * server.
     */
    public void sendMessage(PluginHandleSendMessageCallbacks message) {
        message.onCallbackError(NO_SESSION);
    }

    public void sendDataChannelMessage(String message) {
        callbacks.onCallbackError(NO_SESSION);
    }

    public void createOffer(IPluginHandleWebRTCCallbacks webRTCCallbacks) {
        webRTCCallbacks.onCallbackError(NO_SESSION);
    }

    public void createAnswer(IPluginHandleWebRTCCallbacks webRTCCallbacks) {
        webRTCCallbacks.onCallbackError(NO_SESSION);
    }

    public void handleRemoteJsep(IPluginHandleWebRTCCallbacks webRTCCallbacks) {
        webRTCCallbacks.onCallbackError(NO_SESSION);
    }

    public void hangUp() {
        callbacks.onCleanup();
    }

    public void detach() {
        callbacks.onDetached();
    }
}
