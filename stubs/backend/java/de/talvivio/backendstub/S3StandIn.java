/*
 * Stand-in for the S3 buckets, path-style (/bucket/key) as the served S3 client sends requests to an IP
 * endpoint: object listings (ListObjects), HEAD, GET (with ranges), PUT (also aws-chunked) and multipart
 * uploads. Objects are files in s3/<bucket>/objects of the store folder
 * (named by their URL-encoded key) with their metadata in s3/<bucket>/meta. Requests must be signed with
 * credentials the identity pool stand-in handed out (the signature itself is not checked).
 */
package de.talvivio.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

final class S3StandIn {

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final String NAMESPACE = " xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"";
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final BackendStandIn standIn;
    private final Set<String> buckets = new HashSet<>();
    private final boolean requireCredentials;

    /**
     * An S3 error: HTTP status, code and message.
     */
    private static final class S3Error extends Exception {
        final int status;
        final String code;

        S3Error(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    S3StandIn(BackendStandIn standIn, JsonObject settings) {
        this.standIn = standIn;
        for (JsonElement bucket : settings.getAsJsonArray("buckets")) {
            buckets.add(bucket.getAsString());
        }
        requireCredentials = settings.get("requireIssuedCredentials").getAsBoolean();
    }

    /**
     * Puts the seed objects ({"bucket", "key", "text" or "base64", "contentType"}) that are not stored yet.
     */
    void seed(JsonArray objects) throws IOException {
        if (objects == null) {
            return;
        }
        for (JsonElement element : objects) {
            JsonObject object = element.getAsJsonObject();
            String bucket = object.get("bucket").getAsString();
            String key = object.get("key").getAsString();
            if (!objectFile(bucket, key).isFile()) {
                byte[] content = object.has("base64") ? Base64.getDecoder().decode(object.get("base64").getAsString())
                        : object.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
                store(bucket, key, content, object.has("contentType") ? object.get("contentType").getAsString() : "application/octet-stream");
            }
        }
    }

    /**
     * The number of objects whose key starts with the prefix.
     */
    synchronized int count(String bucket, String prefix) {
        File[] files = folder(bucket, "objects").listFiles();
        int count = 0;
        for (File file : files == null ? new File[0] : files) {
            if (decodeName(file.getName()).startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The access key id of an "AWS4-HMAC-SHA256 Credential=AKID/..." Authorization header, or null.
     */
    static String accessKeyOf(String authorization) {
        Matcher matcher = CREDENTIAL.matcher(authorization == null ? "" : authorization);
        return matcher.find() ? matcher.group(1) : null;
    }

    void handle(BackendStandIn.Request request) throws IOException {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        try {
            if (bucket.isEmpty() || !buckets.contains(bucket)) {
                throw new S3Error(404, "NoSuchBucket", "The specified bucket does not exist");
            }
            checkCredentials(request);
            synchronized (this) {
                if (key.isEmpty()) {
                    bucketRequest(request, bucket);
                } else {
                    objectRequest(request, bucket, key);
                }
            }
        } catch (S3Error error) {
            standIn.log("S3 " + request.method + " " + request.path + ": " + error.code);
            String body = XML_HEADER + "<Error><Code>" + error.code + "</Code><Message>" + xml(error.getMessage()) + "</Message>"
                    + (key.isEmpty() ? "" : "<Key>" + xml(key) + "</Key>") + "<BucketName>" + xml(bucket) + "</BucketName><RequestId>"
                    + Tokens.randomHexId() + "</RequestId></Error>";
            request.send(error.status, "application/xml", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * With requireIssuedCredentials off, unsigned requests are served too, and with it on, no
     * bucket policy or object ACL is consulted; real S3 denies anonymous access to a bucket that
     * does not allow it.
     */
    private void checkCredentials(BackendStandIn.Request request) throws S3Error {
        if (!requireCredentials) {
            return;
        }
        String authorization = request.header("Authorization");
        if (authorization == null) {
            throw new S3Error(403, "AccessDenied", "Access Denied");
        }
        if (!standIn.identityPool().isValidAccessKey(accessKeyOf(authorization))) {
            throw new S3Error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        }
    }

    private void bucketRequest(BackendStandIn.Request request, String bucket) throws IOException, S3Error {
        // HEAD on a bucket (HeadBucket) gets 405 here, while real S3 answers 200 for an existing
        // bucket. Any GET on the bucket, including subresources such as ?location or ?versioning,
        // is answered as a listing.
        if (!"GET".equals(request.method)) {
            throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
        list(request, bucket);
    }

    private void objectRequest(BackendStandIn.Request request, String bucket, String key) throws IOException, S3Error {
        String uploadId = request.query.get("uploadId");
        switch (request.method) {
            case "GET":
            case "HEAD":
                if (uploadId != null) {
                    listParts(request, bucket, key, uploadId);
                } else {
                    getObject(request, bucket, key);
                }
                break;
            case "PUT":
                if (uploadId != null) {
                    uploadPart(request, uploadId);
                } else {
                    // x-amz-meta-* user metadata, checksum headers and x-amz-copy-source are
                    // ignored, so a CopyObject request stores its own empty body, while real S3
                    // copies the source object and keeps user metadata.
                    JsonObject meta = store(bucket, key, payload(request), contentType(request));
                    request.setHeader("ETag", meta.get("etag").getAsString());
                    standIn.log("S3 PUT " + bucket + "/" + key + " (" + meta.get("size").getAsLong() + " bytes)");
                    request.send(200, null, new byte[0]);
                }
                break;
            case "POST":
                if (request.query.containsKey("uploads")) {
                    startUpload(request, bucket, key);
                } else if (uploadId != null) {
                    completeUpload(request, bucket, key, uploadId);
                } else {
                    throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                }
                break;
            case "DELETE":
                // Only AbortMultipartUpload is served; DeleteObject gets 405 here, unlike S3. An
                // unknown upload id still gives 204, where real S3 answers NoSuchUpload.
                if (uploadId == null) {
                    throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                }
                deleteFolder(uploadFolder(uploadId));
                request.send(204, null, new byte[0]);
                break;
            default:
                throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * ListObjects: keys after the marker with the prefix, rolled up into common prefixes at the delimiter,
     * max-keys entries per page.
     */
    private void list(BackendStandIn.Request request, String bucket) throws IOException, S3Error {
        // Only ListObjects version 1 is answered: a list-type=2 request gets this same V1 result,
        // with Marker instead of ContinuationToken and KeyCount.
        String prefix = request.query.getOrDefault("prefix", "");
        String delimiter = request.query.getOrDefault("delimiter", "");
        boolean urlEncoded = "url".equals(request.query.get("encoding-type"));
        int maxKeys;
        try {
            // max-keys is used as given, whereas real S3 returns at most 1000 keys per page even
            // when asked for more.
            maxKeys = Integer.parseInt(request.query.getOrDefault("max-keys", "1000"));
        } catch (NumberFormatException exception) {
            throw new S3Error(400, "InvalidArgument", "Provided max-keys not an integer or within integer range");
        }
        String after = request.query.getOrDefault("marker", "");

        TreeMap<String, JsonObject> objects = new TreeMap<>();
        File[] files = folder(bucket, "objects").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String key = decodeName(file.getName());
            if (key.startsWith(prefix)) {
                objects.put(key, meta(bucket, key));
            }
        }
        StringBuilder contents = new StringBuilder();
        Set<String> commonPrefixes = new TreeSet<>();
        int count = 0;
        String last = null;
        boolean truncated = false;
        for (Map.Entry<String, JsonObject> object : objects.entrySet()) {
            String key = object.getKey();
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String entry = cut < 0 ? key : key.substring(0, cut + delimiter.length());
            if (entry.compareTo(after) <= 0 || commonPrefixes.contains(entry)) {
                continue;
            }
            if (count == maxKeys) {
                truncated = true;
                break;
            }
            count++;
            last = entry;
            if (cut >= 0) {
                commonPrefixes.add(entry);
            } else {
                JsonObject meta = object.getValue();
                contents.append("<Contents><Key>").append(listValue(key, urlEncoded)).append("</Key><LastModified>")
                        .append(Instant.ofEpochMilli(meta.get("lastModified").getAsLong())).append("</LastModified><ETag>")
                        .append(xml(meta.get("etag").getAsString())).append("</ETag><Size>").append(meta.get("size").getAsLong())
                        .append("</Size><Owner><ID>stand-in</ID><DisplayName>stand-in</DisplayName></Owner><StorageClass>STANDARD</StorageClass></Contents>");
            }
        }
        StringBuilder xml = new StringBuilder(XML_HEADER).append("<ListBucketResult").append(NAMESPACE).append(">");
        xml.append("<Name>").append(xml(bucket)).append("</Name><Prefix>").append(listValue(prefix, urlEncoded)).append("</Prefix>");
        xml.append("<Marker>").append(listValue(after, urlEncoded)).append("</Marker>");
        // NextMarker is sent whenever the page is truncated, while real S3 sends it only when a
        // delimiter was given.
        if (truncated) {
            xml.append("<NextMarker>").append(listValue(last, urlEncoded)).append("</NextMarker>");
        }
        xml.append("<MaxKeys>").append(maxKeys).append("</MaxKeys>");
        if (!delimiter.isEmpty()) {
            xml.append("<Delimiter>").append(listValue(delimiter, urlEncoded)).append("</Delimiter>");
        }
        if (urlEncoded) {
            xml.append("<EncodingType>url</EncodingType>");
        }
        xml.append("<IsTruncated>").append(truncated).append("</IsTruncated>").append(contents);
        for (String commonPrefix : commonPrefixes) {
            xml.append("<CommonPrefixes><Prefix>").append(listValue(commonPrefix, urlEncoded)).append("</Prefix></CommonPrefixes>");
        }
        xml.append("</ListBucketResult>");
        standIn.log("S3 LIST " + bucket + " prefix '" + prefix + "': " + count + " entries");
        request.send(200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void getObject(BackendStandIn.Request request, String bucket, String key) throws IOException, S3Error {
        File file = objectFile(bucket, key);
        if (!file.isFile()) {
            throw new S3Error(404, "NoSuchKey", "The specified key does not exist.");
        }
        JsonObject meta = meta(bucket, key);
        byte[] content = Files.readAllBytes(file.toPath());
        int status = 200;
        // Conditional headers (If-Match, If-None-Match, If-Modified-Since, If-Unmodified-Since)
        // are not looked at, so a GET that real S3 would answer with 304 or 412 gets the object
        // here.
        String range = request.header("Range");
        if (range != null) {
            Matcher matcher = RANGE.matcher(range.trim());
            long first;
            long lastByte;
            if (!matcher.matches() || (matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
                throw new S3Error(416, "InvalidRange", "The requested range is not satisfiable");
            } else if (matcher.group(1).isEmpty()) {
                first = Math.max(0, content.length - Long.parseLong(matcher.group(2)));
                lastByte = content.length - 1;
            } else {
                first = Long.parseLong(matcher.group(1));
                lastByte = matcher.group(2).isEmpty() ? content.length - 1 : Math.min(Long.parseLong(matcher.group(2)), content.length - 1);
            }
            if (first >= content.length || first > lastByte) {
                throw new S3Error(416, "InvalidRange", "The requested range is not satisfiable");
            }
            request.setHeader("Content-Range", "bytes " + first + "-" + lastByte + "/" + content.length);
            byte[] part = new byte[(int) (lastByte - first + 1)];
            System.arraycopy(content, (int) first, part, 0, part.length);
            content = part;
            status = 206;
        }
        request.setHeader("ETag", meta.get("etag").getAsString());
        request.setHeader("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(meta.get("lastModified").getAsLong()).atOffset(ZoneOffset.UTC)));
        request.setHeader("Accept-Ranges", "bytes");
        if ("HEAD".equals(request.method)) {
            request.setHeader("Content-Length", String.valueOf(content.length));
        }
        standIn.log("S3 " + request.method + " " + bucket + "/" + key + " (" + content.length + " bytes)");
        request.send(status, meta.get("contentType").getAsString(), content);
    }

    private void startUpload(BackendStandIn.Request request, String bucket, String key) throws IOException {
        String uploadId = Tokens.randomHexId();
        File folder = uploadFolder(uploadId);
        folder.mkdirs();
        JsonObject upload = new JsonObject();
        upload.addProperty("bucket", bucket);
        upload.addProperty("key", key);
        upload.addProperty("contentType", contentType(request));
        Files.write(new File(folder, "upload.json").toPath(), upload.toString().getBytes(StandardCharsets.UTF_8));
        String xml = XML_HEADER + "<InitiateMultipartUploadResult" + NAMESPACE + "><Bucket>" + xml(bucket) + "</Bucket><Key>" + xml(key)
                + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>";
        request.send(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void uploadPart(BackendStandIn.Request request, String uploadId) throws IOException, S3Error {
        File folder = existingUpload(uploadId);
        int partNumber = partNumber(request.query.get("partNumber"));
        byte[] content = payload(request);
        Files.write(new File(folder, "part-" + partNumber).toPath(), content);
        request.setHeader("ETag", "\"" + hex(md5(content)) + "\"");
        request.send(200, null, new byte[0]);
    }

    private void listParts(BackendStandIn.Request request, String bucket, String key, String uploadId) throws IOException, S3Error {
        File folder = existingUpload(uploadId);
        TreeMap<Integer, File> parts = new TreeMap<>();
        File[] files = folder.listFiles((dir, name) -> name.startsWith("part-"));
        for (File file : files == null ? new File[0] : files) {
            parts.put(Integer.parseInt(file.getName().substring("part-".length())), file);
        }
        // All parts come in one page with IsTruncated false, and max-parts and part-number-marker
        // are ignored, unlike S3, which pages at 1000 parts.
        StringBuilder xml = new StringBuilder(XML_HEADER).append("<ListPartsResult").append(NAMESPACE).append("><Bucket>").append(xml(bucket))
                .append("</Bucket><Key>").append(xml(key)).append("</Key><UploadId>").append(uploadId)
                .append("</UploadId><StorageClass>STANDARD</StorageClass><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
        for (Map.Entry<Integer, File> part : parts.entrySet()) {
            byte[] content = Files.readAllBytes(part.getValue().toPath());
            xml.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                    .append(Instant.ofEpochMilli(part.getValue().lastModified())).append("</LastModified><ETag>&quot;").append(hex(md5(content)))
                    .append("&quot;</ETag><Size>").append(content.length).append("</Size></Part>");
        }
        xml.append("</ListPartsResult>");
        request.send(200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Joins the listed parts in their order; the ETag is the MD5 of the parts' MD5s with "-count".
     */
    private void completeUpload(BackendStandIn.Request request, String bucket, String key, String uploadId) throws IOException, S3Error {
        File folder = existingUpload(uploadId);
        List<Integer> partNumbers = new ArrayList<>();
        try {
            NodeList parts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request.body())).getElementsByTagName("PartNumber");
            for (int i = 0; i < parts.getLength(); i++) {
                partNumbers.add(partNumber(((Element) parts.item(i)).getTextContent()));
            }
        } catch (Exception exception) {
            throw new S3Error(400, "MalformedXML", "The XML you provided was not well-formed or did not validate against our published schema.");
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        ByteArrayOutputStream digests = new ByteArrayOutputStream();
        // Parts are joined in the order the request lists them. Their ETags, their ascending order
        // and the 5 MiB minimum S3 requires for every part but the last are not checked, so
        // uploads that real S3 rejects with InvalidPartOrder, InvalidPart or EntityTooSmall
        // succeed here.
        for (int partNumber : partNumbers) {
            File part = new File(folder, "part-" + partNumber);
            if (!part.isFile()) {
                throw new S3Error(400, "InvalidPart", "One or more of the specified parts could not be found.");
            }
            byte[] bytes = Files.readAllBytes(part.toPath());
            content.write(bytes);
            digests.write(md5(bytes));
        }
        JsonObject upload = JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "upload.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String etag = "\"" + hex(md5(digests.toByteArray())) + "-" + partNumbers.size() + "\"";
        store(bucket, key, content.toByteArray(), upload.get("contentType").getAsString(), etag);
        deleteFolder(folder);
        standIn.log("S3 multipart PUT " + bucket + "/" + key + " (" + content.size() + " bytes)");
        String xml = XML_HEADER + "<CompleteMultipartUploadResult" + NAMESPACE + "><Location>" + xml(standIn.baseUrl() + "/" + bucket + "/" + key)
                + "</Location><Bucket>" + xml(bucket) + "</Bucket><Key>" + xml(key) + "</Key><ETag>" + xml(etag) + "</ETag></CompleteMultipartUploadResult>";
        request.send(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

//---------------------------------------------------------------------------------------------------------------------

    private JsonObject store(String bucket, String key, byte[] content, String contentType) throws IOException {
        return store(bucket, key, content, contentType, "\"" + hex(md5(content)) + "\"");
    }

    private JsonObject store(String bucket, String key, byte[] content, String contentType, String etag) throws IOException {
        Files.write(objectFile(bucket, key).toPath(), content);
        JsonObject meta = new JsonObject();
        meta.addProperty("etag", etag);
        meta.addProperty("size", content.length);
        meta.addProperty("contentType", contentType);
        meta.addProperty("lastModified", Instant.now().toEpochMilli());
        Files.write(metaFile(bucket, key).toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        return meta;
    }

    private JsonObject meta(String bucket, String key) throws IOException {
        File file = metaFile(bucket, key);
        if (file.isFile()) {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // An object file put into the folder by hand gets its metadata now.
        File object = objectFile(bucket, key);
        return store(bucket, key, Files.readAllBytes(object.toPath()), "application/octet-stream");
    }

    /**
     * The request body; an aws-chunked body (streaming SigV4) is unwrapped to its data.
     */
    private static byte[] payload(BackendStandIn.Request request) throws IOException, S3Error {
        byte[] body = request.body();
        String encoding = request.header("Content-Encoding");
        String sha256 = request.header("x-amz-content-sha256");
        if ((encoding != null && encoding.contains("aws-chunked")) || (sha256 != null && sha256.startsWith("STREAMING-"))) {
            body = unchunk(body);
            String decodedLength = request.header("x-amz-decoded-content-length");
            if (decodedLength != null && Long.parseLong(decodedLength) != body.length) {
                throw new S3Error(400, "IncompleteBody", "You did not provide the number of bytes specified by the Content-Length HTTP header");
            }
        }
        String contentMd5 = request.header("Content-MD5");
        if (contentMd5 != null && !Base64.getEncoder().encodeToString(md5(body)).equals(contentMd5.trim())) {
            throw new S3Error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
        }
        return body;
    }

    /**
     * "SIZE;chunk-signature=...\r\nDATA\r\n" chunks up to the one of size 0.
     */
    private static byte[] unchunk(byte[] body) throws S3Error {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int position = 0;
        while (true) {
            int lineEnd = indexOf(body, position);
            if (lineEnd < 0) {
                throw new S3Error(400, "IncompleteBody", "The aws-chunked body ends early");
            }
            String header = new String(body, position, lineEnd - position, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            position = lineEnd + 2;
            if (size == 0) {
                return data.toByteArray();
            }
            if (position + size > body.length) {
                throw new S3Error(400, "IncompleteBody", "The aws-chunked body ends early");
            }
            data.write(body, position, size);
            position += size + 2;
        }
    }

    private static int indexOf(byte[] bytes, int from) {
        for (int i = from; i < bytes.length - 1; i++) {
            if (bytes[i] == '\r' && bytes[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    private static String contentType(BackendStandIn.Request request) {
        String contentType = request.header("Content-Type");
        return contentType != null ? contentType : "binary/octet-stream";
    }

    private File existingUpload(String uploadId) throws S3Error {
        File folder = uploadFolder(uploadId);
        if (!new File(folder, "upload.json").isFile()) {
            throw new S3Error(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        return folder;
    }

    private static int partNumber(String text) throws S3Error {
        try {
            int number = Integer.parseInt(String.valueOf(text).trim());
            if (number >= 1 && number <= 10000) {
                return number;
            }
        } catch (NumberFormatException ignored) {
            // Reported below.
        }
        throw new S3Error(400, "InvalidArgument", "Part number must be an integer between 1 and 10000, inclusive");
    }

    private File uploadFolder(String uploadId) {
        return new File(standIn.folder("s3-uploads"), uploadId.replaceAll("[^0-9a-zA-Z]", ""));
    }

    private File folder(String bucket, String kind) {
        File folder = new File(new File(standIn.folder("s3"), bucket), kind);
        folder.mkdirs();
        return folder;
    }

    private File objectFile(String bucket, String key) {
        return new File(folder(bucket, "objects"), encodeName(key));
    }

    private File metaFile(String bucket, String key) {
        return new File(folder(bucket, "meta"), encodeName(key) + ".json");
    }

    private static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        folder.delete();
    }

    private static String encodeName(String key) {
        try {
            String name = URLEncoder.encode(key, StandardCharsets.UTF_8.name()).replace("*", "%2A");
            return name.startsWith(".") ? "%2E" + name.substring(1) : name;
        } catch (UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static String decodeName(String name) {
        try {
            return URLDecoder.decode(name, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * A key, prefix or marker of a listing: URL-encoded (all but unreserved characters and "/") when the
     * client asked for encoding-type=url, XML-escaped in any case.
     */
    private static String listValue(String value, boolean urlEncoded) {
        if (!urlEncoded) {
            return xml(value);
        }
        StringBuilder encoded = new StringBuilder();
        for (byte character : value.getBytes(StandardCharsets.UTF_8)) {
            if ((character >= 'a' && character <= 'z') || (character >= 'A' && character <= 'Z') || (character >= '0' && character <= '9')
                    || character == '-' || character == '_' || character == '.' || character == '~' || character == '/') {
                encoded.append((char) character);
            } else {
                encoded.append(String.format("%%%02X", character & 0xff));
            }
        }
        return encoded.toString();
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static byte[] md5(byte[] content) {
        try {
            return MessageDigest.getInstance("MD5").digest(content);
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("No MD5", exception);
        }
    }

    private static String hex(byte[] bytes) {
        String hex = new BigInteger(1, bytes).toString(16);
        return "0".repeat(bytes.length * 2 - hex.length()) + hex;
    }
}
