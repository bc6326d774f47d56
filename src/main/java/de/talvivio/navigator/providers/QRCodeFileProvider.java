/*
 * Registers a FileProvider subclass whose shareable paths come from the qr_code_provider_paths XML
 * resource.
 */
package de.talvivio.navigator.providers;

import androidx.core.content.FileProvider;

import de.talvivio.navigator.R;

public class QRCodeFileProvider extends FileProvider {

    public QRCodeFileProvider() {
        super(R.xml.qr_code_provider_paths);
    }
}
