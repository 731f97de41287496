<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%
	String s_LoginName = (String) session.getAttribute("s_LoginName");
	if (s_LoginName == null) s_LoginName = "";
	s_LoginName = s_LoginName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>首页</title></head>
<body>
<p>当前用户：<%= s_LoginName %></p>
<p><a href="<%= request.getContextPath() %>/module/login/logout.jsp">退出</a></p>
</body>
</html>
