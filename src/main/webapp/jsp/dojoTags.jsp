<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="urn:btt:dojo" prefix="dojo" %><%--
	the page state tags of dojoTagsFlow: its data in the Dojo widgets; the form posts next (the
	amount back, checked by its type) or xhtml --%>
<html>
<head><title>Dojo tags</title></head>
<body>
<dojo:form id="tagsForm" flowEvent="next">
<dojo:textBox id="amount" dataName="amount"/>
<dojo:textBox id="nothing" dataName="nothing"/>
<dojo:selectList id="country" dataName="country" dataNameForList="countries"/>
<dojo:button id="next" text="Next" flowEvent="next"/>
<dojo:button id="xhtml" text="XHTML" flowEvent="xhtml"/>
</dojo:form>
<dojo:table id="accountTable" dataNameForList="accounts">
<dojo:tableColumn dataName="number" text="Number"/>
<dojo:tableColumn dataName="balance" text="Balance"/>
</dojo:table>
<dojo:tree id="kinds" dataName="accountKind" dataNameForTreeContent="accountKinds"/>
</body>
</html>
