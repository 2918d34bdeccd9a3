package com.torneno.applications.adapter;

import com.torneno.applications.adapter.ApplicationAssociatedObject.ExtraProperties;
import com.torneno.common.PlatformStartupListener;
import com.torneno.globalization.CalendarUtils;
import com.torneno.ix.LocalIdMap;
import com.torneno.ix.Type;
import com.torneno.record.domain.RecordType;
import com.torneno.record.service.RecordTypeService;
import com.torneno.security.audit.AuditInfo;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.CustomContent;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessModelFolder;
import com.torneno.suiteapi.rules.Rule;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.tempo.rdbms.FeedService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.UserRef;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.UiContainerService;

import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/**
 * ApplicationObjectLoader as the builder joins it: the type service as datatype provider, each
 * adapter family over its stand-in store.
 */
public class ApplicationObjectLoaderTest {
  private static final AtomicLong NEXT = new AtomicLong(5_000_000);
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();
  private static final Timestamp TS = Timestamp.valueOf("2024-03-05 14:30:00");

  @BeforeClass
  public static void start() {
    PlatformStartupListener.seed();
  }

  private static ApplicationObjectLoader loader(ServiceContext sc) {
    return new ApplicationObjectLoader(ServiceLocator.getTypeService(sc), () -> sc);
  }

  private static Long id() {
    return NEXT.incrementAndGet();
  }

  private static List<String> names(List<ApplicationAssociatedObject> rows) {
    List<String> names = new ArrayList<>();
    for (ApplicationAssociatedObject row : rows) {
      names.add(row.getName());
    }
    return names;
  }

  private static AuditInfo updatedBy(String username) {
    return new AuditInfo(new UserRef(username), TS);
  }

  private static void assertRow(ApplicationAssociatedObject row, String id, int type, String uuid, String name,
      String description, String lastModifiedBy) {
    assertEquals(List.of(id, type, uuid, name, String.valueOf(description), String.valueOf(lastModifiedBy)),
        List.of(row.getId(), row.getType(), row.getUuid(), row.getName(), String.valueOf(row.getDescription()),
            String.valueOf(row.getLastModifiedBy())));
  }

  @Test
  public void contentIsLimitedToContentTypesLocalizedAndCarriesExtensionOrIcon() throws Exception {
    ContentService cs = ServiceLocator.getContentService(ADMIN);
    Document document = new Document(null, "b-report" + id(), "pdf");
    Long doc = cs.create(document, Content.UNIQUE_NONE);
    Rule rule = new Rule();
    rule.setName("c-rule" + id());
    rule.setIcon("calc.png");
    Long ruleId = cs.create(rule, Content.UNIQUE_NONE);
    Folder folder = new Folder();
    folder.setName("###SYSTEM_RECORD_TYPES_FOLDER");
    Long folderId = cs.create(folder, Content.UNIQUE_NONE);
    Long custom = cs.create(new CustomContent(), Content.UNIQUE_NONE);
    Application app = new Application();
    app.setName("a-app" + id());
    Long appId = cs.create(app, Content.UNIQUE_NONE);
    LocalIdMap lim = new LocalIdMap();
    lim.get(Type.CONTENT).addAll(List.of(doc, ruleId, folderId, custom));
    lim.get(Type.APPLICATION).add(appId);

    List<ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjects(lim);
    assertEquals(List.of(app.getName(), document.getName(), rule.getName(), "System record types"), names(rows));
    Content stored = cs.getVersion(doc, Content.VERSION_CURRENT);
    assertRow(rows.get(1), doc.toString(), 13, stored.getUuid(), stored.getName(), null, "administrator");
    assertEquals(CalendarUtils.getDatetimeDisplayFormatter(ADMIN).format(stored.getUpdatedTimestamp()),
        rows.get(1).getLastModified());
    assertEquals(Map.of(ExtraProperties.DOCUMENT_EXTENSION, "pdf"), rows.get(1).getExtraProperties());
    assertEquals(Map.of(ExtraProperties.CUSTOM_ICON, "calc.png"), rows.get(2).getExtraProperties());
    assertEquals(List.of(85, 39, 12), List.of(rows.get(0).getType(), rows.get(2).getType(), rows.get(3).getType()));
    assertNull(rows.get(3).getLastModifiedBy());
  }

  @Test
  public void groupsAndGroupTypesAreKeyedByTypeAndId() {
    Long group = id();
    GroupService.add(new Group(group, "group-" + group, "Sales", "The sales team", TS));
    Long groupType = id();
    GroupTypeService.add(new GroupType(groupType, "group-type-" + groupType, "Region", "Teams by region", TS));

    Map<TypedValue, ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjectsAsMap(
        Set.of(new TypedValue(AppianTypeLong.GROUP, group), new TypedValue(AppianTypeLong.GROUP_TYPE, groupType)));
    assertRow(rows.get(new TypedValue(AppianTypeLong.GROUP, group)), group.toString(), 5, "group-" + group, "Sales",
        "The sales team", null);
    assertRow(rows.get(new TypedValue(AppianTypeLong.GROUP_TYPE, groupType)), groupType.toString(), 41,
        "group-type-" + groupType, "Region", "Teams by region", null);
  }

  @Test
  public void forumsAndPortalPages() {
    Long forum = id();
    DiscussionMetadataCoreService.add(new Forum(forum, "forum-" + forum, "Questions"));
    ServiceContext bob = new ServiceContext("bob", Locale.US);
    Page page = new Page();
    page.setName("Dashboard");
    page.setDescription("Everything at a glance");
    Long pageId = ServiceLocator.getPageService(bob).createPage(page);
    LocalIdMap lim = new LocalIdMap();
    lim.get(Type.FORUM).add(forum);
    lim.get(Type.PORTAL_PAGE).add(pageId);

    List<ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjects(lim);
    assertRow(rows.get(0), pageId.toString(), 15, page.getUuid(), "Dashboard", "Everything at a glance", "bob");
    assertRow(rows.get(1), forum.toString(), 16, "forum-" + forum, "Questions", null, null);
  }

  @Test
  public void processModelsAreLocalizedForTheSessionOrTheContextLocaleAndFoldersAreListed() {
    Long model = id();
    ProcessDesignService.add(new ProcessModel.Descriptor(model, "pm-" + model,
        new LocaleString(Locale.ENGLISH, Map.of(Locale.ENGLISH, "Hire", Locale.GERMAN, "Einstellen")),
        new LocaleString(Locale.ENGLISH, Map.of(Locale.ENGLISH, "Hires someone")), TS, "bob"));
    Long folder = id();
    ProcessDesignService.add(new ProcessModelFolder(folder, "pm-folder-" + folder, "Hiring", "Models of hiring", TS));
    LocalIdMap lim = new LocalIdMap();
    lim.get(Type.PROCESS_MODEL).add(model);
    lim.get(Type.PROCESS_MODEL_FOLDER).add(folder);

    List<ApplicationAssociatedObject> rows = loader(new ServiceContext("bob", Locale.GERMAN)).getApplicationAssociatedObjects(lim);
    assertRow(rows.get(0), model.toString(), 23, "pm-" + model, "Einstellen", null, "bob");
    assertRow(rows.get(1), folder.toString(), 200, "pm-folder-" + folder, "Hiring", "Models of hiring", null);

    HttpSession germanSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpSession.class}, (proxy, method, args) -> "getAttribute".equals(method.getName()) ? Locale.GERMAN : null);
    rows = loader(new WebServiceContext("bob", Locale.ENGLISH, germanSession)).getApplicationAssociatedObjects(lim);
    assertEquals(List.of("Einstellen", "Hires someone"), List.of(rows.get(0).getName(), rows.get(0).getDescription()));
  }

  @Test
  public void datatypesReportTheirCreator() {
    Long datatype = id();
    QName name = new QName("urn:test", "Invoice" + datatype);
    TypeService.add(new Datatype(datatype, name, "An invoice", "carol", TS));
    LocalIdMap lim = new LocalIdMap();
    lim.get(Type.DATATYPE).add(datatype);

    List<ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjects(lim);
    assertRow(rows.get(0), datatype.toString(), 80, name.toString(), name.getLocalPart(), "An invoice", "carol");
  }

  @Test
  public void feedsRecordTypesAndUiContainersCarryTheirLastUpdater() {
    Long feed = id();
    FeedService.add(new Feed(feed, "feed-" + feed, "News", "Company news", updatedBy("carol")));
    Long recordType = id();
    RecordTypeService.add(new RecordType(recordType, "record-" + recordType, "Customers", null, updatedBy("dave")));
    Long container = id();
    UiContainerService.add(new UiContainer(container, "ui-" + container, "Overview", null, updatedBy("erin")));
    TypedValue feedId = new TypedValue(AppianTypeLong.TEMPO_FEED, feed);
    TypedValue recordTypeId = new TypedValue(PlatformStartupListener.RECORD_TYPE_DATATYPE_ID, recordType);
    TypedValue containerId = new TypedValue(PlatformStartupListener.UI_CONTAINER_DATATYPE_ID, container);

    Map<TypedValue, ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjectsAsMap(
        Set.of(feedId, recordTypeId, containerId));
    assertRow(rows.get(feedId), feed.toString(), 87, "feed-" + feed, "News", "Company news", "carol");
    assertRow(rows.get(recordTypeId), recordType.toString(), 300, "record-" + recordType, "Customers", null, "dave");
    assertRow(rows.get(containerId), container.toString(), 301, "ui-" + container, "Overview", null, "erin");

    Long unknown = id();
    FeedService.add(new Feed(unknown, "feed-" + unknown, "Archive", null, new AuditInfo(null, TS)));
    RecordTypeService.add(new RecordType(unknown, "record-" + unknown, "Leads", null, new AuditInfo(null, TS)));
    UiContainerService.add(new UiContainer(unknown, "ui-" + unknown, "Summary", null, new AuditInfo(null, TS)));
    for (Long type : new Long[] {AppianTypeLong.TEMPO_FEED, PlatformStartupListener.RECORD_TYPE_DATATYPE_ID,
        PlatformStartupListener.UI_CONTAINER_DATATYPE_ID}) {
      TypedValue key = new TypedValue(type, unknown);
      assertNull(loader(ADMIN).getApplicationAssociatedObjectsAsMap(Set.of(key)).get(key).getLastModifiedBy());
    }
  }

  @Test
  public void taskReportsEmbeddedReportsAndRecordTypesByTheirIxTypes() {
    Long taskReport = id();
    UiContainerService.add(new UiContainer(taskReport, "task-report-" + taskReport, "Open tasks", null, updatedBy("frank")));
    Long report = id();
    UiContainerService.add(new UiContainer(report, "report-" + report, "Sales report", null, updatedBy("gina")));
    Long recordType = id();
    RecordTypeService.add(new RecordType(recordType, "record-" + recordType, "Orders", null, updatedBy("hugo")));
    LocalIdMap lim = new LocalIdMap();
    lim.get(Type.TASK_REPORT).add(taskReport);
    lim.get(Type.TEMPO_REPORT).add(report);
    lim.get(Type.RECORD_TYPE).add(recordType);

    Map<TypedValue, ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjectsAsMap(lim);
    assertRow(rows.get(new TypedValue(AppianTypeLong.TASK_REPORT, taskReport)), taskReport.toString(), 201,
        "task-report-" + taskReport, "Open tasks", null, "frank");
    assertRow(rows.get(new TypedValue(AppianTypeLong.TEMPO_REPORT, report)), report.toString(), 301,
        "report-" + report, "Sales report", null, "gina");
    assertRow(rows.get(new TypedValue(AppianTypeLong.RECORD_TYPE_ID, recordType)), recordType.toString(), 300,
        "record-" + recordType, "Orders", null, "hugo");
  }

  @Test
  public void usersAreTheirOwnIdUuidAndName() {
    LocalIdMap lim = new LocalIdMap();
    lim.get(Type.USER).addAll(List.of("zoe", "yann"));

    Map<TypedValue, ApplicationAssociatedObject> byKey = loader(ADMIN).getApplicationAssociatedObjectsAsMap(lim);
    assertRow(byKey.get(new TypedValue(AppianTypeLong.USERNAME, "zoe")), "zoe", 4, "zoe", "zoe", null, null);
    assertEquals(List.of("yann", "zoe"), names(loader(ADMIN).getApplicationAssociatedObjects(lim)));
  }

  @Test
  public void aDatatypeWithoutAnAdapterUsesItsNearestBaseTypesAdapter() {
    Long group = id();
    GroupService.add(new Group(group, "group-" + group, "Support", null, TS));
    Datatype team = new Datatype(id(), new QName("urn:test", "Team" + group), null, "administrator", TS);
    team.setBase(AppianTypeLong.GROUP);
    TypeService.add(team);
    Datatype squad = new Datatype(id(), new QName("urn:test", "Squad" + group), null, "administrator", TS);
    squad.setBase(team.getId());
    TypeService.add(squad);

    TypedValue key = new TypedValue(squad.getId(), group);
    Map<TypedValue, ApplicationAssociatedObject> rows = loader(ADMIN).getApplicationAssociatedObjectsAsMap(Set.of(key));
    assertRow(rows.get(key), group.toString(), 5, "group-" + group, "Support", null, null);
  }

  @Test
  public void aDatatypeWithNoAdapterAnywhereIsRefused() {
    Long unmapped = id();
    TypeService.add(new Datatype(unmapped, new QName("urn:test", "Loose" + unmapped), null, "administrator", TS));

    assertThrows(IllegalArgumentException.class,
        () -> loader(ADMIN).getApplicationAssociatedObjects(Set.of(new TypedValue(unmapped, 1L))));
  }
}
