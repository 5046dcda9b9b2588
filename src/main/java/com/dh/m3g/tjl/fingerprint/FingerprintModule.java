package com.dh.m3g.tjl.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The fingerprint unlock: the system services, and a key in the Android key store whose cipher a
 * fingerprint must unlock. inintFingerprint tells whether the fingerprint can be asked for
 * (FINGERPRINT) or the password must be asked instead (PASSWORD).
 */
public class FingerprintModule {
    public static final String KEY_NAME = "tjl_fingerprint_key";

    public enum Stage {
        FINGERPRINT, NEW_FINGERPRINT_ENROLLED, PASSWORD
    }

    private FingerprintManager mFingerprintManager;

    public FingerprintManager providesFingerprintManager(Context context) {
        if (mFingerprintManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        return mFingerprintManager;
    }

    public KeyguardManager providesKeyguardManager(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /** The Android key store, or null where the device has none. */
    public KeyStore providesKeystore() {
        try {
            return KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            return null;
        }
    }

    public KeyGenerator providesKeyGenerator() {
        try {
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (Exception e) {
            return null;
        }
    }

    public Cipher providesCipher(KeyStore keyStore) {
        try {
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * FINGERPRINT when the device has a fingerprint reader with an enrolled finger, a secure lock
     * screen, and the key's cipher could be made ready; else PASSWORD.
     */
    @SuppressWarnings("MissingPermission")
    public Stage inintFingerprint(Context context, KeyStore keyStore, KeyGenerator keyGenerator, Cipher cipher) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || keyStore == null || keyGenerator == null || cipher == null) {
            return Stage.PASSWORD;
        }
        FingerprintManager fm = providesFingerprintManager(context);
        KeyguardManager km = providesKeyguardManager(context);
        try {
            if (fm == null || km == null || !km.isKeyguardSecure() || !fm.isHardwareDetected()
                    || !fm.hasEnrolledFingerprints()) {
                return Stage.PASSWORD;
            }
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_NAME)) {
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                keyGenerator.generateKey();
            }
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Stage.FINGERPRINT;
        } catch (android.security.keystore.KeyPermanentlyInvalidatedException e) {
            return Stage.NEW_FINGERPRINT_ENROLLED;
        } catch (Exception e) {
            return Stage.PASSWORD;
        }
    }
}
