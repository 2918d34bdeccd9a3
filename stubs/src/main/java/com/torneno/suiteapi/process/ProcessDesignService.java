// Stand-in for the platform's process design service over in-memory stores of models and folders.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.ResultList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessDesignService {
  private static final Map<Long, ProcessModel.Descriptor> MODELS = new ConcurrentHashMap<>();
  private static final Map<Long, ProcessModelFolder> FOLDERS = new ConcurrentHashMap<>();

  public static void add(ProcessModel.Descriptor model) {
    MODELS.put(model.getId(), model);
  }

  public static void add(ProcessModelFolder folder) {
    FOLDERS.put(folder.getId(), folder);
  }

  /** Unknown ids give null entries. */
  public ResultList getFolders(Long[] ids) {
    ProcessModelFolder[] folders = new ProcessModelFolder[ids.length];
    for (int i = 0; i < ids.length; i++) {
      folders[i] = FOLDERS.get(ids[i]);
    }
    return new ResultList(folders);
  }

  /** Only the models that exist. */
  public ResultList getProcessModelDescriptors(Long[] ids) {
    List<ProcessModel.Descriptor> models = new ArrayList<>();
    for (Long id : ids) {
      if (MODELS.containsKey(id)) {
        models.add(MODELS.get(id));
      }
    }
    return new ResultList(models.toArray(new ProcessModel.Descriptor[0]));
  }
}
