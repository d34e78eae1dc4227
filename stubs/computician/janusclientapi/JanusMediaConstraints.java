package computician.janusclientapi;

/**
 * Stand-in for the Janus gateway client (no registry serves it): which media a peer connection
 * sends and receives.
 */
public class JanusMediaConstraints {

    private boolean recvAudio = true;
    private boolean recvVideo = true;
    private boolean sendAudio = true;
    /** the local video constraints; null sends no video */
    private Object video;

    public void setRecvAudio(boolean recvAudio) {
        this.recvAudio = recvAudio;
    }

    public void setRecvVideo(boolean recvVideo) {
        this.recvVideo = recvVideo;
    }

    public void setSendAudio(boolean sendAudio) {
        this.sendAudio = sendAudio;
    }

    public void setVideo(Object video) {
        this.video = video;
    }
}
