package com.hy.debug.fragment.util;

import com.hy.debug.fragment.bean.ComponetListInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @functionDesc：组件文件解析器 
 *
 */
public class ComponentFileParser {
	
	/**
	 * 解析组件文件-到指定的列表中
	 * 
	 * @param componentList
	 * 		组件列表
	 * @param onLineFile
	 * 		一般指线上的压缩包目录
	 */
	public static List<ComponetListInfo> parse(List<ComponetListInfo> componentList, File onLineFile) {
		// A null list gives back null, not an empty list.
		if (componentList == null) {
			return null;
		}
		// A missing path returns the input list as it is, unsorted.
		if (!onLineFile.exists()) {
			return componentList;
		}

		// 来自线上的数据更新
		// 如 "qav_1" + "_" + "com.lantalio.atom.flavors_" + "time"
		if (onLineFile.isDirectory()) {
			File[] fileArray = onLineFile.listFiles(new FileFilter() {
				@Override public boolean accept(File pathname) {
					return pathname.isFile() && pathname.getName().endsWith(".so");
				}
			});
			for (File file : fileArray) {
				// 获取包名:如com.lantalio.atom.flavors
				String name = file.getName();
				// The package part lies between the first and the last underscore, so names need
				// at least two underscores. For example, "a_atom_flavors_9.so" gives
				// "atom_flavors", which becomes "com.lantalio.atom.flavors".
				String packageName = name.substring(name.indexOf("_") + 1, name.lastIndexOf("_"));
				String prefix = "lib";
				if (packageName.startsWith(prefix)) {
					packageName = packageName.substring(4);
				}
				// 添加‘com.lantalio.’
				packageName = "com.lantalio." + packageName.replace("_", ".");
				// Only the first entry with a matching package is updated. Entries with no file
				// keep their earlier onLine value.
				for (ComponetListInfo componetListInfo : componentList) {
					if (componetListInfo.getPackageName().equals(packageName)) {
						componetListInfo.setOnLine(true);
						componetListInfo.setFilePath(file.getAbsolutePath());
						break;
					}
				}
			}
		}
		return sortListData(componentList);
	}

	/**
	 * 对要显示的数据进行排序
	 *
	 * @param dataList
	 * 		列表中的数据
	 */
	private static List<ComponetListInfo> sortListData(List<ComponetListInfo> dataList) {
		// Returns a new list. Each hy or browser entry is inserted at index 0, so later ones come
		// before earlier ones; all other entries keep their order.
		List<ComponetListInfo> list = new ArrayList<>();
		for (ComponetListInfo listInfo : dataList) {
			String packageName = listInfo.getPackageName();
			if (packageName.equals("com.lantalio.hy")
					|| packageName.equals("com.lantalio.atom.browser")) {
				list.add(0, listInfo);
			} else {
				list.add(listInfo);
			}
		}
		return list;
	}
}
