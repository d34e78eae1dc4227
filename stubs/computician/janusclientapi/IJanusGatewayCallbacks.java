package computician.janusclientapi;

import org.webrtc.PeerConnection;

import java.util.List;

/**
 * Stand-in for the Janus gateway client (no registry serves it): what a Janus session asks of the
 * app and reports to it.
 */
public interface IJanusGatewayCallbacks {

    void onSuccess();

    void onDestroy();

    String getServerUri();

    List<PeerConnection.IceServer> getIceServers();

    Boolean getIpv6Support();

    Integer getMaxPollEvents();

    void onCallbackError(String error);
}
