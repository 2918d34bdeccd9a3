/*
 * Imports system application packages (zip files or directories) at servlet startup: first those
 * bundled under WEB-INF, then the hot deploy directory's packages if its newest file is newer than
 * the bundled set, then the internal apps directory, and finally it starts daemon threads that
 * watch the hot deploy directories and reimport on change. Every load runs as administrator and is
 * serialized on the class monitor. Per-package timestamp and MD5 entries live in the attributes
 * map of the content item with UUID SYSTEM_SYSRULES_INTERNAL_ROOT; a package is imported only when
 * both have changed, and the map is written back only if something was imported. Directory
 * packages are first zipped into a temporary file holding only files newer than the stored
 * timestamp. Any failed import raises a FatalConfigurationException and leaves the metadata
 * untouched, so it is retried on the next load.
 */
package com.torneno.applications;

import com.torneno.common.AppianServletContextListener;
import com.torneno.common.config.FatalConfigurationException;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.content.util.ContentUtils;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.ix.xml.InvalidPackageException;
import com.torneno.ix.xml.XmlZipImportDriver;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContextEvent;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Loads the system applications bundled with the web application, then the internal
 * applications, and starts monitoring the hot deploy directories for changes.
 */
public class BundledApplicationsLoader extends AppianServletContextListener {

  private static final Logger LOG = Logger.getLogger(BundledApplicationsLoader.class.getName());

  private static final String WEB_INF = "/WEB-INF";
  private static final char SEPARATOR = '/';
  /**
   * Read once at class load; supplies the bundled, hot deploy and internal apps paths used below.
   */
  private static final SuiteConfiguration suiteConfig = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);

  /**
   * Both watcher threads are built once at class load, so repeated calls to
   * loadBundledApplicationsFrom reuse the same two thread objects rather than creating new ones.
   */
  private static final List<HotDeploy> hotDeployList = ImmutableList.of(
      new HotDeploy("Appian System Rules Hot Deploy", suiteConfig.getAppsPath()),
      new HotDeploy("Appian Internal System Rules Hot Deploy", suiteConfig.getInternalAppsPath()));
  /**
   * Cached id of the record types root folder, set lazily by ensureSystemRecordTypesFolderExists;
   * ensureSystemRecordTypeFolderExists reads it and needs it to be set first.
   */
  private static Long systemRecordTypesFolder;

  @Override
  protected void contextInitialized0(ServletContextEvent event) {
    // Migrations run before any import; they may set the static reload flag that loadApplications
    // checks after its first pass.
    BundledApplicationsMigrations bundledApplicationsMigrations = new BundledApplicationsMigrations();
    bundledApplicationsMigrations.migrate();
    // getRealPath maps WEB-INF to its location on disk; the bundled apps path is derived from this
    // directory.
    File bundledApps = new File(event.getServletContext().getRealPath(WEB_INF));
    loadBundledApplicationsFrom(bundledApps);
  }

  @Override
  protected void contextDestroyed0(ServletContextEvent sce) {
    // do nothing
  }

  /**
   * Order matters: bundled packages load first so later packages override them; the hot deploy
   * directory loads only when it holds newer files; internal packages load last; only then do the
   * watchers start.
   */
  public void loadBundledApplicationsFrom(File webInfDirectory) {
    File hotDeployDirectory = suiteConfig.getAppsPath();
    // Existence is captured before the bundled load and reused at the hot deploy step below.
    boolean hotDeployDirectoryPresent = hotDeployDirectory.exists();
    File bundledAppsDirectory = suiteConfig.getAppsPath(webInfDirectory);

    StopWatch watch = new StopWatch();
    LOG.info("Loading system objects.");
    watch.start();
    loadApplicationsAsAdmin(bundledAppsDirectory);
    watch.stop();
    LOG.info("Completed loading system objects in " + watch);
    ProductMetricsAggregatedDataCollector.recordData("startup.systemObjects.totalTimeMs", watch.getTime());

    if (hotDeployDirectoryPresent) {
      long bundledAppsDirectoryTimestamp = lastModifiedTimestamp(bundledAppsDirectory);
      long hotDeployDirectoryTimestamp = lastModifiedTimestamp(hotDeployDirectory);
      // Example: newest bundled file at 1000 and newest hot deploy file at 2000 imports the hot
      // deploy directory; at 2000 versus 1000 it is skipped. The && short-circuit means no load is
      // attempted when timestamps don't favour hot deploy, and the message logs only when
      // something was imported.
      if (bundledAppsDirectoryTimestamp < hotDeployDirectoryTimestamp && loadApplicationsAsAdmin(hotDeployDirectory)) {
        LOG.info("Bundled-apps has not been regenerated. Hot deploy succeeded.");
      }
    }
    File internalApps = suiteConfig.getInternalAppsPath();
    if (internalApps.exists()) {
      LOG.info("Loading internal system objects.");
      // A stopped StopWatch must be reset before it can be started again.
      watch.reset();
      watch.start();
      loadApplicationsAsAdmin(internalApps);
      watch.stop();
      LOG.info("Completed loading internal system objects in " + watch);
      ProductMetricsAggregatedDataCollector.recordData("startup.systemObjects.internal.totalTimeMs", watch.getTime());
    }
    // Initializing the directory monitor for hot deploy
    for (HotDeploy hotDeploy : hotDeployList) {
      // Thread.start may be called only once per thread, so the NEW check keeps a later call from
      // starting a watcher twice; a directory absent at this moment is not watched until a later
      // call finds it.
      if (hotDeploy.isPresent() && hotDeploy.getState() == Thread.State.NEW) {
        hotDeploy.start();
      }
    }
  }

  // System method, run with elevated privs
  private static synchronized boolean loadApplications(File dir) {
    // The internal root content item carries the import metadata; if its UUID is unknown, nothing
    // can be recorded, so startup fails instead of importing.
    ServiceContext sc = ServiceContextFactory.getAdministratorServiceContext();
    ContentService cs = ServiceLocator.getContentService(sc);
    Long sysrulesRootId = cs.getIdByUuid("SYSTEM_SYSRULES_INTERNAL_ROOT");
    if (sysrulesRootId == null) {
      throw newFatal("RulesConfig must be loaded before BundledApplicationsLoader");
    }
    Content content = null;
    try {
      content = cs.getVersion(sysrulesRootId, ContentConstants.VERSION_CURRENT);
    } catch (Exception e) {
      throw newFatal("Could not initialize bundled apps, therefore system packages will not be imported.", e);
    }
    // The map holds "<key>_ts" and "<key>_md5" strings per package; when attributes are null an
    // empty map is used, so every package looks new.
    Map<String, Object> map = content.getAttributes();
    if (map == null) {
      map = new HashMap<>();
    }

    // importApplicationsFromDirectory adds entries to this same map for each imported package.
    boolean modified = importApplicationsFromDirectory(sc, cs, map, dir);
    if (modified) {
      try {
        content.setAttributes(map);
        // Only the attributes column is written. A failure here is logged, not thrown: the
        // packages are already imported, but without saved metadata they count as new on the next
        // load.
        cs.updateFields(content, new Integer[] { ContentConstants.COLUMN_ATTRIBUTES }, ContentConstants.UNIQUE_NONE);
      } catch (Exception e) {
        LOG.warn("Could not update metadata for system packages. They will be reimported upon restart.", e);
      }
    }

    // The flag is static on the migrations class and is cleared by
    // reloadBundledAppsAfterSystemRuleMigration before it reloads, so at most one extra pass runs.
    if (BundledApplicationsMigrations.reloadBundledAppsAfterSystemRuleMigration) {
      LOG.info("Reloading bundled-apps after to system rule migration.");
      return reloadBundledAppsAfterSystemRuleMigration(dir);
    } else {
      return modified;
    }
  }

  /**
   * Clearing the flag before the nested load stops that load from reloading again. The lock is
   * already held and Java monitors are reentrant, so the nested synchronized call does not block.
   * Only the second pass's result is returned.
   */
  private static boolean reloadBundledAppsAfterSystemRuleMigration(File dir) {
    StopWatch reloadWatch = new StopWatch();
    reloadWatch.start();
    BundledApplicationsMigrations.reloadBundledAppsAfterSystemRuleMigration = false;
    boolean modified = loadApplicationsAsAdmin(dir);
    reloadWatch.stop();
    LOG.info("Bundled-apps reloaded successfully in " + reloadWatch);
    return modified;
  }

  // Run the initialization effort in the context of SYS_ADMIN.
  static synchronized boolean loadApplicationsAsAdmin(final File dir) {
    // The callable runs under the administrator security context, and its Boolean result is passed
    // back to the caller.
    return SpringSecurityContextHelper.runAsAdmin(new Callable<Boolean> () {
      @Override
      public Boolean call() throws Exception {
        return loadApplications(dir);
      }});
  }

  @VisibleForTesting
  static void ensureSystemRecordTypesFolderExists(ContentService cs) {
    // Only the first call that sets the field looks up or creates the folder; later calls reuse
    // the cached id. If creation fails, the field may stay null and the next call tries again.
    if (systemRecordTypesFolder == null) {
      try {
        systemRecordTypesFolder = cs.getIdByUuid("SYSTEM_FOLDER_RECORD_TYPES");
        if (systemRecordTypesFolder == null) {
          Long parentId = cs.getIdByUuid("SYSTEM_KC_SYSTEM_KNOWLEDGE_CENTER");
          // Created with a fixed UUID, so the getIdByUuid lookup above finds it on later starts.
          systemRecordTypesFolder = createSystemFolder(cs, "###SYSTEM_RECORD_TYPES_FOLDER", "SYSTEM_FOLDER_RECORD_TYPES", parentId);
        }
      } catch (Exception originalException) {
        // Any lookup or creation failure is logged and rethrown as a fatal configuration error.
        FatalConfigurationException appianException = new FatalConfigurationException(originalException, ErrorCode.SYSTEM_FOLDER_RECORD_TYPES_CREATION_ERROR);
        LOG.error(appianException.getLocalizedMessage(), originalException);
        throw appianException;
      }
    }
  }

  /**
   * Matches existing child folders by exact name; when none matches, it creates a folder named
   * "###" plus the name, without a UUID, under the record types root.
   */
  private static Long ensureSystemRecordTypeFolderExists(ContentService cs, String name) {
    try {
      Content[] folders = cs.getChildren(systemRecordTypesFolder, ContentFilter.FOLDERS, 0);
      for (Content folder : folders) {
        if (name.equals(folder.getName())) {
          return folder.getId();
        }
      }
      return createSystemFolder(cs, "###" + name, null, systemRecordTypesFolder);
    } catch (Exception originalException) {
      FatalConfigurationException appianException = new FatalConfigurationException(originalException, ErrorCode.SYSTEM_FOLDER_RECORD_TYPES_CREATION_ERROR);
      LOG.error(appianException.getLocalizedMessage(), originalException);
      throw appianException;
    }
  }

  /**
   * The folder is created first because create returns the id that the role map and updateFields
   * both need; setId links the in-memory folder to the stored one before the update.
   */
  private static Long createSystemFolder(ContentService cs, String name, String uuid, Long parentId) throws Exception {
      Folder folder = new KnowledgeFolder();
      folder.setName(name);
      folder.setParent(parentId);
      folder.setUuid(uuid);
      Long folderId = cs.create(folder, ContentConstants.UNIQUE_NONE);
      setSystemFolderPermissions(cs, folderId);
      folder.setId(folderId);
      folder.setExpirationTimestamp(null);
      folder.setChangesRequireApproval(false);
      folder.setSize(0);
      folder.setSecurity(143);
      folder.setVisibility(39);
      // Only the listed columns are written by updateFields; other attributes of the folder remain
      // as create left them.
      cs.updateFields(folder, new Integer[] { ContentConstants.COLUMN_EXPIRATION_TIMESTAMP, ContentConstants.COLUMN_EXPIRATION_DAYS, ContentConstants.COLUMN_CHANGES_REQUIRE_APPROVAL, 
          ContentConstants.COLUMN_SIZE, ContentConstants.COLUMN_SECURITY, ContentConstants.COLUMN_VISIBILITY}, ContentConstants.UNIQUE_NONE);
      return folderId;
  }

  private static void setSystemFolderPermissions(ContentService cs, Long folderId) throws Exception {
    // The administrators group and the administrator account are each placed in both the
    // administrators and authors roles.
    Long[] groups = { cs.getAdministratorGroup() };
    String[] users = { ServiceContextFactory.getAdministratorServiceContext().getName() };

    ContentRoleMap roleMap = new ContentRoleMap();
    roleMap.setActorsInRole("administrators", "users", users);
    roleMap.setActorsInRole("authors", "users", users);
    roleMap.setActorsInRole("administrators", "groups", groups);
    roleMap.setActorsInRole("authors", "groups", groups);
    cs.setRoleMap(folderId, roleMap, false);
  }

  private static FatalConfigurationException newFatal(String message) {
    // Delegates with a null cause.
    return newFatal(message, null);
  }

  private static FatalConfigurationException newFatal(String message, Exception e) {
    return new FatalConfigurationException(e, ErrorCode.SYS_APP_IMPORT_FAILED, message);
  }

  @VisibleForTesting
  static boolean importApplicationsFromDirectory(ServiceContext sc, ContentService cs, Map<String, Object> map, File appsDir) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Automatically load applications from " + appsDir);
    }
    boolean modified = false;
    if (appsDir.exists() && appsDir.isDirectory()) {
      // A missing path or a plain file yields no imports and returns false.
      List<String> files = determineApplicationImportOrder(getApplications(appsDir));
      for (String file : files) {
        modified |= importApplication(sc, cs, map, new File(appsDir, file));
      }
    }
    return modified;
  }

  /**
   * Returns a stable-ordered collection of files from the specified directory.
   */
  static Collection<String> getApplications(File appsDir) {
    // The LinkedHashSet keeps the listing order and supports the remove in
    // determineApplicationImportOrder.
    return Sets.newLinkedHashSet(Lists.newArrayList(appsDir.list(ONLY_DIRS_AND_ZIP_FILES)));
  }

  /**
   * Returns the last modification timestamp of the newest file in the specified directory,
   * including the files in its subdirectories.
   */
  static long lastModifiedTimestamp(File appsDir) {
    // Seeding with Long.MIN_VALUE lets any real timestamp win; an empty or missing directory
    // returns Long.MIN_VALUE, which never exceeds the bundled timestamp in the comparison above.
    return lastModifiedTimestamp(appsDir, Long.MIN_VALUE);
  }

  /**
   * Recurses into subdirectories and counts only file timestamps, not those of the directories
   * themselves; given a plain file, it returns the larger of that file's timestamp and the running
   * value.
   */
  static long lastModifiedTimestamp(File appsDir, long lastModified) {
    if (!appsDir.exists()) {
      return lastModified;
    }
    if (appsDir.isDirectory()) {
      for (String file : appsDir.list()) {
        File f = new File(appsDir, file);
        if (f.isDirectory()) {
          lastModified = lastModifiedTimestamp(f, lastModified);
        } else {
          lastModified = Math.max(lastModified, f.lastModified());
        }
      }
      return lastModified;
    }
    return Math.max(lastModified, appsDir.lastModified());
  }

  private static List<String> determineApplicationImportOrder(Collection<String> files) {
    // The order of imports:
    // 1) system.zip must be imported first
    // 2) then all the other apps, in the arbitrary order they are returned
    List<String> ordered = Lists.newArrayListWithCapacity(files.size());
    // Matching is exact and case sensitive. Example: [a.zip, system.zip, b] becomes [system.zip,
    // a.zip, b]; a file named System.zip keeps its listed position.
    if (files.remove("system.zip")) {
      ordered.add("system.zip");
    }
    ordered.addAll(files);
    return ordered;
  }

  private static final FilenameFilter ONLY_DIRS_AND_ZIP_FILES = new FilenameFilter() {
    @Override
    public boolean accept(File dir, String name) {
      File f = new File(dir, name);
      // Directories pass whatever their name; files pass only with a .zip suffix in any letter
      // case.
      return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
    }
  };

  @VisibleForTesting
  static final String SUFFIX_TS = "_ts";
  @VisibleForTesting
  static final String SUFFIX_MD5 = "_md5";

  /**
   * The key is the name up to the first dot. Example: "system.zip" gives "system" and "foo.v2.zip"
   * gives "foo"; idx > 0 keeps a name like ".hidden" whole. A directory "system" and a file
   * "system.zip" therefore share one pair of metadata entries.
   */
  private static String getKey(File app) {
    String key = app.getName();
    int idx = app.getName().indexOf('.');
    if (idx > 0) {
      key = key.substring(0, idx);
    }
    return key;
  }

  private static String getKeyTs(String key) {
    // Example: key "system" gives "system_ts".
    return key + SUFFIX_TS;
  }

  private static String getKeyMd5(String key) {
    return key + SUFFIX_MD5;
  }

  @VisibleForTesting
  static String getKeyTs(File app) {
    return getKeyTs(getKey(app));
  }

  @VisibleForTesting
  static String getKeyMd5(File app) {
    return getKeyMd5(getKey(app));
  }

  /**
   * Returns whether the application was imported.
   */
  private static boolean importApplication(ServiceContext sc, ContentService cs, Map<String, Object> map, File app) {
    if (!app.exists()) {
      return false;
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Importing system package: " + app);
    }
    String key = getKey(app);
    String keyTs = getKeyTs(key);
    String keyMd5 = getKeyMd5(key);

    // Stored values are strings; null means the package was never imported.
    Object currentLastModified = map.get(keyTs);
    if (app.isDirectory()) {
      try {
        // A directory is zipped with only the files newer than the stored timestamp; an absent
        // result means nothing changed.
        Long lm = currentLastModified == null ? null : Long.parseLong((String) currentLastModified);
        Optional<File> optApp = createTemporaryApplication(app, lm);
        if (!optApp.isPresent()) {
          return false; // app directory hasn't changed
        }
        // From here app is the temporary zip. Its own modification time is what gets stored, so
        // the next run compares directory files against the moment this zip was written.
        app = optApp.get();
      } catch (IOException e) {
        LOG.warn("Skipping import. Could not create a temporary package from " + app.getAbsolutePath(), e);
        return false;
      }
    }

    long lastModified = app.lastModified();
    String currentTs = String.valueOf(lastModified);
    // String.valueOf(null) yields "null", which never equals a numeric string, so a first import
    // always passes this check. Example: stored "1500" and file time 1500 skip the import.
    if (String.valueOf(currentLastModified).equals(currentTs)) {
      LOG.debug("The timestamp has not changed, skipping reimport: " + app);
      return false;
    }
    String md5;
    String currentMd5 = (String) map.get(keyMd5);
    try {
      md5 = md5(app);
    } catch (Exception e) {
      throw newFatal("Could not calculate md5 of system package, will not import. Will retry upon restart: " + app);
    }
    if (md5 == null && currentMd5 == null) {
      return false;
    }
    // Equal digests skip the import but leave the stored timestamp as it was, so this file is
    // hashed again on every later load until its timestamp matches.
    if (md5 != null && currentMd5 != null && currentMd5.equals(md5)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("The timestamp changed, but the contents of the file are exactly the same, skipping reimport: " + app);
      }
      return false;
    }
    boolean isSystemRecord = isSystemRecord(app);
    // Record type packages are imported once: any earlier timestamp skips them, even if the
    // contents changed. A directory keeps its prefix because the temporary zip is named after it.
    if (isSystemRecord && currentLastModified != null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Previous import of system record type found, skipping import: " + app);
      }
      return false;
    }
    XmlZipImportDriver driver;
    try {
      driver = new XmlZipImportDriver(sc, app.getAbsolutePath());      
    } catch (InvalidPackageException | IOException e) {
      throw newFatal("Invalid system package, cannot import. Will retry upon restart: " + app, e);
    }
    // Diagnostics.LOG is lowered to WARN for the transport and restored in finally even when the
    // transport throws; the change is visible to every user of that logger while it lasts.
    Level originalDiagnosticsLogLevel = Diagnostics.LOG.getLevel();
    try {
      Diagnostics.LOG.setLevel(Level.WARN);
      driver.runTransport();
    } catch (Exception e) {
      throw newFatal("Could not import system package successfully. Will retry upon restart: " + app, e);
    } finally {
      // restore log level
      Diagnostics.LOG.setLevel(originalDiagnosticsLogLevel);
    }

    // Any failed item aborts the load; because the metadata below is not written, the package is
    // attempted again on the next load.
    int failed = driver.getFailed().size();
    if (failed != 0) {
      throw newFatal(String.format("Found %s failures when importing. Will try again upon restart: %s", failed, app));
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Import of system package completed: " +  app);
    }

    // import attempt was a success, so update the metadata
    map.put(keyTs, currentTs);
    map.put(keyMd5, md5);
    return true;
  }

  private static boolean isSystemRecord(File app) {
    String appName = app.getName();
    // Prefix match on the package file name.
    return appName.startsWith("SYSTEM_RECORD_") || appName.startsWith("USER_RECORD_");
  }

  private static void storeSystemRecordPackageInContent(ContentService cs, File app) {
    // The package is stored as a document named after the file without its extension, inside a
    // folder of the same name under the record types root.
    String fileName = FilenameUtils.removeExtension(app.getName());
    String fileExtension = FilenameUtils.getExtension(app.getName());
    Long folderId = ensureSystemRecordTypeFolderExists(cs, fileName);

    Long fileId = null;
    try {
      // InvalidContentException is treated as "no such document", which leads to creating it
      // below.
      fileId = cs.getIdByPath(folderId, fileName);
    } catch (InvalidContentException e) {
      fileId = null;
    }
    try {
      if (fileId == null) {
        fileId = ContentUtils.createDocument(folderId, fileName, fileExtension, Content.UNIQUE_FOR_PARENT, cs).getId();
      }

      InputStream appStream = new FileInputStream(app);
      // Each call adds another version to the same document.
      ContentUtils.createDocumentVersion(fileId, appStream, Content.UNIQUE_FOR_PARENT, cs);
    } catch (PrivilegeException | InvalidContentException | InvalidVersionException | NotLockOwnerException | PendingApprovalException | ContentExpiredException
        | StorageLimitException | InsufficientNameUniquenessException | IOException | DuplicateUuidException e) {
      throw newFatal("Failed to store system record type in content, will not import. Will retry upon restart: " + app);
    }
  }

  /**
   * Depth-first walk with the deque used as a stack; the zip is opened lazily on the first file
   * that qualifies, so when no file qualifies nothing is written to disk and absent is returned.
   */
  private static Optional<File> createTemporaryApplication(File app, Long lastModified) throws IOException {
    Optional<File> tempApp = Optional.absent();
    ZipOutputStream out = null;
    Deque<File> files = new ArrayDeque<>(Arrays.asList(app.listFiles()));
    // The +1 skips the separator. Example: app "/apps/foo" gives 10, so "/apps/foo/a/b.xml"
    // becomes entry "a/b.xml".
    int relativeIndex = app.getAbsolutePath().length() + 1;
    try {
      while (!files.isEmpty()) {
        File f = files.pop();
        if (f.isDirectory()) {
          for (File ff : f.listFiles()) {
            files.push(ff);
          }
          continue;
        }
        // A null timestamp (first import) takes every file; otherwise only files strictly newer
        // than the stored value are included.
        if (lastModified != null && f.lastModified() <= lastModified) {
          continue;
        }
        String name = f.getPath().substring(relativeIndex);
        // Zip entry names use '/', so platform separators such as backslashes are converted.
        if (File.separatorChar != SEPARATOR) {
          name = name.replace(File.separatorChar, SEPARATOR);
        }
        if (out == null) {
          // Each call makes a fresh temporary directory, so zips from different packages or runs
          // never share a path.
          File tempDir = Files.createTempDirectory("bundled-apps").toFile();
          tempApp = Optional.of(new File(tempDir, app.getName() + ".zip"));
          out = new ZipOutputStream(new FileOutputStream(tempApp.get()));
        }
        InputStream in = new FileInputStream(f);
        try {
          out.putNextEntry(new ZipEntry(name));
          IOUtils.copy(in, out);
          out.closeEntry();
        } finally {
          if (in != null) {
            in.close();
          }
        }
      }
    } finally {
      if (out != null) {
        // Closing writes the zip's central directory, which must happen before the file is hashed
        // or imported.
        out.close();
      }
    }
    return tempApp;
  }

  private static String md5(File f) throws IOException {
    InputStream is = new FileInputStream(f);
    // Hex digest over the whole file contents.
    String md5 = DigestUtils.md5Hex(is);
    is.close();
    return md5;
  }

  /**
   * Daemon thread, so it does not keep the JVM alive; one instance watches one hot deploy
   * directory tree.
   */
  private static class HotDeploy extends Thread {

    private static final Logger LOG = Logger.getLogger(HotDeploy.class.getName());

    private final File hotDeployDir;
    /**
     * Maps each watch key to the directory it watches, so relative event paths can be resolved; it
     * is filled and read only on this thread.
     */
    private Map<WatchKey, Path> keys = new HashMap<>();

    public boolean isPresent() {
      return hotDeployDir.exists();
    }

    private HotDeploy(String name, File hotDeployDir) {
      super(name);
      this.hotDeployDir = hotDeployDir;
      this.setDaemon(true);
      // The logger is static, so every instance sets it to INFO; debug messages in this class stay
      // off unless the level is changed afterwards.
      LOG.setLevel(Level.INFO);
    }

    private void register(Path root, final WatchService watcher) throws IOException {
      // Registers the root and every existing subdirectory for create and modify events; deletions
      // are not watched and so trigger no reload.
      Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
            throws IOException {
          WatchKey key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
          if (LOG.isDebugEnabled()) {
            LOG.debug("Registered: " + dir);
          }
          keys.put(key, dir);
          return FileVisitResult.CONTINUE;
        }
      });
    }

    private void process(File root, WatchService watcher) {
      while (true) {
        WatchKey key;
        try {
          // take blocks until a key is signalled; an interrupt ends the thread.
          key = watcher.take();
        } catch (InterruptedException e) {
          LOG.warn("Processing aborted", e);
          return;
        }

        Path dir = keys.get(key);
        if (dir == null) {
          LOG.warn("Skipping unregistered key");
          continue;
        }

        for (WatchEvent<?> event : key.pollEvents()) {
          WatchEvent.Kind<?> kind = event.kind();

          // OVERFLOW means events were lost; nothing is needed per event because the reload below
          // rescans the whole root anyway.
          if (kind == StandardWatchEventKinds.OVERFLOW) {
            LOG.debug("Skipping: OVERFLOW event");
            continue;
          }

          @SuppressWarnings("unchecked")
          WatchEvent<Path> pathEvent = (WatchEvent<Path>) event;

          Path filename = pathEvent.context();
          if (filename == null) {
            LOG.debug("Skipping: null context");
            continue;
          }
          // Event contexts are relative to the watched directory, so they are resolved against it.
          filename = dir.resolve(filename);

          if (LOG.isDebugEnabled()) {
            LOG.debug("Processing. event: " + kind + "; context: " + filename);
          }

          // if directory is created, then register recursively all
          // sub-directories
          if (Files.isDirectory(filename) && kind == StandardWatchEventKinds.ENTRY_CREATE) {
            try {
              register(filename, watcher);
            } catch (IOException e) {
              LOG.warn("Could not register entry " + filename, e);
            }
          }
        }
        try {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Loading application: " + root);
          }
          // One reload of the whole root per signalled key, whatever file changed; unchanged
          // packages drop out through the timestamp and digest checks. Exceptions, fatal ones
          // included, are caught so the watcher keeps running.
          boolean modified = loadApplicationsAsAdmin(root);
          if (modified) {
            // The rule cache is cleared only when a package was actually imported.
            RuleRepository.clear();
            LOG.info("Hot deploy succeeded");
          }
        } catch (Exception e) {
          LOG.warn("Hot deploy failed, will try again", e);
        }

        // reset key and remove from set if directory no longer accessible
        boolean valid = key.reset();
        if (!valid) {
          keys.remove(key);
          // all directories are inaccessible
          if (keys.isEmpty()) {
            LOG.info("No more valid keys to process. Terminating.");
            break;
          }
        }
      }
    }

    @Override
    public void run() {
      // try-with-resources closes the watch service when process returns.
      try (WatchService service = FileSystems.getDefault().newWatchService()) {
        // The existing tree is registered before processing starts.
        register(hotDeployDir.toPath(), service);
        process(hotDeployDir, service);
      } catch (IOException ioe) {
        LOG.error("Directory monitoring terminated abruptly.", ioe);
      }
    }
  }
}
