/*
 * Shows a bottom sheet of the notes received in the current audio room. It reads them directly
 * from the shared AudioRoomData.sReceiveNotes list and does not fetch them. Each row shows the
 * sender's avatar, nickname, optional label and note text. Its open button posts the note to
 * api/openNote and drops the row from the list at once. checkShowEmptyView switches between the
 * list and an empty placeholder after binding, after each removal, and whenever notifyNoteData is
 * called.
 */
package com.obroto.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.TextRoomMessage;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRoomReceiveNoteDialog extends CommonDialog {
    private RecyclerView recyclerView;
    private LinearLayout llEmptyView;

    private RViewAdapter<TextRoomMessage> receiveNoteAdapter;
    public AudioRoomReceiveNoteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // Looked up before initRecyclerView, because that method ends with checkShowEmptyView,
        // which needs this view.
        llEmptyView = view.findViewById(R.id.ll_receive_note_empty_view);
        initTopLayout(view);
        initRecyclerView(view);
    }

    private void initTopLayout(View view) {
        view.findViewById(R.id.iv_receive_note_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap sends the same event to three analytics channels before the dialog
                // is dismissed.
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_ClosethenoteClose_CLICK").send();
                EsLog.builder()
                        .target("hearAndSayDetail_ClosethenoteClose_CLICK")
                        .eventTypeName("房间详情页_收纸条_关闭_点击")
                        .click()
                        .save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSayDetail_ClosethenoteClose_CLICK")
                        .eventTypeName("房间详情页_收纸条_关闭_点击")
                        .save();
                dismiss();
            }
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.receive_note_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the static shared note list; notifyNoteData is the way to redraw
        // rows after that list changes.
        receiveNoteAdapter = new RViewAdapter<>(AudioRoomData.sReceiveNotes);
        receiveNoteAdapter.addItemStyles(new RViewItem<TextRoomMessage>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_receive_note_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(TextRoomMessage model, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, TextRoomMessage data, int position) {
                LinearLayout rootContainer = holder.getView(R.id.ll_receive_note_root_container);
                // Left, right and bottom margins of 16dp are applied on every bind, replacing
                // whatever layout params the item layout gave the root container.
                ViewGroup.MarginLayoutParams itemLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.leftMargin = DollyUtils.dip2px(16);
                itemLayoutParams.rightMargin = DollyUtils.dip2px(16);
                itemLayoutParams.bottomMargin = DollyUtils.dip2px(16);
                rootContainer.setLayoutParams(itemLayoutParams);

                ImageView imageView = holder.getView(R.id.iv_audio_room_note_image);
                TextView from = holder.getView(R.id.tv_audio_room_note_from);
                TextView receiveNote = holder.getView(R.id.tv_audio_room_receive_note);
                TextView role = holder.getView(R.id.tv_audio_room_note_role);
                ImageUtils.load(imageView, data.headUrl, R.drawable.header_default);
                from.setText(data.nickname);
                // Holders are reused, so visibility is set on both branches; a row without a label
                // hides the role badge.
                if (TextUtils.isEmpty(data.label)) {
                    role.setVisibility(View.GONE);
                }else {
                    role.setVisibility(View.VISIBLE);
                    role.setText(data.label);
                }
                JSONObject contentText = data.contentText;
                // A null contentText renders as empty text, so a recycled row never keeps the
                // previous note.
                if (contentText != null) {
                    receiveNote.setText(contentText.getString("note"));
                }else{
                    receiveNote.setText("");
                }

                TextView openNote = holder.getView(R.id.tv_audio_room_note_open);
                openNote.setTag(data);
                openNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_ClosethenotePublic_CLICK").send();
                        EsLog.builder()
                                .target("hearAndSayDetail_ClosethenotePublic_CLICK")
                                .eventTypeName("房间详情页_收纸条_公开_点击")
                                .click()
                                .save();
                        StandardLog.click()
                                .setRefer(PointManager.previousPage)
                                .setUrl(PointManager.currentPage)
                                .target("hearAndSayDetail_ClosethenotePublic_CLICK")
                                .eventTypeName("房间详情页_收纸条_公开_点击")
                                .save();
                        // The bean comes back from the tag set during binding. Its note text, or
                        // an empty string when contentText is null, the sender's id and the room
                        // host's user number form the request.
                        TextRoomMessage model = (TextRoomMessage) v.getTag();
                        //发送消息
                        requestOpenNote(model.contentText != null ? model.contentText.getString("note") : "",
                                 model.fromUserId,
                                AudioRoomData.sHost.getUserNo());

                        // The position is looked up before removal so notifyItemRemoved targets
                        // the right row. The row disappears without waiting for the request's
                        // outcome.
                        List<TextRoomMessage> receiveNotes = receiveNoteAdapter.getDatas();
                        int noteIndex = receiveNotes.indexOf(model);
                        receiveNotes.remove(model);
                        receiveNoteAdapter.notifyItemRemoved(noteIndex);
                        checkShowEmptyView();
                    }
                });
            }
        });
        recyclerView.setAdapter(receiveNoteAdapter);
        checkShowEmptyView();
    }

    /**
     * Sends the note to be made public, tagged with the current room and activity numbers from
     * AudioRoomData. Both callbacks are empty, so neither success nor failure changes the UI.
     */
    private void requestOpenNote(String openNote, String sendUserNo, String operateUserNo) {
        Map<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);
        params.put("sendUserNo", sendUserNo);
        params.put("operateUserNo", operateUserNo);
        params.put("content", openNote);
        params.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/openNote", params, new ICallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Same sizing as the invite sheet: full screen width, 550dp tall, pinned to the bottom.
     */
    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogHeight() {
        return DollyUtils.dp2px(550);
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_receive_note_dialog;
    }

    /**
     * Redraws all rows and rechecks the empty state, for use after the shared note list has
     * changed.
     */
    public void notifyNoteData() {
        receiveNoteAdapter.notifyDataSetChanged();
        checkShowEmptyView();
    }

    private void checkShowEmptyView() {
        // A null or empty shared list shows the placeholder and hides the list; any other list
        // does the reverse.
        if (AudioRoomData.sReceiveNotes == null || AudioRoomData.sReceiveNotes.size() == 0) {
            llEmptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            llEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
