// Stand-in for the Android keystore (the "AndroidKeyStore" security provider) and its key
// attestation, which Robolectric lacks. Keys live in this process's memory; an attestation chain
// is a software one: the key's certificate, carrying the challenge, under a stand-in root.
// Tests and the start call AndroidKeyStore.install() before the app opens its SecureStore.
// Only what the app's code and androidx.security.crypto use: KeyStore "AndroidKeyStore",
// KeyGenerator "AES" and KeyPairGenerator "EC" with a KeyGenParameterSpec.
package standin;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public final class AndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** The Android key description extension, which carries the attestation challenge. */
    private static final ASN1ObjectIdentifier KEY_DESCRIPTION = new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17");

    /** A key and, for a key pair, its certificate chain. */
    private static final class Entry {
        final Key key;
        final Certificate[] chain;

        Entry(Key key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private KeyPair root;

    /** Registers a new, empty keystore under the provider name "AndroidKeyStore", replacing any earlier one. */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStore());
    }

    private AndroidKeyStore() {
        super(NAME, "1.0", "Stand-in for the Android keystore");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new AesGenerator();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "EC", EcGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new EcGenerator();
            }
        });
    }

    private static KeyGenParameterSpec spec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        return (KeyGenParameterSpec) params;
    }

    final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom ignored) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom ignored) throws InvalidAlgorithmParameterException {
            spec = spec(params);
        }

        @Override
        protected void engineInit(int keySize, SecureRandom ignored) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            entries.put(spec.getKeystoreAlias(), new Entry(key, null));
            return key;
        }
    }

    final class EcGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keySize, SecureRandom ignored) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom ignored) throws InvalidAlgorithmParameterException {
            spec = spec(params);
        }

        @Override
        public KeyPair generateKeyPair() {
            // Like a device without StrongBox.
            if (spec.isStrongBoxBacked()) throw new StrongBoxUnavailableException();
            try {
                AlgorithmParameterSpec curve = spec.getAlgorithmParameterSpec() != null
                        ? spec.getAlgorithmParameterSpec() : new ECGenParameterSpec("secp256r1");
                KeyPair pair = ecPair(curve);
                Certificate[] chain;
                synchronized (AndroidKeyStore.this) {
                    if (root == null) root = ecPair(new ECGenParameterSpec("secp256r1"));
                    X500Name rootName = new X500Name("CN=Android Keystore Stand-in Root");
                    chain = new Certificate[] {
                            certificate(new X500Name("CN=Android Keystore Key"), pair.getPublic(), rootName,
                                    keyDescription(spec.getAttestationChallenge())),
                            certificate(rootName, root.getPublic(), rootName, null),
                    };
                }
                entries.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), chain));
                return pair;
            } catch (GeneralSecurityException | java.io.IOException e) {
                throw new ProviderException(e);
            }
        }
    }

    private static KeyPair ecPair(AlgorithmParameterSpec curve) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(curve);
        return generator.generateKeyPair();
    }

    /** KeyDescription: attestation version 3, software security level, the challenge, no authorizations. */
    private static Extension keyDescription(byte[] challenge) throws java.io.IOException {
        DERSequence description = new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(3), new ASN1Enumerated(0), new ASN1Integer(4), new ASN1Enumerated(0),
                new DEROctetString(challenge != null ? challenge : new byte[0]), new DEROctetString(new byte[0]),
                new DERSequence(), new DERSequence(),
        });
        return new Extension(KEY_DESCRIPTION, false, description.getEncoded(ASN1Encoding.DER));
    }

    /** A certificate of [key] signed with the stand-in root. */
    private Certificate certificate(X500Name subject, PublicKey key, X500Name issuer, Extension extension)
            throws GeneralSecurityException, java.io.IOException {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(new BigInteger(64, random)));
        tbs.setSignature(algorithm);
        tbs.setIssuer(issuer);
        tbs.setSubject(subject);
        long now = System.currentTimeMillis();
        tbs.setStartDate(new Time(new Date(now - 86_400_000L)));
        tbs.setEndDate(new Time(new Date(now + 365L * 86_400_000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        if (extension != null) tbs.setExtensions(new Extensions(extension));
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(root.getPrivate());
        signature.update(body.getEncoded(ASN1Encoding.DER));
        byte[] der = new DERSequence(new ASN1Encodable[] { body, algorithm, new DERBitString(signature.sign()) })
                .getEncoded(ASN1Encoding.DER);
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = entries.get(alias);
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = entries.get(alias);
            return entry == null || entry.chain == null ? null : entry.chain.clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return entries.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            entries.put(alias, new Entry(key, chain));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(entries.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {}
    }
}
