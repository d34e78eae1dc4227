/*
 * Plays the audio of received audio messages when their container is tapped. The URL comes from
 * message.getContext() and is held in the view tag. One MediaPlayer and currentUrl are shared by
 * every row this item binds, so only one clip plays at a time. Tapping a new URL releases the old
 * player and prepares a new one asynchronously. Tapping the loaded URL again pauses playback, or
 * restarts it from the beginning.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.im.bean.AskMessage;

public class AskReceiveAudioMessageItem extends BaseReceiveMessageItem {
    private MediaPlayer mediaPlayer;
    /**
     * An empty string means no player is loaded; it is compared against the tapped row's URL to
     * choose between loading and toggling.
     */
    private String currentUrl = "";

    public AskReceiveAudioMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object obj, int position) {
        if (obj instanceof AskMessage) {
            AskMessage message = (AskMessage) obj;
            return message.isReceiveMessage() && message.isAudioMessage();
        }
        return false;
    }


    @Override
    protected void specialConvert(RViewHolder holder, final Object obj, int position) {
        AskMessage message = (AskMessage) obj;

        LinearLayout llayout = holder.getView(R.id.ll_audio_container);
        llayout.setTag(message.getContext());
        llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if (!currentUrl.equals(url)) {
                    releasePrevious();
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(mContext, Uri.parse(url));
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer player, int what, int extra) {
                                player.release();
                                // The failing player is always released, but the shared state is
                                // cleared only if it is still the current one, so a late error
                                // from a replaced player does not drop the newer clip.
                                if (mediaPlayer == player) {
                                    mediaPlayer = null;
                                    currentUrl = "";
                                }
                                return true;
                            }
                        });
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                mediaPlayer.start();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        return;
                    }
                    // Recorded as soon as setup succeeds, before preparation finishes, so a second
                    // quick tap goes to the toggle branch.
                    currentUrl = url;
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        // A stopped or paused clip restarts from 0 rather than resuming where it
                        // stopped.
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                }
            }
        });
    }


    /**
     * Stops and frees the shared player and resets currentUrl so that the next tap loads afresh;
     * it does nothing when no player exists.
     */
    private void releasePrevious() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentUrl = "";
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_audio_view;
    }
}
