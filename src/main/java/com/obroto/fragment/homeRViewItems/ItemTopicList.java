/*
 * Supplies the home feed row for articles whose view type is 5: a horizontally scrolling nested
 * list of topic cards. The cards come from three fixed entries that the constructor builds once.
 * Each bind creates a new layout manager and a new adapter over that shared list. Each card loads
 * its two images from bundled drawables, fills its title, user name and content, and on tap logs
 * an event tagged with the constructor's contextName and then sends a broadcast.
 */
package com.obroto.fragment.homeRViewItems;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.bean.TopicSimpleBean;
import com.obroto.dolly.R;
import com.obroto.log.EventManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ItemTopicList implements RViewItem<ArticleSimpleBean> {
    private Context context;
    private List<TopicSimpleBean> topicData;
    private String contextName;

    public ItemTopicList(Context context, String contextName) {
        this.context = context;
        this.contextName = contextName;
        // This call must come after context is assigned, because getTopicView reads
        // context.getPackageName() to build the image URIs; the resulting list is shared by every
        // later bind.
        topicData = getTopicView();
    }


    @Override
    public boolean isItemView(ArticleSimpleBean t, int position) {
        // Claims a row only when its view type is 5.
        return t.getViewType() == 5;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_topic_list;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean t, int position) {
        // A new manager and adapter are built on every bind, so a recycled holder gets its nested
        // list rebuilt from topicData rather than keeping stale state.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        RecyclerView mRecyclerView = holder.getView(R.id.list_topic);
        mRecyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RViewAdapter<TopicSimpleBean> adapter = new RViewAdapter<>(topicData, new RViewItem<TopicSimpleBean>() {
            @Override
            public boolean isItemView(TopicSimpleBean t, int position) {
                // All topics share one card layout, so the inner adapter has a single item type
                // and accepts every bean.
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.v_home_topic_simple;
            }

            @Override
            public void convert(RViewHolder holder, final TopicSimpleBean bean, int position) {
                // iconUrl holds an android.resource URI string, so Glide decodes a drawable
                // packaged with the app instead of fetching over the network.
                Glide.with(context)
                        .load(bean.iconUrl)
                        .into((ImageView) holder.getView(R.id.topic_simple_icon));
                TextView tvTitle = holder.getView(R.id.topic_simple_title);
                TextView tvUserName = holder.getView(R.id.topic_user_name);
                TextView tvContent = holder.getView(R.id.topic_content);
                tvTitle.setText(bean.title);
                Glide.with(context)
                        .load(bean.userPortrait)
                        .into((ImageView) holder.getView(R.id.topic_user_portrait));
                tvUserName.setText(bean.userName);
                tvContent.setText(bean.content);
                // Setting the listener on each bind replaces the one left by a previous bean, so a
                // recycled card always reports the title of the bean it now shows.
                holder.getView(R.id.layout_simple_topic).setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        // The event carries the topic title and the screen name passed to the
                        // constructor, so taps can be told apart by topic and by host screen.
                        EventManager.EventSender.create("首页_小贝话题列表item")
                                .setContext(contextName)
                                .put("title", bean.title)
                                .send();

                        // The tap does not open the topic here; it sends an implicit broadcast
                        // with this action string, and the handling is left to a receiver
                        // registered for that action.
                        context.sendBroadcast(new Intent("home_broadcast_request_qrCode"));
                    }
                });
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private ArrayList<TopicSimpleBean> getTopicView() {
        ArrayList<TopicSimpleBean> list = new ArrayList<>();
        TopicSimpleBean bean = new TopicSimpleBean();
        bean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.default_ico_170x213).toString();
        bean.title = "遇到过的停售套路，哪一次最扎心？";
        bean.userPortrait = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.topic_user_icon).toString();
        bean.userName = "GY";
        bean.content = "国寿的老年险，真的对比我之前咨询并购买的恒安老年险简直有毒，同样的还有.....";
        list.add(bean);

        TopicSimpleBean bean1 = new TopicSimpleBean();
        bean1.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.topic_simple_icon2).toString();
        bean1.title = "相知恨晚的投保尝试有哪些？";
        bean1.userPortrait = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.topic_user_icon2).toString();
        bean1.userName = "小贝壳";
        bean1.content = "买保险不要听销售员忽悠，根据自己实际情况买适合的，先买大人，要如果遇到了.....";
        list.add(bean1);

        TopicSimpleBean bean2 = new TopicSimpleBean();
        bean2.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.topic_simple_icon3).toString();
        bean2.title = "有哪些沙雕保险逻辑，最让人无语？";
        bean2.userPortrait = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.topic_user_icon3).toString();
        bean2.userName = "小ZZ";
        bean2.content = "这类型的理财险很多都是被销售员什么复理论忽悠，然后头脑发热就买了不少.....";
        list.add(bean2);
        // Always returns exactly three beans in fixed order, and no input can change them.
        return list;
    }
}
