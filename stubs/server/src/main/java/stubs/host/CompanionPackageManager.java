// Stands in for the package manager's answer about the companion mail app's signing certificates:
// the package CompanionMailApp installs is recorded as signed with its two certificates, known here
// by their SHA-256 fingerprints (Robolectric's package manager has no signing certificates to
// compare). Every other package has none. Use with @Config(shadows = CompanionPackageManager.class).
package stubs.host;

import android.content.pm.PackageManager;
import java.util.HexFormat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class CompanionPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    protected boolean hasSigningCertificate(String packageName, byte[] certificate, int type) {
        return CompanionMailApp.installed
            && CompanionMailApp.PACKAGE.equals(packageName)
            && type == PackageManager.CERT_INPUT_SHA256
            && CompanionMailApp.CERTIFICATES.contains(HexFormat.of().formatHex(certificate));
    }
}
