/*
 * Chooses and configures an ITitleView from a page's navigation bar type and its JSON navigation
 * description. start treats an empty type as "navibar-normal" and an empty description as
 * getDefaultTitleInfo, picks a view class by type, and uses the title style to choose between
 * segment and normal views. For those two it merges Bundle extras into the JSON before setParam.
 * Any exception falls back to a NormalTitleView built from the default info.
 */
package com.lantalio.hy.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.browser.view.IHyView;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.util.TypefacesFactory;

public class ParseTitleView {
	
	private Typeface myTypeface = null;
	private IHyView hyView = null;
	
	public ParseTitleView(IHyView hyView){
		this.hyView = hyView;
	}
	public  ITitleView start(Activity act, HyWebViewInfo info, Bundle b){
		ITitleView titleView = null;
		// The icon typeface is loaded on each call and passed to every view's setParam.
		myTypeface = TypefacesFactory.getHyTtf(act.getApplicationContext());
		String type = info.getNavibarType();
		if(TextUtils.isEmpty(type)){
			type = "navibar-normal";
		}
		if(TextUtils.isEmpty(info.getNavigation())){
			// Writes the default back into info, so the caller's object is changed. The default
			// nests its left button under a "navigation" key, so NormalTitleView, which reads
			// "left" at the top level, draws its own built-in left icon instead.
			info.setNavigation(getDefaultTitleInfo().toString());
		}
		try {
			if("navibar-none".equals(type)){
				//没有Title的样式
				titleView = new NonTitleView();
			}else if("obroto".equals(type) || "navibar-normal".equals(type)){
				JSONObject obj = JSON.parseObject(info.getNavigation());
				// Only a title style of "segment", in any case, selects SegmentTitleView; every
				// other case gets NormalTitleView.
				if(obj.containsKey("title")){
                    JSONObject titleObj = obj.getJSONObject("title");
                    // title 没有 style 时用普通样式
                    if(titleObj.containsKey("style")){
                        if(titleObj.getString("style").equalsIgnoreCase("segment")){
                            titleView = new SegmentTitleView();
                        }else{
                            titleView = new NormalTitleView();
                        }
                    }else{
                        titleView = new NormalTitleView();
                    }
                }else{
                    titleView = new NormalTitleView();
                }


				// Non-null extras overwrite same-named keys in the parsed JSON, and this merge
				// happens only in this branch, before setParam reads them.
				if(b != null ){
					String favor = b.getString("favor");
					if(favor != null ){
						obj.put("favor",favor);
					}

					String share = b.getString("share");
					if(share != null ){
						obj.put("share",share);
					}
					String share_url = b.getString("share_url");
					if(share_url != null ){
						obj.put("share_url",share_url);
					}

					String favor_id = b.getString("favor_id");
					if(favor_id != null ){
						obj.put("favor_id",favor_id);
					}
					String favor_type = b.getString("favor_type");
					if(favor_type != null ){
						obj.put("favor_type",favor_type);
					}
					String showTitle = b.getString("showTitle");
					if(showTitle != null ){
						obj.put("showTitle",showTitle);
					}
					String titleName = b.getString("titleName");
					if(titleName != null ){
						obj.put("titleName",titleName);
					}
				}
                titleView.setParam(act, obj, myTypeface);
			}else if("navibar-transparent".equals(type)){
				titleView = new RightsTitleView();
				JSONObject obj = JSON.parseObject(info.getNavigation());
				titleView.setParam(act, obj, myTypeface);
			}else if("browser".equals(type)){
				// This view gets a null param and draws on hyView and info instead.
				titleView = new BrowserTitle(hyView, info);
				titleView.setParam(act, null, myTypeface);
			}else if("navibar-cq".equals(type)){
				titleView = new CQTitleView(hyView);
				JSONObject obj = JSON.parseObject(info.getNavigation());
				titleView.setParam(act, obj, myTypeface);
			}else{
				//默认样式
				titleView = new NormalTitleView();
				titleView.setParam(act, getDefaultTitleInfo(), myTypeface);
			}
		} catch (Exception e) {
			e.printStackTrace();
			//默认样式
			titleView = new NormalTitleView();
			titleView.setParam(act, getDefaultTitleInfo(), myTypeface);
		}
		return titleView;
	}
	private JSONObject getDefaultTitleInfo(){
		JSONObject obj = new JSONObject();
		try {
			JSONObject leftObj = new JSONObject();
			leftObj.put("style", "icon");
			leftObj.put("icon", "\uf07d");
			JSONObject nav = new JSONObject();
			nav.put("left", leftObj);
			obj.put("navigation", nav);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
		
	}
}
