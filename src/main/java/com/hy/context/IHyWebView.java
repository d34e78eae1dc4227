package com.hy.context;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hy.Project;
import com.hy.filter.IFilter;
import com.hy.hywebview.HyWebViewInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hybrid核心功能Webview接口
 */
public interface IHyWebView {

	/***
	 * 获取上下文
	 */
	public Context getContext();

	/***
	 * 设置项目
	 */
	public void setProject(Project project);

	/***
	 * 获取项目
	 */
	public Project getProject();


	/**
	 * 设置 PluginHandler
	 */
	public void setPluginHandler(PluginHandler pluginHandler);

	/**
	 * 获取 PluginHandler
	 * @return
	 */
	public PluginHandler getPluginHandler();

	/**
	 * 添加过滤器
	 *
	 * @param filter
	 */
	public void addFilter(IFilter filter);

	/**
	 * 移除过滤器
	 *
	 */
	public void removeFilter(IFilter filter);

	/**
	 * 获取过滤器列表
	 */
	public List<IFilter> getFilters();

	/***
	 * 创建引用实现类
	 */
	public View createView(Context context);

	/**
	 * 添加webview状态
	 *
	 */
	public void addWebViewState(WebViewState state);

	/***
	 * 移除webview状态
	 *
	 */
	public void removeWebViewState(WebViewState state);

	/**
	 * 添加界面状态
	 */
	public boolean addHyPageStatus(IHyPageStatus pageStatus);

	/**
	 * 移除界面状态
	 */
	public boolean removePageStatus(IHyPageStatus pageStatus);

	/***
	 * 查询是否有此状态
	 */
	public boolean constainsPageStatus(IHyPageStatus pageStatus);

	/**
	 * 获得界面状态集合
	 *
	 * @return
	 */
	public Set<IHyPageStatus> getHyPageStatusSet();

	/**
	 * 清除状态
	 */
	public void clearPageStatus();

	/***
	 * 添加JavascriptInterface
	 */
	public void addJavascriptInterface(Object object, String name,
			IHyWebView iHyWebView);

	/***
	 * 清除WebView中的状态
	 */
	public void clearViewStatus();

	/***
	 * 获取网页原始地址
	 */
	public String getOriginalUrl();

	/***
	 * 获取网页标题
	 */
	public String getTitle();

	/**
	 * 获得高度
	 *
	 * @return
	 */
	public int getContentHeight();

	/**
	 * 是否可以回退操作
	 *
	 * @return true or false
	 */
	public boolean canGoBack();

	/**
	 * 是否可以继续操作
	 *
	 * @return true or false
	 */
	public boolean canGoForward();

	/**
	 * 获得当前操作后的网址
	 *
	 * @return
	 */
	public String getUrl();

	/***
	 * 当前可见性
	 *
	 */
	public int getVisibility();

	/**
	 * 获得有效缩放比例
	 *
	 * @return
	 */
	public float getScale();

	/**
	 * 获得布局形式
	 *
	 * @return
	 */
	public ViewGroup.LayoutParams getLayoutParams();

	/**
	 * 设置是否允许JavaScript 脚本。
	 *
	 * @param flag
	 */
	public void setJavaScriptEnabled(boolean flag);

	/**
	 * if true, the WebView will enable its built-in zooms control.
	 *
	 * @param val
	 */
	public void setBuiltInZoomControls(boolean val);

	/***
	 *  设置是否加载超出页面宽度
	 */
	public void setLoadWithOverviewMode(boolean val);

	/***
	 * 将WebView的内容保存到Bundle实例中
	 */
	public void saveState(Bundle outState);

	/***
	 *  将保存在Bundle实例中的内容恢复到WebView中
	 */
	public void restoreState(Bundle savedInstanceState);

	/***
	 * 载入网页URL
	 */
	public void loadUrl(String url);

	/***
	 *  载入网页URL
	 */
	public void loadUrl(String url, Map<String, String> map);
	
	/***
	 *  向WebView提交数据
	 */
	public void postUrl(String url, byte[] data);

	/***
	 *  使用给定的baseUrl 数据
	 */
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl);

	/***
	 * 返回到上一个页面
	 */
	public void goBack();

	/***
	 * 返回到下一个页面
	 */
	public void goForward();

	/*** 将返回到当前网页重新加载数据 */
	public void reload();

	/*** 设置debug模式 */
	public void setDebugable(boolean isDebug);

	public void onResume();

	public void onPause();

	/**
	 * In AbstractHyWebView this unregisters all event listeners.
	 */
	public void onDestory();

	public void setMixedContentMode(int MixedContentMode);
	
	public void setLayerType(int layerType, Paint paint);

	public void setCacheMode(int mode);

	public void clearHistory();

	public String getUserAgent();

	/**
	 * Replaces the whole user agent; appendUserAgent below adds to it instead.
	 */
	public void setUserAgent(String userAgent);
	
	public void appendUserAgent(String value);

	/**
	 * AbstractHyWebView returns the one instance created with the view, never null.
	 */
	public HyWebViewInfo getHyWebViewInfo();

	public void setVisibility(int visible);
	
	public void setBackgoundColor(int color);
	
	/**
	 * Unlike IHyPageStatus.onNewIntent, this returns a boolean to its caller.
	 */
	public boolean onNewIntent(Intent intent);
}
