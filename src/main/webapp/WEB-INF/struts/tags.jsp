<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://btt/struts-html" prefix="btt" %>
<html><body>
<btt:text property="name"/>
<btt:text property="nothing"/>
<btt:password property="name"/>
<btt:hidden property="greeting" write="true"/>
<btt:file property="name"/>
<btt:label text="greeting.title"/>
<btt:label dataName="greeting"/>
<btt:labelList dataName="country" dataNameForList="countries"/>
<btt:list dataName="country" dataNameForList="countries"/>
<btt:table dataName="accounts"/>
</body></html>
