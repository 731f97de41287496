<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.zalretia.bridge.Bridge" %>
<%
	String s_LoginName = (String) session.getAttribute("s_LoginName");
	if (s_LoginName != null && s_LoginName.length() > 0) {
		Bridge.Link("SessionModule", "SessionDestroy", new Object[]{request, response, session, s_LoginName});
	}
	response.sendRedirect(request.getContextPath() + "/module/login/login.jsp");
%>
