package computician.janusclientapi;

import org.json.JSONObject;

/**
 * Stand-in for the Janus gateway client (no registry serves it): one message to a plugin.
 */
public class PluginHandleSendMessageCallbacks {

    private final JSONObject message;

    public PluginHandleSendMessageCallbacks(JSONObject message) {
        this.message = message;
    }

    public JSONObject getMessage() {
        return message;
    }

    public void onCallbackError(String error) {
    }
}
