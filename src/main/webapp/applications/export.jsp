<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Export applications</title></head>
<body>
<h1>Export applications</h1>
<html:errors/>
<logic:present name="applicationsForm" property="exportResults">
  <bean:define id="results" name="applicationsForm" property="exportResults"/>
  <p id="subject"><bean:write name="results" property="subject"/></p>
  <p>Package <bean:write name="results" property="docName"/> (document ${results.docId}) in folder
    <bean:write name="results" property="folderName" ignore="true"/> (${results.folderId}); log
    <bean:write name="results" property="logDocName"/> (document ${results.logDocId}).</p>
  <p>Exported ${results.exportedCount} of ${results.expectedCount}; failed ${results.failedCount};
    warnings ${results.warningCount}.</p>
</logic:present>
<logic:notPresent name="applicationsForm" property="exportResults">
<logic:present name="applicationsForm" property="appIds">
<form method="post" action="export.do">
  <logic:iterate id="appId" name="applicationsForm" property="appIds"><input type="hidden" name="appIds" value="${appId}"></logic:iterate>
  <p>Package name <input name="exportPackageName" value="<bean:write name="applicationsForm" property="exportPackageName" ignore="true"/>"></p>
  <p>Folder id <input name="exportFolderId" value="${applicationsForm.exportFolderId}"></p>
  <button>Export</button>
</form>
</logic:present>
</logic:notPresent>
<p><a href="list.jsp">Back to the applications</a></p>
</body>
</html>
