// Stand-in for the platform's folder in a knowledge center.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Folder;

public class KnowledgeFolder extends Folder {
}
