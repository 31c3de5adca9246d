// Stands in for the companion mail app (package com.galvoza.webapp), which cannot be installed
// under Robolectric. install() puts its package on the device: signed, as its package record says,
// with the two certificates whose SHA-256 fingerprints the app trusts (the package manager answers
// from that record, see CompanionPackageManager); with its content provider of the accounts signed
// in to it (content://com.galvoza.webapp.appsignin/accounts: address, version, name); and with its
// sign-in activity. answer() is that activity's reply to the app's request (extra "request"): the
// account's keys and a one-time code from the server (StubServer.issueAppSignInCode), sealed to the
// request's key, in the result's extra "reply", as the mail app sends it once its user allows the
// sign-in. The app checks all of it itself.
package stubs.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

public final class CompanionMailApp {
    public static final String PACKAGE = "com.galvoza.webapp";
    public static final String ACTIVITY = PACKAGE + ".AppSignInActivity";
    static final String AUTHORITY = PACKAGE + ".appsignin";
    /** SHA-256 fingerprints of the mail app's signing certificates (release, Play). */
    static final List<String> CERTIFICATES = List.of(
        "7e19347c89a8c9b8ead63c7344d83e9151447619738fbf4182bfcdcb56c5988f",
        "09b1510c6523bc202367da83bccaae2fe3315dcd87944dc8d353aa621cbbcf18");

    /** An account signed in to the mail app, with the keys the mail app holds for it. */
    public static final class Account {
        final String address;
        final String name;
        final String keyId;
        final byte[] sentKey;
        final byte[] x25519Private;
        final byte[] mlkemPrivate;

        public Account(String address, String name, String keyId, byte[] sentKey, byte[] x25519Private, byte[] mlkemPrivate) {
            this.address = address;
            this.name = name;
            this.keyId = keyId;
            this.sentKey = sentKey;
            this.x25519Private = x25519Private;
            this.mlkemPrivate = mlkemPrivate;
        }
    }

    static volatile boolean installed;
    static volatile List<Account> accounts = List.of();

    private CompanionMailApp() {}

    public static void install(List<Account> signedIn) {
        accounts = new ArrayList<>(signedIn);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = Accounts.class.getName();
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[] {provider};
        ActivityInfo activity = new ActivityInfo();
        activity.name = ACTIVITY;
        activity.packageName = PACKAGE;
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(Accounts.class, AUTHORITY);
        installed = true;
    }

    /** The mail app's result for [request] (the intent the app started) when its user allows [account]. */
    public static Intent answer(Intent request, Account account) throws Exception {
        JsonObject asked = JsonParser.parseString(request.getStringExtra("request")).getAsJsonObject();
        String id = asked.get("id").getAsString();
        String target = asked.get("target").getAsString();
        String address = asked.get("address").getAsString();
        String epk = asked.get("epk").getAsString();
        String challenge = asked.get("challenge").getAsString();

        ECParameterSpec p256 = p256();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
        KeyPair own = generator.generateKeyPair();
        ECPoint w = ((ECPublicKey) own.getPublic()).getW();
        String mpk = Base64.getEncoder().encodeToString(concat(new byte[] {4}, unsigned32(w.getAffineX()), unsigned32(w.getAffineY())));

        byte[] point = Base64.getDecoder().decode(epk);
        ECPoint theirs = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(theirs, p256)), true);
        byte[] key = hkdf(agreement.generateSecret(), Base64.getUrlDecoder().decode(challenge));

        Map<String, Object> inside = new LinkedHashMap<>();
        inside.put("address", account.address);
        inside.put("key_id", account.keyId);
        inside.put("sent_key", b64(account.sentKey));
        inside.put("x25519_private", b64(account.x25519Private));
        inside.put("mlkem_private", b64(account.mlkemPrivate));
        inside.put("code", StubServer.issueAppSignInCode(account.address, challenge));
        inside.put("expires", System.currentTimeMillis() / 1000 + 180);

        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        String aad = String.join("\n", "acme-app-signin-v1", id, target, address, epk, mpk);
        cipher.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(new Gson().toJson(inside).getBytes(StandardCharsets.UTF_8));

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("v", 1);
        reply.put("id", id);
        reply.put("mpk", mpk);
        reply.put("sealed", b64(concat(iv, sealed)));
        return new Intent().putExtra("reply", new Gson().toJson(reply));
    }

    /** HKDF-SHA256 (extract with the salt, one expand block), the key of the sealed reply. */
    private static byte[] hkdf(byte[] secret, byte[] salt) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = mac.doFinal(secret);
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        mac.update("acme-app-signin-v1 envelope".getBytes(StandardCharsets.UTF_8));
        mac.update((byte) 1);
        return mac.doFinal();
    }

    private static ECParameterSpec p256() throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        return parameters.getParameterSpec(ECParameterSpec.class);
    }

    private static byte[] unsigned32(BigInteger n) {
        byte[] bytes = n.toByteArray();
        byte[] out = new byte[32];
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, out, 32 - length, length);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] p : parts) size += p.length;
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The mail app's provider of the accounts signed in to it. */
    public static final class Accounts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"address", "version", "name"});
            for (Account a : accounts) cursor.addRow(new Object[] {a.address, 1, a.name});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
