<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Application builder</title></head>
<body>
<h1>Application builder</h1>
<html:errors/>
<logic:present name="role"><p>Application: <span id="appId">${appId}</span>, role: <span id="role">${role}</span></p></logic:present>
<p><a href="list.jsp">Back to the applications</a></p>
</body>
</html>
