<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="urn:btt:xhtml" prefix="xhtml" %><%--
	the page state xhtml of dojoTagsFlow: the plain XHTML elements of its data, and the
	configuration of their widgets --%>
<html>
<head><title>XHTML tags</title></head>
<body>
<xhtml:textBox id="amount" dataName="amount" class="field"/>
<xhtml:selectList id="country" dataName="country" dataNameForList="countries"/>
<xhtml:table id="accountTable" dataNameForList="accounts">
<xhtml:tableColumn dataName="number" text="Number"/>
</xhtml:table>
<script type="text/javascript">
var widgets = <xhtml:config>[
{"dojoType":"com.ibm.btt.dijit.NumberTextBox","id":"amount","dataName":"amount"},
<xhtml:repeat dataNameForList="accounts">{"dojoType":"com.ibm.btt.dijit.NumberTextBox","id":"balance${index}","dataName":"accounts.${index}.balance"}</xhtml:repeat>,
{"dojoType":"com.ibm.btt.dijit.Select","id":"country","dataName":"country","dataNameForList":"countries"},
{"dojoType":"com.ibm.btt.dijit.Grid","id":"accountTable","dataNameForList":"accounts",
 "columns":[{"dataName":"number","text":"Number"}]}
]</xhtml:config>;
</script>
</body>
</html>
