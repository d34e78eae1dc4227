package computician.janusclientapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Janus gateway client (no registry serves it). There is no media server:
 * connecting reports an error to the gateway callbacks on the main thread, the session is never
 * connected, attaching a plugin reports an error to the plugin callbacks, and destroying reports
 * onDestroy.
 */
public class JanusServer {

    private final IJanusGatewayCallbacks gatewayCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JanusServer(IJanusGatewayCallbacks gatewayCallbacks) {
        this.gatewayCallbacks = gatewayCallbacks;
    }

    /**
     * No media engine is set up here, so there is nothing that can fail.
     */
    public boolean initializeMediaContext(Context context, boolean audio, boolean video, boolean hwAcceleration) {
        // The Janus client sets up WebRTC's peer connection factory here and can report failure,
        // but this stub always returns true.
        return true;
    }

    public void connect() {
        final String uri = gatewayCallbacks.getServerUri();
        handler.post(new Runnable() {
            @Override
            public void run() {
                gatewayCallbacks.onCallbackError("cannot connect to the Janus server " + uri);
            }
        });
    }

    public boolean isConnected() {
        return false;
    }

    public void attach(final IJanusPluginCallbacks pluginCallbacks) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pluginCallbacks.onCallbackError(JanusPluginHandle.NO_SESSION + ": cannot attach " + pluginCallbacks.getPlugin());
            }
        });
    }

    public void destroy() {
        gatewayCallbacks.onDestroy();
    }
}
