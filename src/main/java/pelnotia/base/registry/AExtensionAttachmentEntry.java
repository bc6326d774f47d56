/*
 * Registry entry of type EXTENSION_AUTO_ATTACHMENT whose subclasses build an attachment object for
 * a given extension client.
 */
package pelnotia.base.registry;

public abstract class AExtensionAttachmentEntry extends AExtensionRegistryEntry {

    public abstract Object createAttachment(AExtensionClient client);

    public AExtensionAttachmentEntry() {
        super("EXTENSION_AUTO_ATTACHMENT");
    }
}
