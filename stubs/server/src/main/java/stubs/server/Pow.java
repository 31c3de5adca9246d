// Local stand-in for the app's server, written for the tests and the start: the sign-up
// proof-of-work challenge and its check, the same Argon2id search ProofOfWork.kt runs.
package stubs.server;

import java.util.Base64;
import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

final class Pow {
    /** What auth/challenge handed out; kept until it is answered or goes stale. */
    static final class Challenge {
        final String token, idB64, saltB64;
        final byte[] id, salt;
        final int memKiB, bits, puzzles, level;
        final boolean replacesCaptcha;
        final long created = System.currentTimeMillis();

        Challenge(int level) {
            this.id = Store.randomBytes(16);
            this.salt = Store.randomBytes(16);
            this.idB64 = b64url(id);
            this.saltB64 = b64url(salt);
            this.token = "pow1." + idB64;
            this.memKiB = StubServer.powMemKiB;
            this.level = level;
            // Each step-up level asks for one more leading zero bit.
            this.bits = Math.min(32, StubServer.powBits + level);
            this.puzzles = StubServer.powPuzzles;
            this.replacesCaptcha = StubServer.powReplacesCaptcha;
        }

        /** Stale after ten minutes; the client treats nine as its own limit. */
        boolean live() { return System.currentTimeMillis() - created < 10 * 60_000L; }
    }

    static String b64url(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The challenge an answer ("pow1.<id>.<nonces>") belongs to, read from the part before the last dot. */
    static String tokenOf(String answer) {
        int dot = answer == null ? -1 : answer.lastIndexOf('.');
        return dot <= 0 ? null : answer.substring(0, dot);
    }

    /**
     * True when the answer carries, for every puzzle in order, a 4-byte big-endian nonce whose
     * Argon2id hash of id || puzzle || nonce (1 pass, memKiB, 1 lane, salt, 32 bytes) starts with
     * at least [Challenge.bits] zero bits.
     */
    static boolean verify(Challenge c, String answer) {
        if (!answer.startsWith(c.token + ".")) return false;
        byte[] tail;
        try {
            tail = Base64.getUrlDecoder().decode(answer.substring(c.token.length() + 1));
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (tail.length != 4 * c.puzzles) return false;
        for (int i = 0; i < c.puzzles; i++) {
            byte[] message = new byte[c.id.length + 8];
            System.arraycopy(c.id, 0, message, 0, c.id.length);
            message[c.id.length] = (byte) (i >>> 24);
            message[c.id.length + 1] = (byte) (i >>> 16);
            message[c.id.length + 2] = (byte) (i >>> 8);
            message[c.id.length + 3] = (byte) i;
            System.arraycopy(tail, 4 * i, message, c.id.length + 4, 4);
            if (zeroBits(argon2id(message, c.salt, c.memKiB)) < c.bits) return false;
        }
        return true;
    }

    static byte[] argon2id(byte[] message, byte[] salt, int memKiB) {
        Argon2BytesGenerator g = new Argon2BytesGenerator();
        g.init(new Argon2Parameters.Builder(Argon2Parameters.ARGON2_id)
            .withVersion(Argon2Parameters.ARGON2_VERSION_13)
            .withSalt(salt).withIterations(1).withMemoryAsKB(memKiB).withParallelism(1).build());
        byte[] out = new byte[32];
        g.generateBytes(message, out);
        return out;
    }

    static int zeroBits(byte[] digest) {
        int n = 0;
        for (byte b : digest) {
            int v = b & 0xff;
            if (v != 0) return n + Integer.numberOfLeadingZeros(v) - 24;
            n += 8;
        }
        return n;
    }
}
