/*
 * Registers a SecureRandom engine with the Java security framework: the provider maps "SHA1PRNG"
 * to Sha1Prng's class name, and Sha1Prng keeps a SHA-1 state plus a block counter. Output repeats
 * for a seed only when setSeed is called before the first nextBytes; otherwise the engine seeds
 * itself from the platform generator.
 */
package com.welviza.universal.tv.remote.control.activity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Provides "SHA1PRNG" as a generator that, seeded before use, gives the same bytes for the same
 * seed on every platform, so the key PairedActivity derives to save a remote also reads it back.
 */
public class SecureRandomProvider extends Provider {

    public SecureRandomProvider() {
        super("SecureRandomProvider", 1.0, "SHA1PRNG that repeats for a seed");
        // The framework creates the engine from this class name by reflection, so Sha1Prng must
        // stay public and static and keep a no-argument constructor.
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /**
     * The state is the SHA-1 of the seeds; block i of the output is SHA-1(state, i).
     */
    public static class Sha1Prng extends SecureRandomSpi {
        private byte[] state;
        private long counter;

        @Override
        protected void engineSetSeed(byte[] seed) {
            MessageDigest digest = sha1();
            // A second seed is hashed together with the current state rather than replacing it.
            // Seeding A then B therefore differs from seeding B alone. Either way, the counter
            // restarts at block 0.
            if (state != null) {
                digest.update(state);
            }
            state = digest.digest(seed);
            counter = 0;
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            if (state == null) {
                // Unseeded use draws 20 platform seed bytes, so that stream is not repeatable.
                engineSetSeed(new SecureRandom().generateSeed(20));
            }
            for (int offset = 0; offset < bytes.length; offset += 20) {
                MessageDigest digest = sha1();
                digest.update(state);
                // The counter goes into the hash as 8 bytes, most significant first. A request for
                // 32 bytes uses all of block 0 and the first 12 bytes of block 1. The rest of
                // block 1 is dropped, and the next call begins at block 2.
                for (int shift = 56; shift >= 0; shift -= 8) {
                    digest.update((byte) (counter >>> shift));
                }
                counter++;
                byte[] block = digest.digest();
                System.arraycopy(block, 0, bytes, offset, Math.min(20, bytes.length - offset));
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            // Seeds come from the platform generator, not from this engine's state, so they never
            // repeat.
            return new SecureRandom().generateSeed(numBytes);
        }

        private static MessageDigest sha1() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
