/*
 * Binds one DebugToolBean to a row from item_debug_tool, showing its name and description.
 */
package com.cydarex.debugtool;

import android.view.View;
import android.widget.TextView;

import com.cydarex.common.adapter.CommonDataItem;
import com.cydarex.common.adapter.CommonViewHolder;

public class DebugToolItem extends CommonDataItem<DebugToolBean, CommonViewHolder> {

    public DebugToolItem(DebugToolBean data) {
        super(data);
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.item_debug_tool;
    }

    @Override
    public void onBindData(CommonViewHolder holder, int pos) {
        TextView tvName = (TextView) holder.getView(R.id.tv_debug_tool_name);
        TextView tvDesc = (TextView) holder.getView(R.id.tv_debug_tool_desc);
        tvName.setText(data.name);
        tvDesc.setText(data.desc);
        // Both the name and the description invoke the bean's method on its instance with no
        // arguments; exceptions, including those from a null method left by a failed parse, are
        // printed and swallowed.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    data.method.invoke(data.instance);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    data.method.invoke(data.instance);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


}
