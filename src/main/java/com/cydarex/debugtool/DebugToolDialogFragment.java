/*
 * A dialog that lists debug actions found by reflection. onCreateView first builds one
 * DebugToolBean per declared method of each listed class, then wraps each bean in a DebugToolItem
 * and hands them to a CommonAdapter on a vertical RecyclerView. Tapping a row invokes the stored
 * method on its stored instance.
 */
package com.cydarex.debugtool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarex.common.adapter.CommonAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DebugToolDialogFragment extends DialogFragment {

    private List<Class<?>> debugClazz = new ArrayList<>();
    private List<DebugToolBean> debugBeans = new ArrayList<>();
    private CommonAdapter debugToolAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_debug_tool_dialog_fragment,container,false);
        // Beans must be built before initView, which copies debugBeans into the adapter.
        parseDebugClazz();
        initView(view);
        return view;
    }

    private void parseDebugClazz() {
        debugClazz.clear();
        debugClazz.add(DebugTools.class);
        int count = debugClazz.size();
        for (int i = 0; i < count; i++){
            Class<?> clazz = debugClazz.get(i);
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods){
                Debug debugAnnotation = method.getAnnotation(Debug.class);
                DebugToolBean bean = new DebugToolBean();
                try {
                    // A fresh instance is made for every method through the public no-argument
                    // constructor, so each row calls its method on its own object.
                    Object instance = clazz.getConstructor().newInstance();
                    if (debugAnnotation == null){
                        // 未标注的方法直接调用，返回值作为名称
                        method.setAccessible(true);
                        // The method runs right away with no arguments and its return value, cast
                        // to String, becomes the row label; any exception, such as from a method
                        // needing arguments, is printed below.
                        bean.name = (String) method.invoke(instance);
                    }else {
                        bean.name = debugAnnotation.name();
                        bean.desc = debugAnnotation.desc();
                    }
                    bean.method = method;
                    bean.instance = instance;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bean is added even after an exception, holding only the fields set before
                // it.
                debugBeans.add(bean);
            }
        }
    }

    private void initView(View view) {
        RecyclerView rv = view.findViewById(R.id.debug_tool_recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.shape_debug_tool_divider));
        rv.addItemDecoration(divider);
        debugToolAdapter = new CommonAdapter(getContext());
        int count = debugBeans.size();
        for (int i = 0; i < count; i++){
            DebugToolBean debugToolBean = debugBeans.get(i);
            DebugToolItem item = new DebugToolItem(debugToolBean);
            debugToolAdapter.addItem(item);
        }
        rv.setAdapter(debugToolAdapter);
    }

    /**
     * Creates a new dialog on each call and shows it under the tag "debugtool".
     */
    public static void show(FragmentManager childFragmentManager) {
        DebugToolDialogFragment fragment = new DebugToolDialogFragment();
        fragment.show(childFragmentManager,"debugtool");
    }
}
