package app.clean2;

import java.io.InputStream;

import q3.o_2;

public class PackageUriLoader implements o_2<String, InputStream> {

    public static String buildPackageUri(String packageName) {
        return "packageName://" + packageName;
    }
}
