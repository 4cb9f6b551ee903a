<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p>Done: ${nameForm.greeting}</p></body></html>
