/*
 * Streams the body of an HTTP GET in chunks. The WebRequest constructor opens the connection,
 * starts the input stream and records Content-Length. Callers then call receiveData repeatedly,
 * using getLastRead for how many bytes of the returned buffer are valid. When it returns null, the
 * end has been reached and the connection is dropped. Setup IOExceptions are only printed, leaving
 * the stream null and fileSize 0.
 */
package pelnotia.extio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AIOWebFetcher {
    public AIOWebFetcher() {
    }

    public WebRequest request(String URLPath) {
        return new WebRequest(URLPath);
    }

    /**
     * As an inner class, it needs an enclosing AIOWebFetcher, which request supplies.
     */
    public class WebRequest {
        public int fileSize = 0;
        public HttpURLConnection connection;
        public InputStream inputStream;
        public OutputStream outputStream;
        public DataInputStream dataInputStream;

        protected byte[] readBuffer;
        protected int lastRead;

        public WebRequest(String URLPath) {
            // One 16 KiB buffer, reused by every receiveData call.
            readBuffer = new byte[16 * 1024];
            lastRead = 0;
            try {
                URL url = new URL(URLPath);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // getInputStream sends the request, and an IOException from a failed connection or
                // error response lands in the catch below.
                inputStream = new BufferedInputStream(connection.getInputStream());
                Map<String, List<String>> headers = connection.getHeaderFields();
                // fileSize stays 0 when this header is absent or empty.
                List<String> rspHeaderList = headers.get("content-Length");
                if (rspHeaderList != null && !rspHeaderList.isEmpty()) {
                    String fileSizeStr = rspHeaderList.get(0);
                    if (fileSizeStr != null)
                        fileSize = Integer.parseInt(fileSizeStr);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public int getFileSize() {
            return fileSize;
        }

        public byte[] receiveData() {
            if (connection == null || inputStream == null) {
                lastRead = 0;
                return null;
            }
            try {
                if (connection != null) {
                    // A read may fill less than 16384 bytes, and the same array comes back each
                    // time, so its contents must be copied before the next call.
                    int bytesRead = inputStream.read(readBuffer);
                    // -1 marks end of stream: the connection is dropped so later calls return null
                    // straight away.
                    if (bytesRead <= 0) {
                        connection.disconnect();
                        connection = null;
                        lastRead = 0;
                        return null;
                    }
                    lastRead = bytesRead;
                    return readBuffer;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lastRead = 0;
            return null;
        }

        public int getLastRead() {
            return lastRead;
        }
    }
}
