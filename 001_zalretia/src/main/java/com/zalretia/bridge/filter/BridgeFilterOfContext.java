/*
 * Guards JSP pages by login name and keeps one recorded session per login name. Each HTTP request
 * gets a session and reads its "s_LoginName" attribute. A .jsp URI that is not skipped and has no
 * login name is refused: AJAX callers get a 500 error and other callers are redirected to
 * SystemParameters.SkipError. Otherwise the request's session is stored in the static UserSession
 * map, replacing and possibly invalidating an earlier one, and the bridge user is set for the rest
 * of the chain. A finally block then clears the bridge user and asks DBModule to close the
 * thread's connection.
 */
package com.zalretia.bridge.filter;

import com.zalretia.bridge.Bridge;
import com.zalretia.system.SystemParameters;
import com.zalretia.util.Log;
import com.zalretia.util.SiangHashMap;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BridgeFilterOfContext implements Filter {
	
	/**
	 * Compared against the lowercased URI, so ".JSP" also matches.
	 */
	public static final String FileType = ".jsp" ;

  public void init(FilterConfig config) throws ServletException {}
  
  public static SiangHashMap UserHash = new SiangHashMap() ;
  /**
   * Maps a login name to the last HttpSession seen for it. It is static, so every instance of the
   * filter and every request thread shares it.
   */
  public static SiangHashMap UserSession = new SiangHashMap() ;
  
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException {
  	// Non-HTTP requests return before the try block, so no bridge cleanup runs for them.
  	if(!(request instanceof HttpServletRequest)) {
  		chain.doFilter(request, response);
  		return ;
  	}
  	HttpServletRequest httpRequest = (HttpServletRequest)request ;
  	HttpServletResponse httpResponse = (HttpServletResponse)response ;
  	// getSession() with no argument creates a session when none exists, so every HTTP request here
  	// ends up with one.
  	HttpSession httpSession = httpRequest.getSession() ;
  	String s_LoginName = (String) httpSession.getAttribute("s_LoginName") ;
  	String LocationURI = httpRequest.getRequestURI() ;  	
  	try {
  		boolean URI_Is_Need_Check = true ;
	    // Only URIs ending in ".jsp" (any case, path parameters ignored) are checked. SkipList
	    // entries are regexes matched anywhere in the URI through find().
	    if(LocationURI.toLowerCase().replaceAll(";[^/]*", "").endsWith(FileType)) {
	    	if(SystemParameters.SkipList != null) {
		    	for(int i=0;i<SystemParameters.SkipList.length;i++) {
		    		if(Pattern.compile(SystemParameters.SkipList[i]).matcher(LocationURI).find()) {
		    			URI_Is_Need_Check = false ;
		    			break ;
		    		}
		    	}
	    	}
	    	if(LocationURI.equals(httpRequest.getContextPath()) || LocationURI.equals(httpRequest.getContextPath() + "/")) {
	    		URI_Is_Need_Check = false ;
	    	}
	    	if(URI_Is_Need_Check) {
	    		// An empty name counts as not logged in, the same as a missing attribute.
	    		if(s_LoginName == null || s_LoginName.length() == 0) {
	    			// 判断是否是AJAX请求
	    			String AjaxFlag = httpRequest.getHeader("X-Requested-With") == null ? "" : httpRequest.getHeader("X-Requested-With") ;
	    			// The header is compared case-insensitively, so "XMLHttpRequest" matches.
	    			boolean isAjaxRequest = AjaxFlag.equalsIgnoreCase("xmlhttprequest") ;
	    			if(isAjaxRequest) {
	    				httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	    			} else {
	    				httpResponse.sendRedirect(SystemParameters.SkipError);
	    			}
		    		// This return is inside the try, so the finally block still clears the bridge
		    		// user and closes the connection.
		    		return ;
	    		}
	    	}
	    }
	    // 带vdav的请求，直接放行，单独使用属性判断登录用户
	    if(LocationURI.indexOf("/vdav/") >= 0) {
	    	// "/vdav/" requests skip the one-session bookkeeping. For URIs that are not .jsp no
	    	// login check ran, so the name may be null here.
	    	Bridge.setBridgeUser(s_LoginName) ;
	  		chain.doFilter(request, response);
	    } else if(UserSession.containsKey(s_LoginName)) {
    		// 一个帐号同时只可以一个在线，这里对缓存里面的session id 做一个判断
    		HttpSession session = (HttpSession)UserSession.get(s_LoginName) ;
    		String SessionId = session.getId() ;
    		if(SessionId == null || SessionId.length() == 0) {
    			UserSession.put(s_LoginName, httpSession) ;
    		} else {
    			// A different session id means the same account has a newer session. The stored
    			// one is invalidated only while it still holds a login name. getAttribute on an
    			// already invalidated session throws IllegalStateException, which is caught and
    			// treated as empty. In either case the map entry then points at the current
    			// session.
    			if(!SessionId.equals(httpSession.getId())) {
    				String TmpName = "" ;
    				try {
        			TmpName = (String) session.getAttribute("s_LoginName") ;
    				} catch(Exception e) {
    					TmpName = "" ;
    				}
    				if(TmpName != null && TmpName.length() != 0) {
    					session.removeAttribute("s_LoginName");
        			session.invalidate() ;
    				}
    				UserSession.remove(s_LoginName) ;
    				UserSession.put(s_LoginName, httpSession) ;
    			}
    		}
    		Bridge.setBridgeUser(s_LoginName) ;
  			chain.doFilter(request, response);
    	} else {
    		UserSession.put(s_LoginName, httpSession) ;
    		Bridge.setBridgeUser(s_LoginName) ;
  			chain.doFilter(request, response);
    	}
  	} finally {
  		// Runs on every exit from the try, including refused requests and exceptions from the
  		// chain. A failure while closing the connection is logged and does not propagate.
  		Bridge.setBridgeUser("") ;
    	try {
    		Bridge.Link("DBModule" , "closeThreadConnection" , new Object[0]) ;
    	} catch(Exception e) {
    		Log.v_error(e) ;
    	}
  	}
  }

  public void destroy() {}
	
}
