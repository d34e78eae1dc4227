package computician.janusclientapi;

/**
 * Stand-in for the Janus gateway client (no registry serves it): the Janus plugins a handle can
 * attach to.
 */
public enum JanusSupportedPluginPackages {

    JANUS_VIDEO_ROOM("janus.plugin.videoroom"),
    JANUS_VIDEO_CALL("janus.plugin.videocall"),
    JANUS_TEXT_ROOM("janus.plugin.textroom"),
    JANUS_STREAMING("janus.plugin.streaming"),
    JANUS_AUDIO_BRIDGE("janus.plugin.audiobridge");

    private final String plugin;

    JanusSupportedPluginPackages(String plugin) {
        this.plugin = plugin;
    }

    @Override
    public String toString() {
        return plugin;
    }
}
