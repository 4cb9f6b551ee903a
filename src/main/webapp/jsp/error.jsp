<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.cs.html.DSEJspContextServices,com.ibm.btt.dojo.tag.StrEscapeUtil" %><%
	// the error page (HTMLClient.errorPage): the message of the exception the request ended with
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
%><html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p><%= StrEscapeUtil.escapeForHTML(utb.getExceptionMessage()) %></p>
</body>
</html>
