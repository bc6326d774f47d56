/*
 * Base for an object bound to one extension client, fixed at construction; subclasses define how
 * it is ticked and closed.
 */
package pelnotia.base.registry;

public abstract class AExtensionAttachmentObject {
    AExtensionClient client;

    public abstract void close();
    public abstract void tick();

    public AExtensionAttachmentObject(AExtensionClient aClient) {
        client = aClient;
    }

    public AExtensionClient getClient() {
        return client;
    }
}
