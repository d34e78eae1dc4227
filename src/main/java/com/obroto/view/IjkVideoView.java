/*
 * Keeps at most one IjkMediaPlayer at a time behind a FrameLayout that holds a full-size
 * SurfaceView. Both the surface callback and start() attach the display, so the video gets its
 * surface whether the surface is ready before or after the player. createPlayer routes all five
 * player events through the listener field, which is read when each event fires, so setListener
 * may be called before or after start(). The mediaPlayer field is the shared state: null means no
 * player, and then pause and stop do nothing and isPlaying reports false.
 */
package com.obroto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one stream (the audio room's FLV) with ijkplayer on a SurfaceView. start() opens the
 * path and prepares it; the player's events go to the VideoPlayerListener, whose onPrepared is
 * expected to start playback. release() drops the player, and the next start() opens a new one.
 */
public class IjkVideoView extends FrameLayout {

    public interface VideoPlayerListener {
        void onPrepared(IMediaPlayer mp);

        boolean onInfo(IMediaPlayer mp, int what, int extra);

        void onSeekComplete(IMediaPlayer mp);

        void onCompletion(IMediaPlayer mp);

        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Created once in the constructor and kept for the life of the view; only the player is
     * recreated.
     */
    private final SurfaceView surfaceView;
    private IMediaPlayer mediaPlayer;
    private VideoPlayerListener listener;
    private String path;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The holder outlives the players, so these callbacks attach or detach whichever player is
        // current when the surface appears or goes away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    // The display is cleared when the surface goes away and set again in
                    // surfaceCreated if the surface comes back.
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A new path takes effect with the next start(); a player playing another path is released.
     */
    public void setPath(String path) {
        // TextUtils.equals treats two nulls as equal, so setting the same path again keeps the
        // running player.
        if (mediaPlayer != null && !TextUtils.equals(this.path, path)) {
            release();
        }
        this.path = path;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        // With a player already open, start() only resumes it and does not reopen the path; a new
        // path takes effect only through the release in setPath.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            return;
        }
        // A null, empty or whitespace-only path creates no player, so later calls to pause, stop
        // and isPlaying stay no-ops.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
            return;
        }
        mediaPlayer = createPlayer();
        mediaPlayer.setDataSource(path);
        // If the surface is not ready yet, surfaceCreated attaches it once it is.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        // Preparation is asynchronous and nothing here starts playback; that is left to the
        // listener's onPrepared.
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field is what makes the next start() build a fresh player.
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private IMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // With no listener set, info and error events return false, meaning they were not
                // handled.
                return listener != null && listener.onInfo(mp, what, extra);
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete(mp);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return listener != null && listener.onError(mp, what, extra);
            }
        });
        return player;
    }
}
