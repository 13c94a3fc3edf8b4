<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="net.taltevan.is1pay.IsonePayEngine, org.apache.commons.lang.StringEscapeUtils" %>
<%
	String userName = request.getParameter("userName");
	String msg = "";
	if (userName != null) {
		String adminId = IsonePayEngine.adminService.login(userName, request.getParameter("password"), request.getRemoteAddr());
		if (adminId != null) {
			IsonePayEngine.sessionService.addSessionValue("adminId", adminId, request, response);
			out.print("已登录：" + StringEscapeUtils.escapeHtml(userName));
			return;
		}
		msg = "用户名或密码错误。";
	}
%>
<html>
<head><title>管理员登录</title></head>
<body>
<p><%= msg %></p>
<form method="post" action="login.jsp">
	用户名 <input name="userName"/>
	密码 <input name="password" type="password"/>
	<input type="submit" value="登录"/>
</form>
</body>
</html>
