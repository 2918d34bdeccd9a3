<%@ page contentType="text/html; charset=UTF-8" import="com.torneno.applications.VisibleApplicationsGridData,
    com.torneno.asi.components.grid.ColumnSortAttribute, com.torneno.services.ServiceContext,
    com.torneno.services.WebServiceContextFactory, com.torneno.suiteapi.common.ResultPage,
    com.torneno.suiteapi.common.ServiceLocator, com.torneno.suiteapi.content.Content" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%
  // The grid host's part: one page of the applications the user may see, by the request's
  // sort (name, creator, updatedTimestamp), order (asc, desc), start and size.
  String sort = request.getParameter("sort");
  String order = request.getParameter("order");
  int start = request.getParameter("start") == null ? 0 : Integer.parseInt(request.getParameter("start"));
  int size = request.getParameter("size") == null ? 20 : Integer.parseInt(request.getParameter("size"));
  ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
  ResultPage grid = new VisibleApplicationsGridData().getPage(sc, null,
      sort == null || sort.isEmpty() ? null : new ColumnSortAttribute(sort), !"desc".equals(order), start, size);
  // The rows are copies: their names and descriptions are shown in the user's locale, the stored ones stay keys.
  ServiceLocator.getContentService(sc).localize((Content[]) grid.getResults(), sc.getLocale());
  request.setAttribute("apps", grid.getResults());
  request.setAttribute("total", grid.getAvailableItems());
  request.setAttribute("next", start + size < grid.getAvailableItems() ? start + size : null);
%>
<html>
<head><title>Applications</title></head>
<body>
<h1>Applications</h1>
<html:errors/>
<html:messages id="message" message="true"><p class="message"><bean:write name="message"/></p></html:messages>
<p>${total} applications. Sort by <a href="?sort=name">name</a>, <a href="?sort=creator">creator</a>,
  <a href="?sort=updatedTimestamp&amp;order=desc">latest update</a>.</p>
<form method="post" action="publish.do">
<table>
  <tr><th></th><th>Name</th><th>URL identifier</th><th>Creator</th><th>Updated</th><th>Published</th><th>Default</th></tr>
  <logic:iterate id="app" name="apps">
  <tr>
    <td><input type="checkbox" name="appIds" value="${app.id}"></td>
    <td><a href="launchApplicationBuilder.do?action=view&amp;appId=${app.id}"><bean:write name="app" property="name"/></a></td>
    <td><bean:write name="app" property="urlIdentifier" ignore="true"/></td>
    <td><bean:write name="app" property="creator"/></td>
    <td>${app.updatedTimestamp}</td>
    <td>${app.published ? 'published' : 'hidden'}</td>
    <td>${app['default'] ? 'default' : ''}</td>
  </tr>
  </logic:iterate>
</table>
<button name="publish" value="true">Publish</button>
<button name="publish" value="false">Hide</button>
<button formaction="delete.do">Delete</button>
<button formaction="export.do?step=prepare">Export</button>
</form>
<logic:present name="next"><p><a href="?sort=${param.sort}&amp;order=${param.order}&amp;start=${next}&amp;size=<%= size %>">Next page</a></p></logic:present>
<p><a href="launchApplicationBuilder.do?action=create">New application</a> | <a href="import.jsp">Import a package</a></p>
</body>
</html>
