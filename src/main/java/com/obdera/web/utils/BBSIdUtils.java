/*
 * Cuts board and post ids out of a forum post address using dash, slash and ".html" positions;
 * both methods return "" when StringUtil.isNotNull rejects the uri.
 */
package com.obdera.web.utils;

import com.obdera.framework.utils.StringUtil;

public class BBSIdUtils {

	/**
	 * 根据帖子具体地址获得板块Id
	 * @param uri
	 * @return 板块id
	 */
	public static String getForumId(String uri){
		String id = "";
		if(StringUtil.isNotNull(uri)){
			// The id sits between the second dash and the first slash. For example,
			// "bbs-board-15/list-3-88.html" becomes "board-15/list-3-88.html", which then gives
			// "15".
			int start = uri.indexOf("-")+1;
			uri = uri.substring(start);
			
			start = uri.indexOf("-")+1;
			int end = uri.indexOf("/");
			
			id = uri.substring(start, end);
		}
		return id;
	}
	
	/**
	 * 根据帖子具体地址获得帖子Id
	 * @param uri
	 * @return 帖子id
	 */
	public static String getNoteId(String uri){
		String id = "";
		if(StringUtil.isNotNull(uri)){
			// Takes what lies between the last dash and ".html", so the same address gives "88". A
			// missing ".html" makes end -1, and substring throws.
			int start = uri.lastIndexOf("-")+1;
			int end = uri.indexOf(".html");
			
			id = uri.substring(start, end);
		}
		
		return id;
	}
	
}
