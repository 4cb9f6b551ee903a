<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.cs.html.DSEJspContextServices,com.ibm.btt.dojo.tag.StrEscapeUtil" %><%
	// the reply page of the operation htmlEchoOp: the input it was given
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
%><html>
<head><title>Echo</title></head>
<body>
<p>Operation echo: <%= StrEscapeUtil.escapeForHTML(utb.getStringValue("input")) %></p>
</body>
</html>
