/*
 * Contract for a host of extensions. It looks up objects by key, retains and releases extension
 * objects, refreshes when an entry or attachment changes, and lists the targets that registry
 * entries are matched against.
 */
package pelnotia.base.registry;

import java.util.ArrayList;

public interface AExtensionClient {

    Object getObject(String asKey);
    void retainExtensionObject(Object co);
    void releaseExtensionObject(Object co);

    void refreshData(AExtensionRegistryEntry aChangedEntry);
    void refreshData(AExtensionAttachmentObject aChangedEntry);

    public ArrayList<String> getExtensionTargets();
    public Object getExtensionObjectByClass(Class<?> aCustomControl);
}
