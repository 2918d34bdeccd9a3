// Stand-in for the platform's start: seeds the host state the applications expect, then finishes the config objects that the context parameter configObjects names.
package com.torneno.common;

import com.torneno.common.config.ConfigObject;
import com.torneno.record.domain.RecordType;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.uicontainer.UiContainer;

import java.sql.Timestamp;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class PlatformStartupListener implements ServletContextListener {
  private static final Logger LOG = Logger.getLogger(PlatformStartupListener.class);
  /** The datatype ids given to the record type and interface container types. */
  public static final long RECORD_TYPE_DATATYPE_ID = 300L;
  public static final long UI_CONTAINER_DATATYPE_ID = 301L;

  @Override
  public void contextInitialized(ServletContextEvent event) {
    seed();
    String configObjects = event.getServletContext().getInitParameter("configObjects");
    for (String className : configObjects == null ? new String[0] : configObjects.split(",")) {
      try {
        ((ConfigObject) Class.forName(className.trim()).getDeclaredConstructor().newInstance()).finish();
      } catch (Exception e) {
        throw new IllegalStateException("The config object " + className + " failed", e);
      }
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent event) {
  }

  /** Creates what is missing: the system folders and the two datatypes. */
  public static synchronized void seed() {
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    try {
      Long kc = create(cs, new Folder(Content.TYPE_KNOWLEDGE_CENTER), "SYSTEM_KC_SYSTEM_KNOWLEDGE_CENTER", null);
      create(cs, new KnowledgeFolder(), "SYSTEM_FOLDER_IX", kc);
      create(cs, new Folder(), "SYSTEM_SYSRULES_INTERNAL_ROOT", null);
    } catch (Exception e) {
      throw new IllegalStateException("The system folders could not be created", e);
    }
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    seed(ts, RECORD_TYPE_DATATYPE_ID, RecordType.QNAME);
    seed(ts, UI_CONTAINER_DATATYPE_ID, UiContainer.QNAME);
  }

  private static Long create(ContentService cs, Folder folder, String uuid, Long parent) throws Exception {
    Long id = cs.getIdByUuid(uuid);
    if (id == null) {
      folder.setUuid(uuid);
      folder.setName("###" + uuid);
      folder.setParent(parent);
      id = cs.create(folder, Content.UNIQUE_NONE);
      LOG.info("Created " + uuid + " as content " + id);
    }
    return id;
  }

  private static void seed(TypeService ts, long id, QName qualifiedName) {
    if (ts.getTypeByQualifiedName(qualifiedName) == null) {
      TypeService.add(new Datatype(id, qualifiedName, qualifiedName.getLocalPart(), ServiceLocator.getAdministratorServiceContext().getName(),
          new Timestamp(System.currentTimeMillis())));
    }
  }
}
