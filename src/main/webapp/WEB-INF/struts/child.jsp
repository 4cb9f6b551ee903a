<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p>In module child.</p></body></html>
