/*
 * Exposes the inherited contact-picker plugin to JS under its own action name, and changes only
 * the key the phone number is returned under.
 */
package com.obroto.plugins;

import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.plugin.contact.ContactPlugin;

/**
 * 从通讯录选择一个联系人：打开系统联系人列表，回传 {name, mobile}（与 ReadContactsPlugin 同名的键）
 */
public class ContactsHyPlugin extends ContactPlugin {

    /**
     * Adds nothing beyond the annotation, which registers the inherited handler under this name.
     * All the work is done by ContactPlugin.
     */
    @Override
    @PluginAnnotation(name = "insur.selectContact")
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        super.receiveJsMsg(jsResponse, handlerName);
    }

    /**
     * The override point ContactPlugin uses for the phone key. It returns the mobile key named in
     * the class comment.
     */
    @Override
    protected String phoneKey() {
        return "mobile";
    }
}
