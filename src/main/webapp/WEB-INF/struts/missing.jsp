<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p>No name was given.</p></body></html>
