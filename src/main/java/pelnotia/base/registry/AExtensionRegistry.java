/*
 * Holds the single tree of extension entries under an entry named root, created on first request.
 * setupClient walks the whole tree depth-first. For every attachment entry that targets the
 * client, it creates an attachment and passes it to the client to retain.
 */
package pelnotia.base.registry;

//Registry of the extension entries (menu entries and attachments) available in the app.
//As a logical class, this is a singleton.
public class AExtensionRegistry {
    static AExtensionRegistry globalRegistry; //Registry singleton.
    private AExtensionRegistryEntry rootEntry;

    private AExtensionRegistry() {
        rootEntry = new AExtensionRegistryEntry("root");
    }

    public static AExtensionRegistry getGlobalRegistry() {
        if (globalRegistry == null) {
            globalRegistry = new AExtensionRegistry();
        }
        return globalRegistry;
    }

    public AExtensionRegistryEntry getRoot() {
        return rootEntry;
    }

    public void setupClient(AExtensionClient client) {
        setupClientRecursive(client, rootEntry);
    }

    protected void setupClientRecursive(AExtensionClient client, AExtensionRegistryEntry entry) {
        int items = entry.getChildCount();
        for (int i = 0; i < items; i++) {
            AExtensionRegistryEntry re = entry.getChildAt(i);
            if (re instanceof AExtensionAttachmentEntry) {
                if (re.targets(client.getExtensionTargets())) {
                        AExtensionAttachmentEntry ae = (AExtensionAttachmentEntry) re;
                        client.retainExtensionObject(ae.createAttachment(client));
                }
            }
            // Children are searched even when their parent does not target the client.
            if (re.getChildCount() != 0) setupClientRecursive(client, re);
        }
    }

    public void clear() {
        // Replaces the tree; a root fetched earlier still points at the old entries.
        rootEntry = new AExtensionRegistryEntry("root");
    }

}
