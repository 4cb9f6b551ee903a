<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.cs.html.DSEJspContextServices" %><%
	// the home page (HTMLClient.homePage): starts the flow htmlEchoFlow, or runs htmlEchoOp
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
%><html>
<head><title>Home</title></head>
<body>
<h1>Home</h1>
<form action="<%= request.getContextPath() %>/Request" method="post">
<%= utb.getRequiredHtmlFields(null, "start") %>
<input type="hidden" name="dse_operationName" value="htmlEchoFlow"/>
<input type="hidden" name="dse_processorState" value="initial"/>
<p><input type="submit" value="Echo flow"/></p>
</form>
<form action="<%= request.getContextPath() %>/Request" method="post">
<%= utb.getRequiredHtmlFields() %>
<input type="hidden" name="dse_operationName" value="htmlEchoOp"/>
<p>Input: <input type="text" name="input"/> <input type="submit" value="Echo operation"/></p>
</form>
</body>
</html>
