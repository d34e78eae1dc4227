package computician.janusclientapi;

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

/**
 * Stand-in for the Janus gateway client (no registry serves it): what a plugin handle reports to
 * the app.
 */
public interface IJanusPluginCallbacks {

    void success(JanusPluginHandle handle);

    void onMessage(JSONObject msg, JSONObject jsep);

    void onLocalStream(MediaStream stream);

    void onRemoteStream(MediaStream stream);

    /** Not every caller takes remote video tracks, so this one may be left out. */
    default void onRemoteVideoTrack(VideoTrack track) {
    }

    void onDataOpen(Object data);

    void onData(Object data);

    void onCleanup();

    void onDetached();

    JanusSupportedPluginPackages getPlugin();

    void onCallbackError(String error);
}
