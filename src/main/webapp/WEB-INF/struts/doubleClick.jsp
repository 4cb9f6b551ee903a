<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,org.apache.struts.Globals,org.apache.struts.action.ActionMessage,org.apache.struts.action.ActionMessages,org.apache.struts.util.MessageResources" %>
<html><body>
<%
	ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
	MessageResources resources = (MessageResources) request.getAttribute(Globals.MESSAGES_KEY);
	for (Iterator i = errors.get(); i.hasNext();) {
		out.println("<p>" + resources.getMessage(((ActionMessage) i.next()).getKey()) + "</p>");
	}
%>
</body></html>
