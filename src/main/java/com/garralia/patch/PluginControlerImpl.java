/*
 * Decides for each plugin handler call described by a ContextParam whether receive answers true or
 * false. It returns false only when the call passes the reject list for its kind of view and then
 * either the page host is listed in Hosts or the handler name is on the allow list. Every other
 * path, including null input and exceptions, ends in true.
 */
package com.garralia.patch;

import android.net.Uri;
import android.text.TextUtils;

import com.hy.constants.Hosts;
import com.hy.plugin.ContextParam;
import com.hy.plugin.IPluginControler;
import com.hy.util.AdAllowHandlerName;

public class PluginControlerImpl implements IPluginControler {

    private AdAllowHandlerName adAllowHanlderName = null;
    public PluginControlerImpl(){
        // The helper comes from a shared getInstance accessor and is held for the life of this
        // object.
        adAllowHanlderName = AdAllowHandlerName.getInstance();
    }

    @Override
    public boolean receive(ContextParam par) {
        // A null param, a missing view or an empty page URL each return true at once, before any
        // list lookups.
        if(par == null){
            return true;
        }
        try{
            if(par.hyView == null){
                return true;
            }
            String mainLoadUrl = par.hyView.getUrl();
            if(TextUtils.isEmpty(mainLoadUrl)){
                return true;
            }
            // Ad-browser views are checked with isReject and other views with isNormalReject. A
            // rejected handler returns true before the host check, so a listed host cannot
            // override a rejection.
            if(par.hyView.getHyWebViewInfo().isADBrowser()){
                if(adAllowHanlderName.isReject(par.handlerName)) {
                    return true;
                }
            } else {
                if(adAllowHanlderName.isNormalReject(par.handlerName)) {
                    return true;
                }
            }
            // The host comes from the page URL the view reports, not from the handler. It may be
            // null for URLs without an authority.
            String host = Uri.parse(mainLoadUrl).getHost();
            if(Hosts.hasHost(host)) {
                return false;
            }
            if(adAllowHanlderName.isAllow(par.handlerName)){
                return false;
            }
        }catch(Exception e){
            // Any exception from the lookups falls through to the final return true.
            e.printStackTrace();
        }
        return true;
    }
}
