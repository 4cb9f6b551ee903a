<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.cs.html.DSEJspContextServices,com.ibm.btt.dojo.tag.StrEscapeUtil" %><%
	// the page state input of htmlEchoFlow (and show of htmlClientFlow): posts the input and the
	// amount with the event next; a refused amount is shown again with its error, and the
	// messages of the flow's cross validation above the fields
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
	String amount = utb.isFieldInError("amount") ? utb.getInputDataInError("amount") : utb.getStringValue("amount");
%><html>
<head><title>Echo</title></head>
<body>
<form action="<%= request.getContextPath() %>/Request" method="post">
<%= utb.getRequiredHtmlFields(null, "next") %>
<% for (String message : utb.getCrossValidationErrorList()) { %><p>Error: <%= StrEscapeUtil.escapeForHTML(message) %></p><% } %>
<p>Input: <input type="text" name="input" value="<%= StrEscapeUtil.escapeForHTML(utb.getStringValue("input")) %>"/></p>
<p>Amount: <input type="text" name="amount" value="<%= StrEscapeUtil.escapeForHTML(amount) %>"/><%= utb.getFieldErrorMarker("amount") %> <%= utb.getFieldValidationErrorDecorated("amount", 0) %></p>
<p><input type="submit" value="Next"/></p>
</form>
</body>
</html>
