<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p>Greeting: ${nameForm.greeting}</p></body></html>
