<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map,com.ibm.btt.dojo.tag.StrEscapeUtil" %><%
	// the hand-off page of a remote flow: posts the fields that the Ajax reply remote_flow
	// carries (dse_remoteFlowData) to the remote flow, or back to its parent at its end
	Map<?, ?> data = (Map<?, ?>) request.getAttribute("dse_remoteFlowData");
%><html>
<head><title>Remote flow</title></head>
<body onload="document.forms[0].submit()">
<form action="<%= StrEscapeUtil.escapeForHTML((String) data.get("dse_RemoteSubFlow_URL")) %>" method="post">
<% for (Map.Entry<?, ?> field : data.entrySet()) { %><input type="hidden" name="<%= StrEscapeUtil.escapeForHTML(field.getKey().toString()) %>" value="<%= StrEscapeUtil.escapeForHTML(field.getValue().toString()) %>"/>
<% } %><p><input type="submit" value="Continue"/></p>
</form>
</body>
</html>
