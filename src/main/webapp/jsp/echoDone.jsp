<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.cs.html.DSEJspContextServices,com.ibm.btt.dojo.tag.StrEscapeUtil" %><%
	// the final page of htmlEchoFlow: the input echoed
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
%><html>
<head><title>Echo</title></head>
<body>
<p>Echo: <%= StrEscapeUtil.escapeForHTML(utb.getStringValue("input")) %></p>
</body>
</html>
