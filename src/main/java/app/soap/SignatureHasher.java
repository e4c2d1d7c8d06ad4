/*
 * Computes a hex digest of the app's first signing certificate. On API 28 (P) and newer it reads
 * the certificate through SigningInfo, and on older versions through the signatures array of
 * PackageInfo. Both branches then digest the first certificate's bytes and write each byte in hex,
 * appending one StringTable string between bytes and another before a single-digit byte. The
 * algorithm names and the fallback returned on any exception also come from StringTable.
 */
package app.soap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import app.text.StringTable;

import java.security.MessageDigest;

public class SignatureHasher {
    public SignatureHasher() {

    }

    public String getSigningHash(Context context) {
        Context context2 = context.getApplicationContext();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                Signature[] signaturesArray = signingInfo.getApkContentsSigners();
                MessageDigest mdAlgorithm = MessageDigest.getInstance(StringTable.lookup(-3694534840L));
                // Only the first signer is hashed; an empty array throws, and the catch then
                // returns the fallback.
                mdAlgorithm.update(signaturesArray[0].toByteArray()); //Get signature at 0 index
                byte[] hex = mdAlgorithm.digest();
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < hex.length; i++) {
                    if (i != 0)
                        strBuilder.append(StringTable.lookup(-33759305912L));
                    // Masking with 0xFF maps a negative byte into 0 to 255, so byte -1 gives "ff"
                    // rather than "ffffffff".
                    String strAppend = Integer.toHexString(0xFF & hex[i]); //Convert byte to hex
                    if (strAppend.length() == 1)
                        strBuilder.append(StringTable.lookup(-42349240504L));
                    strBuilder.append(strAppend);
                }
                return strBuilder.toString();
            } else {
                Signature[] signaturesArray = context2.getPackageManager().getPackageInfo(context2.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                MessageDigest mdAlgorithm = MessageDigest.getInstance(StringTable.lookup(-50939175096L));
                mdAlgorithm.update(signaturesArray[0].toByteArray());
                byte[] hex = mdAlgorithm.digest();
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < hex.length; i++) {
                    if (i != 0)
                        strBuilder.append(StringTable.lookup(-81003946168L));
                    String strAppend = Integer.toHexString(0xFF & hex[i]);
                    if (strAppend.length() == 1)
                        strBuilder.append(StringTable.lookup(-89593880760L));
                    strBuilder.append(strAppend);
                }
                return strBuilder.toString();
            }
        } catch (Exception e) {
        }
        // Reached only after an exception, such as a missing package or an unknown algorithm name,
        // because both branches return on success.
        return StringTable.lookup(-98183815352L);
    }
}
