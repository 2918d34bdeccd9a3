<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Import applications</title></head>
<body>
<h1>Import applications</h1>
<html:errors/>
<form method="post" action="import.do" enctype="multipart/form-data">
  <p><input type="file" name="file"> <label><input type="checkbox" name="dryRun" value="true"> Dry run</label></p>
  <button>Import</button>
</form>
<logic:present name="importApplicationsForm" property="dryRunResults">
  <bean:define id="dryRun" name="importApplicationsForm" property="dryRunResults"/>
  <p>Dry run: ${dryRun.numObjects} objects, ${dryRun.numSuccessful} would be imported, ${dryRun.numFailed} would fail;
    ${dryRun.numErrors} errors, ${dryRun.numWarnings} warnings.</p>
  <pre><bean:write name="dryRun" property="summary"/></pre>
</logic:present>
<logic:present name="importApplicationsForm" property="importResults">
  <bean:define id="results" name="importApplicationsForm" property="importResults"/>
  <p id="subject"><bean:write name="results" property="subject"/></p>
  <p>Imported ${results.numImported} of ${results.numExpected}; failed ${results.numFailed}; warnings ${results.numWarnings}.
    Log <bean:write name="results" property="logDocumentName"/> (document ${results.logDocumentId}) in
    <bean:write name="results" property="logFolderName"/> (${results.logFolderId}).</p>
</logic:present>
<p><a href="list.jsp">Back to the applications</a></p>
</body>
</html>
