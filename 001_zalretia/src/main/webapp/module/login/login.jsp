<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.zalretia.bridge.Bridge" %>
<%
	String s_Message = "";
	String s_LoginName = request.getParameter("loginname");
	if ("POST".equalsIgnoreCase(request.getMethod()) && s_LoginName != null && s_LoginName.trim().length() > 0) {
		s_LoginName = s_LoginName.trim();
		String s_PassWord = request.getParameter("password");
		if (s_PassWord == null) s_PassWord = "";
		// the MAC address the client's login control puts in the form
		String s_Mac = request.getParameter("mac");
		if (s_Mac == null) s_Mac = "";
		String s_Result = (String) Bridge.Link("VerifyModule", "loginSystem", new Object[]{s_LoginName, s_PassWord, s_Mac, request, response});
		if ("true".equals(s_Result)) {
			Bridge.Link("SessionModule", "SessionRegedit", new Object[]{request, response, s_LoginName});
			response.sendRedirect(request.getContextPath() + "/module/main/index.jsp");
			return;
		}
		if ("bIsNotExist".equals(s_Result)) s_Message = "用户不存在";
		else if ("isDisabled".equals(s_Result)) s_Message = "该用户已被禁用";
		else if ("bIsCheckIpNoPass".equals(s_Result)) s_Message = "当前IP地址不允许登录";
		else if ("bNotGetMacAddress".equals(s_Result) || "bIsCheckMacNoPass".equals(s_Result)) s_Message = "当前MAC地址不允许登录";
		else if ("bIsCheckAdNoPass".equals(s_Result)) s_Message = "域账号验证未通过";
		else s_Message = "用户名或密码错误";
	}
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/module/login/login.jsp">
<p><%= s_Message %></p>
<p>登录名：<input type="text" name="loginname"></p>
<p>密码：<input type="password" name="password"></p>
<input type="hidden" name="mac">
<p><input type="submit" value="登录"></p>
</form>
</body>
</html>
