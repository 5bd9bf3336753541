package com.zentevex.october.db;

import com.zentevex.october.request.History;

import java.util.List;

/**
 * 数据库操作接口
 */
public interface Database {
	/**
	 * 添加搜索历史
	 * @param searchname 搜索的名称
	 * @param type 类型
	 */
	public void addSearchHistory(String searchname, int type);
	
	/**
	 * 获取历史记录
	 * @param searchname 要查询的字符
	 * @param type 类型
	 */
	public List<History> getAllHistory(String searchname, int type);
	
	/**
	 * 清除历史记录
	 * @param type 类型
	 */
	public void deleteAllHistory(int type);

}
