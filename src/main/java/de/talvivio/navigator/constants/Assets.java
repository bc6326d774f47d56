/*
 * File names of bundled files: license texts, JSON lists of images and libraries, a text list of
 * deleted resources, and public and private resource archives.
 */
package de.talvivio.navigator.constants;

/**
 * Constants needed for handling files from the assets folder.
 */

public class Assets {


    /**
     * Each license name has to match the bundled file name exactly, including case and the txt
     * extension, or that file will not be found by its name.
     */
    public static final String AMAZON_LICENSE_FILE = "license_amazon.txt";
    public static final String ANDROID_SDK_LICENSE_FILE = "license_android_sdk.txt";
    public static final String APACHE_LICENSE_FILE = "license_apache.txt";
    public static final String BSD_3_LICENSE_FILE = "license_bsd_3.txt";
    public static final String BSD_LICENSE_FILE = "license_bsd.txt";
    public static final String ECLIPSE_1_0_LICENSE_FILE = "license_eclipse_v1_0.txt";
    public static final String ECLIPSE_2_0_LICENSE_FILE = "license_eclipse_v2_0.txt";
    public static final String JPG_LIB_LICENSE_FILE = "license_jpg_lib.txt";
    public static final String LIBJINGLE_LICENSE_FILE = "license_libjingle.txt";
    public static final String LIBPNG_LICENSE_FILE = "license_libpng.txt";
    public static final String MIT_LICENSE_FILE = "license_mit.txt";
    public static final String PUBLIC_DOMAIN_LICENSE_FILE = "license_public_domain.txt";
    public static final String ZLIB_LICENSE_FILE = "license_zlib.txt";
    public static final String GLEW_LICENSE_FILE = "license_glew.txt";

    /**
     * The two JSON list names and the deleted-resources name follow different naming styles, snake
     * case and camel case, so copy each literal exactly rather than by pattern.
     */
    public static final String IMAGES_LIST = "image_list.json";
    public static final String LIBRARY_LIST = "library_list.json";
    public static final String DELETED_RESOURCES_LIST = "deletedResourcesList.txt";

    /**
     * Both archive names carry a double extension, and the full name including the last suffix is
     * what has to match the shipped file.
     */
    public static final String RESOURCES_PUBLIC_FILE = "Resources_public.zip.jet";
    public static final String RESOURCES_PRIVATE_FILE = "Resources_private.zip.jet";
}
