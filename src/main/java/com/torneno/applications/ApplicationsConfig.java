/*
 * Sets up, when configuration finishes, the content objects the applications feature relies on: a
 * root folder for applications and a published, public Home application with its pages. finish
 * looks each one up by a fixed system UUID and creates it only when the lookup yields null or a
 * negative id, so existing objects are left alone. Home creation builds the pages first through
 * the page services, then registers each page's UUID as an object and a navigation item on the
 * application before creating it. PageBean constants supply the names, UUIDs, URL identifiers and
 * target URLs.
 */
package com.torneno.applications;

import com.torneno.ap2.ExtendedPageService;
import com.torneno.common.config.ConfigObject;
import com.torneno.content.IdByUuidCache;
import com.torneno.ix.Type;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.applications.ApplicationsFolder;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

import org.apache.log4j.Logger;

public class ApplicationsConfig extends ConfigObject {
    private static final String LOG_NAME = ApplicationsConfig.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    protected static final PageBean HOME_PORTAL_PAGE = new PageBean("###APPLICATION_HOME_HOMEPAGE_NAME", "SYSTEM_PAGE_APPLICATION_HOME_HOMEPAGE_NAME", "welcome",
            null);

    /**
     * These pages are created and added to the Home navigation in this array order, after the home
     * portal page.
     */
    protected static final PageBean[] HOME_CUSTOM_PAGES = { new PageBean("###APPLICATION_HOME_MY_PROFILE", "SYSTEM_PAGE_APPLICATION_HOME_MY_PROFILE", "myprofile",
            "/personalization/updateuser.do"),
            new PageBean("###APPLICATION_HOME_MY_BOOKMARKS", "SYSTEM_PAGE_APPLICATION_HOME_MY_BOOKMARKS", "mybookmarks", "/portal/mybooks_portal.jsp"),
            new PageBean("###APPLICATION_HOME_MY_PAGES", "SYSTEM_PAGE_APPLICATION_HOME_MY_PAGES", "mypages", "/portal/mypages.do") };

    @Override
    public void finish() throws Exception {
        ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
        ContentService cs = ServiceLocator.getContentService(sc);

        // The root folder is looked up through the id cache, while the Home lookup below asks the
        // content service directly.
        Long appsRootId = IdByUuidCache.getIdByUuidFromCache(cs, "SYSTEM_APPLICATIONS_ROOT");

        if (null == appsRootId || appsRootId < 0) {
            appsRootId = createApplicationsRoot(cs);
            LOG.info("Setting Applications root system ID to " + appsRootId);
            cs.setAsRoot(appsRootId);
        }
        Long homeAppId = cs.getIdByUuid("SYSTEM_APPLICATIONS_HOME");
        if (null == homeAppId || homeAppId < 0) {
            // Any failure while building Home is logged and swallowed, so finish completes without
            // it; each later finish call that still finds no id attempts creation again.
            try {
                homeAppId = createHomeApplication("###APPLICATION_HOME_NAME", // name
                        "###APPLICATION_HOME_DESC", // description
                        "home", // url identifier
                        "/portal/img/skins/default/home.gif", // icon path
                        sc);
            } catch (Exception e) {
                LOG.error("The Home application could not be created, all users will default to their task views.", e);
            }
        }
    }

    /*
     * Creates the Home Application as a published, public system application with its home page and custom pages.
     */
    protected static Long createHomeApplication(String name, String description, String urlIdentifier, String iconPath, ServiceContext sc) throws Exception {
        // Just before creation the application gets the fixed UUID SYSTEM_APPLICATIONS_HOME, the
        // key that finish and ApplicationUtils.getHomeApplication use to find it; the returned
        // value is the new application's id.
        ApplicationService appService = ServiceLocator.getApplicationService(sc);

        // Published, public and system flags are set before any objects are added; the icon path
        // is optional and skipped when null.
        Application appBean = new Application();
        appBean.setName(name);
        appBean.setDescription(description);
        appBean.setUrlIdentifier(urlIdentifier);
        appBean.setPublished(true);
        appBean.setPublic(true);
        appBean.setSystem(true);
        if (iconPath != null) {
            appBean.setIconRelativePath(iconPath);
        }

        // add Objects
        String uuid = HOME_PORTAL_PAGE.getUuid();
        // Pages are created and published before the application exists, so if a later step throws
        // they remain in place.
        createPage(sc, HOME_PORTAL_PAGE.getName(), uuid);

        appBean.addObjectsByType(Type.PORTAL_PAGE, new String[] { uuid });

        // add Navigation items
        appBean.addNavigationItem(HOME_PORTAL_PAGE.getName(), HOME_PORTAL_PAGE.getUuid(), HOME_PORTAL_PAGE.getUrlIdentifier());

        // Each custom page goes through the same three steps: create the URL page, add its UUID as
        // a portal page object, and add a navigation item with its name and URL identifier.
        for (int i = 0; i < HOME_CUSTOM_PAGES.length; i++) {
            uuid = HOME_CUSTOM_PAGES[i].getUuid();
            createUrlPage(sc, HOME_CUSTOM_PAGES[i].getName(), HOME_CUSTOM_PAGES[i].getUrlPage(), uuid);
            appBean.addObjectsByType(Type.PORTAL_PAGE, new String[] { uuid });

            appBean.addNavigationItem(HOME_CUSTOM_PAGES[i].getName(), uuid, HOME_CUSTOM_PAGES[i].getUrlIdentifier());

        }

        // Set UUID as it is a system object
        appBean.setUuid("SYSTEM_APPLICATIONS_HOME");

        // create the home app
        return appService.create(appBean);
    }

    /**
     * Creates a ui page object with url as its content type.
     */
    protected static void createUrlPage(ServiceContext sc, String name, String url, String uuid) throws Exception {

        // Builds a public, single-zone page of type 1 with the custom area template, the given URL
        // and the fixed UUID.
        Page page = new Page();

        page.setName(name);
        page.setType(1);
        page.setUrl(url);
        page.setPublic(true);
        page.setTemplate("portal.customarea.default");
        page.setZoneCount(1);
        page.setUuid(uuid); // fixed uuid for the system page

        // Create and publish the custom system page
        ExtendedPageService epgs = (ExtendedPageService) ServiceLocator.getService(sc, "extended-portal-page-service");
        Long pageId = epgs.createSystemCustomPage(page);
        epgs.publishDraft(pageId);
    }

    /**
     * Creates and publishes an empty non-custom system page.
     */
    protected static void createPage(ServiceContext sc, String name, String uuid) throws Exception {
        // Like the URL page but type 0, with the home template and no URL, and created through the
        // standard page service.
        Page page = new Page();

        page.setName(name);
        page.setType(0);
        page.setZoneCount(1);
        page.setPublic(true);
        page.setTemplate("portal.template.home.1");
        page.setUuid(uuid); // fixed uuid for the system page

        PageService pgs = ServiceLocator.getPageService(sc);
        Long pageId = pgs.createPage(page);

        pgs.publishDraft(pageId);
    }

    /**
     * Create and return the applications content root folder.
     *
     * @param contentservice
     *            the content service
     * @return the root id
     * @throws Exception
     */
    private Long createApplicationsRoot(ContentService contentservice) throws Exception {
        // The folder's name and description are resource keys, and its security bits are adjusted
        // by one add and one remove call before it gets its fixed UUID.
        Folder appsRootFolder = new ApplicationsFolder();
        appsRootFolder.setName("###COLLAB_APPS_ROOT");
        appsRootFolder.setDescription("###COLLAB_APPS_ROOT_DESC");

        // adjust the security bits of the root folder
        appsRootFolder.addSecurity(32);

        appsRootFolder.removeSecurity(14);

        // set UUID as it is a system object
        appsRootFolder.setUuid("SYSTEM_APPLICATIONS_ROOT");

        // Created with UNIQUE_NONE; the returned id is what finish logs and marks as root.
        return contentservice.create(appsRootFolder, ContentConstants.UNIQUE_NONE);
    }

    /**
     * Immutable holder of one system page's display name key, fixed UUID, URL identifier and, for
     * URL pages, target address; the home portal page leaves the address null because createPage
     * never reads it.
     */
    protected static class PageBean {
        private final String name;
        private final String uuid;
        private final String urlIdentifier;
        private final String urlPage;

        public PageBean(String name, String uuid, String urlIdentifier, String urlPage) {
            this.name = name;
            this.uuid = uuid;
            this.urlIdentifier = urlIdentifier;
            this.urlPage = urlPage;
        }

        public String getName() {
            return name;
        }

        @ConvertWith(UuidParameterConverter.class)
        public String getUuid() {
            return uuid;
        }

        public String getUrlIdentifier() {
            return urlIdentifier;
        }

        public String getUrlPage() {
            return urlPage;
        }
    }
}
