<%@ page contentType="text/html; charset=UTF-8" import="java.util.ResourceBundle,com.ibm.btt.cs.html.DSEJspContextServices" %><%@ taglib uri="http://btt/html" prefix="btt" %><%
	// the page state choose of htmlTagsFlow: its data shown by the tags of the HTML channel
	DSEJspContextServices utb = new DSEJspContextServices();
	utb.initialize(request);
	pageContext.setAttribute("utb", utb);
%><btt:addBundle file="htmltags"/><html>
<head><title><%= ((ResourceBundle) pageContext.findAttribute("bundle")).getString("title") %></title></head>
<body>
<form action="<%= request.getContextPath() %>/Request" method="post">
<%= utb.getRequiredHtmlFields(null, "next") %>
<btt:validationErrors mode="F" renderMode="list"/>
<btt:buttonGroup dataName="country" dataNameForList="countries"/>
<btt:comboBox dataName="country" dataNameForList="countries"/>
<btt:checkBox dataName="newsletter"/> <btt:checkBox dataName="nothing"/>
<input type="text" name="amount" value=""/>
<btt:anchor transitionName="next" parameters="country=ES">Spain</btt:anchor>
</form>
</body>
</html>
