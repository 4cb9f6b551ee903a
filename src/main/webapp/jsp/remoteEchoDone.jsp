<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.cs.html.DSEJspContextServices,com.ibm.btt.dojo.tag.StrEscapeUtil" %><%
	// the final page of remoteEchoFlow: what the remote flow echoed
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
%><html>
<head><title>Remote echo</title></head>
<body>
<p>Echoed remotely: <%= StrEscapeUtil.escapeForHTML(utb.getStringValue("echoed")) %></p>
</body>
</html>
