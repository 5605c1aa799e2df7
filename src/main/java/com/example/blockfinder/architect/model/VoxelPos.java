package com.example.blockfinder.architect.model;

/**
 * Packs three signed voxel coordinates into one long, for hash sets and map keys. Each axis gets
 * 21 bits in two's complement, so every value from -1048576 to 1048575 survives, which covers the
 * short offsets of a build packet. X sits in the high bits, Z in the low bits.
 */
public final class VoxelPos {

    private static final int BITS = 21;
    private static final long MASK = (1L << BITS) - 1;

    private VoxelPos() {
    }

    public static long pack(int x, int y, int z) {
        return ((x & MASK) << (2 * BITS)) | ((y & MASK) << BITS) | (z & MASK);
    }

    // Each unpack shifts its field to the top of the long, then shifts back arithmetically so the
    // sign bit of the 21-bit field is extended. For example, pack(-1, 0, 5) unpacks to -1, 0, 5.
    public static int unpackX(long packed) {
        return (int) ((packed << (64 - 3 * BITS)) >> (64 - BITS));
    }

    public static int unpackY(long packed) {
        return (int) ((packed << (64 - 2 * BITS)) >> (64 - BITS));
    }

    public static int unpackZ(long packed) {
        return (int) ((packed << (64 - BITS)) >> (64 - BITS));
    }
}
