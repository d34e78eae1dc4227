package computician.janusclientapi;

import org.json.JSONObject;

/**
 * Stand-in for the Janus gateway client (no registry serves it): the media and JSEP of an
 * offer or answer, and its outcome.
 */
public interface IPluginHandleWebRTCCallbacks {

    void onSuccess(JSONObject jsep);

    JSONObject getJsep();

    JanusMediaConstraints getMedia();

    Boolean getTrickle();

    void onCallbackError(String error);
}
