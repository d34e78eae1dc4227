/*
 * Lists the hybrid packages that HybridManager currently reports, turning each HybridInfo into a
 * HyBridNameInfo and sorting the result by name. The dir argument is not read.
 */
package com.hy.debug.fragment.util;

import com.obroto.hyres.HybridManager;
import com.obroto.hyres.model.HybridInfo;
import com.hy.debug.fragment.bean.HyBridNameInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @functionDesc：文件解析器
 */
public class HyBridFileNameParser {

	/**
	 * 解析HybridManager中已有的hybrid信息，按名称排序
	 * 
	 * @param dir
	 * 		未使用
	 */
	public static List<HyBridNameInfo> parser(File dir) {
		List<HyBridNameInfo> nameList = new ArrayList<>();

		// 处理数据
		List<HybridInfo> hybridInfos = HybridManager.getInstance().getHybridInfos();
		// When there are no infos the result is an empty list, not null; null entries are skipped.
		if (hybridInfos == null) {
			return nameList;
		}
		for (HybridInfo info : hybridInfos) {
			if (info == null) {
				continue;
			}
			HyBridNameInfo bean = new HyBridNameInfo();
			bean.filePath = info.path;
			bean.name = info.hybridId;
			bean.version = info.version;
			bean.time = getTimeStamp(info.path);
			nameList.add(bean);
		}
		// 排序
		Collections.sort(nameList, new Comparator<HyBridNameInfo>() {
			@Override
			public int compare(HyBridNameInfo lhs, HyBridNameInfo rhs) {
				// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
				return (lhs.name).compareTo(rhs.name);
			}
		});
		return nameList;
	}
	
	/**
	 * 获取时间戳（路径中的14位数字），没有则返回空串
	 * 
	 * @param path
	 */
	private static String getTimeStamp(String path) {
		// Takes the first run of 14 digits anywhere in the path. For example,
		// "pkg-12345678901234.7z" gives "12345678901234"; a longer digit run yields its first 14
		// digits.
		Pattern pattern = Pattern.compile("\\d{14}");
		Matcher matcher = pattern.matcher(path);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}
}
