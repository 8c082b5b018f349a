/*
 * Holds the QR code version table. Each of the 40 versions has four error-correction block groups,
 * in the standard's L, M, Q, H level order. Each group gives its EC codewords per block and one or
 * two runs of blocks with their data codeword counts. The static initializer builds every version
 * once into VERSIONS, the constructor derives each version's total codeword count from its first
 * group, and of() maps a number from 1 to 40 to its shared instance.
 */
package unnamed;

public final class QrVersion {
    /**
     * Shared table indexed by version number minus one, filled once by the static initializer and
     * returned by of() as the same instances.
     */
    public static final QrVersion[] VERSIONS;

    /**
     * Stored as a byte, which holds 1 to 40 without loss.
     */
    public final byte versionNumber;
    public final EcBlockGroup[] ecBlockGroups;
    /**
     * Data plus EC codewords of the whole symbol, summed over the blocks of the first group only.
     */
    public final int totalCodewords;

    static {
        // Forty slots, slot i holding version i + 1; for v1 the first group gives (19 + 7) × 1 =
        // 26 codewords, and the other groups match it, e.g. (9 + 17) × 1 = 26.
        QrVersion[] versions = new QrVersion[40];
        // EC codewords per block and block layouts for versions 1 to 40
        QrVersion v1 = new QrVersion(1,
                new EcBlockGroup(7, new EcBlock(1, 19)),
                new EcBlockGroup(10, new EcBlock(1, 16)),
                new EcBlockGroup(13, new EcBlock(1, 13)),
                new EcBlockGroup(17, new EcBlock(1, 9)));

        // Single-block groups only: (34 + 10) × 1 = 44, matched by (16 + 28) × 1 in the last
        // group.
        QrVersion v2 = new QrVersion(2,
                new EcBlockGroup(10, new EcBlock(1, 34)),
                new EcBlockGroup(16, new EcBlock(1, 28)),
                new EcBlockGroup(22, new EcBlock(1, 22)),
                new EcBlockGroup(28, new EcBlock(1, 16)));

        // First group gives (55 + 15) × 1 = 70, and the third group splits into two blocks, 2 ×
        // (17 + 18) = 70, keeping the total equal.
        QrVersion v3 = new QrVersion(3,
                new EcBlockGroup(15, new EcBlock(1, 55)),
                new EcBlockGroup(26, new EcBlock(1, 44)),
                new EcBlockGroup(18, new EcBlock(2, 17)),
                new EcBlockGroup(22, new EcBlock(2, 13)));

        // Total (80 + 20) × 1 = 100; the last group reaches it with four small blocks, 4 × (9 +
        // 16).
        QrVersion v4 = new QrVersion(4,
                new EcBlockGroup(20, new EcBlock(1, 80)),
                new EcBlockGroup(18, new EcBlock(2, 32)),
                new EcBlockGroup(26, new EcBlock(2, 24)),
                new EcBlockGroup(16, new EcBlock(4, 9)));

        // The later groups mix two block sizes here: 2 × (15 + 18) + 2 × (16 + 18) = 134, equal to
        // (108 + 26) × 1 from the first group.
        QrVersion v5 = new QrVersion(5,
                new EcBlockGroup(26, new EcBlock(1, 108)),
                new EcBlockGroup(24, new EcBlock(2, 43)),
                new EcBlockGroup(18, new EcBlock(2, 15), new EcBlock(2, 16)),
                new EcBlockGroup(22, new EcBlock(2, 11), new EcBlock(2, 12)));

        // Total 2 × (68 + 18) = 172, and 4 × (27 + 16) in the second group gives the same.
        QrVersion v6 = new QrVersion(6,
                new EcBlockGroup(18, new EcBlock(2, 68)),
                new EcBlockGroup(16, new EcBlock(4, 27)),
                new EcBlockGroup(24, new EcBlock(4, 19)),
                new EcBlockGroup(28, new EcBlock(4, 15)));

        // Total 2 × (78 + 20) = 196; the last group gives 4 × (13 + 26) + 1 × (14 + 26) = 196.
        QrVersion v7 = new QrVersion(7,
                new EcBlockGroup(20, new EcBlock(2, 78)),
                new EcBlockGroup(18, new EcBlock(4, 31)),
                new EcBlockGroup(18, new EcBlock(2, 14), new EcBlock(4, 15)),
                new EcBlockGroup(26, new EcBlock(4, 13), new EcBlock(1, 14)));

        // Total 2 × (97 + 24) = 242, matched by 2 × 60 + 2 × 61 in the second group.
        QrVersion v8 = new QrVersion(8,
                new EcBlockGroup(24, new EcBlock(2, 97)),
                new EcBlockGroup(22, new EcBlock(2, 38), new EcBlock(2, 39)),
                new EcBlockGroup(22, new EcBlock(4, 18), new EcBlock(2, 19)),
                new EcBlockGroup(26, new EcBlock(4, 14), new EcBlock(2, 15)));

        // Total 2 × (116 + 30) = 292; the last group gives 4 × 36 + 4 × 37 = 292.
        QrVersion v9 = new QrVersion(9,
                new EcBlockGroup(30, new EcBlock(2, 116)),
                new EcBlockGroup(22, new EcBlock(3, 36), new EcBlock(2, 37)),
                new EcBlockGroup(20, new EcBlock(4, 16), new EcBlock(4, 17)),
                new EcBlockGroup(24, new EcBlock(4, 12), new EcBlock(4, 13)));

        // The first group now has two block sizes, so the constructor loop sums both runs: 2 × 86
        // + 2 × 87 = 346.
        QrVersion v10 = new QrVersion(10,
                new EcBlockGroup(18, new EcBlock(2, 68), new EcBlock(2, 69)),
                new EcBlockGroup(26, new EcBlock(4, 43), new EcBlock(1, 44)),
                new EcBlockGroup(24, new EcBlock(6, 19), new EcBlock(2, 20)),
                new EcBlockGroup(28, new EcBlock(6, 15), new EcBlock(2, 16)));

        // Total 4 × (81 + 20) = 404; the last group gives 3 × 36 + 8 × 37 = 108 + 296.
        QrVersion v11 = new QrVersion(11,
                new EcBlockGroup(20, new EcBlock(4, 81)),
                new EcBlockGroup(30, new EcBlock(1, 50), new EcBlock(4, 51)),
                new EcBlockGroup(28, new EcBlock(4, 22), new EcBlock(4, 23)),
                new EcBlockGroup(24, new EcBlock(3, 12), new EcBlock(8, 13)));

        // Total 2 × 116 + 2 × 117 = 466.
        QrVersion v12 = new QrVersion(12,
                new EcBlockGroup(24, new EcBlock(2, 92), new EcBlock(2, 93)),
                new EcBlockGroup(22, new EcBlock(6, 36), new EcBlock(2, 37)),
                new EcBlockGroup(26, new EcBlock(4, 20), new EcBlock(6, 21)),
                new EcBlockGroup(28, new EcBlock(7, 14), new EcBlock(4, 15)));

        // Total 4 × (107 + 26) = 532, matched by 12 × 33 + 4 × 34 in the last group.
        QrVersion v13 = new QrVersion(13,
                new EcBlockGroup(26, new EcBlock(4, 107)),
                new EcBlockGroup(22, new EcBlock(8, 37), new EcBlock(1, 38)),
                new EcBlockGroup(24, new EcBlock(8, 20), new EcBlock(4, 21)),
                new EcBlockGroup(22, new EcBlock(12, 11), new EcBlock(4, 12)));

        // Total 3 × 145 + 1 × 146 = 581; the third group also gives 11 × 36 + 5 × 37 = 581.
        QrVersion v14 = new QrVersion(14,
                new EcBlockGroup(30, new EcBlock(3, 115), new EcBlock(1, 116)),
                new EcBlockGroup(24, new EcBlock(4, 40), new EcBlock(5, 41)),
                new EcBlockGroup(20, new EcBlock(11, 16), new EcBlock(5, 17)),
                new EcBlockGroup(24, new EcBlock(11, 12), new EcBlock(5, 13)));

        // Total 5 × 109 + 1 × 110 = 655.
        QrVersion v15 = new QrVersion(15,
                new EcBlockGroup(22, new EcBlock(5, 87), new EcBlock(1, 88)),
                new EcBlockGroup(24, new EcBlock(5, 41), new EcBlock(5, 42)),
                new EcBlockGroup(30, new EcBlock(5, 24), new EcBlock(7, 25)),
                new EcBlockGroup(24, new EcBlock(11, 12), new EcBlock(7, 13)));

        // Total 5 × 122 + 1 × 123 = 733.
        QrVersion v16 = new QrVersion(16,
                new EcBlockGroup(24, new EcBlock(5, 98), new EcBlock(1, 99)),
                new EcBlockGroup(28, new EcBlock(7, 45), new EcBlock(3, 46)),
                new EcBlockGroup(24, new EcBlock(15, 19), new EcBlock(2, 20)),
                new EcBlockGroup(30, new EcBlock(3, 15), new EcBlock(13, 16)));

        // Here the first run has one block and the second has five: 1 × 135 + 5 × 136 = 815.
        QrVersion v17 = new QrVersion(17,
                new EcBlockGroup(28, new EcBlock(1, 107), new EcBlock(5, 108)),
                new EcBlockGroup(28, new EcBlock(10, 46), new EcBlock(1, 47)),
                new EcBlockGroup(28, new EcBlock(1, 22), new EcBlock(15, 23)),
                new EcBlockGroup(28, new EcBlock(2, 14), new EcBlock(17, 15)));

        // Total 5 × 150 + 1 × 151 = 901.
        QrVersion v18 = new QrVersion(18,
                new EcBlockGroup(30, new EcBlock(5, 120), new EcBlock(1, 121)),
                new EcBlockGroup(26, new EcBlock(9, 43), new EcBlock(4, 44)),
                new EcBlockGroup(28, new EcBlock(17, 22), new EcBlock(1, 23)),
                new EcBlockGroup(28, new EcBlock(2, 14), new EcBlock(19, 15)));

        // Total 3 × 141 + 4 × 142 = 991.
        QrVersion v19 = new QrVersion(19,
                new EcBlockGroup(28, new EcBlock(3, 113), new EcBlock(4, 114)),
                new EcBlockGroup(26, new EcBlock(3, 44), new EcBlock(11, 45)),
                new EcBlockGroup(26, new EcBlock(17, 21), new EcBlock(4, 22)),
                new EcBlockGroup(26, new EcBlock(9, 13), new EcBlock(16, 14)));

        // Total 3 × 135 + 5 × 136 = 1085.
        QrVersion v20 = new QrVersion(20,
                new EcBlockGroup(28, new EcBlock(3, 107), new EcBlock(5, 108)),
                new EcBlockGroup(26, new EcBlock(3, 41), new EcBlock(13, 42)),
                new EcBlockGroup(30, new EcBlock(15, 24), new EcBlock(5, 25)),
                new EcBlockGroup(28, new EcBlock(15, 15), new EcBlock(10, 16)));

        // Total 4 × 144 + 4 × 145 = 1156; the single-run second group matches it with 17 × (42 +
        // 26).
        QrVersion v21 = new QrVersion(21,
                new EcBlockGroup(28, new EcBlock(4, 116), new EcBlock(4, 117)),
                new EcBlockGroup(26, new EcBlock(17, 42)),
                new EcBlockGroup(28, new EcBlock(17, 22), new EcBlock(6, 23)),
                new EcBlockGroup(30, new EcBlock(19, 16), new EcBlock(6, 17)));

        // Total 2 × 139 + 7 × 140 = 1258, equal to 34 × (13 + 24) in the last group.
        QrVersion v22 = new QrVersion(22,
                new EcBlockGroup(28, new EcBlock(2, 111), new EcBlock(7, 112)),
                new EcBlockGroup(28, new EcBlock(17, 46)),
                new EcBlockGroup(30, new EcBlock(7, 24), new EcBlock(16, 25)),
                new EcBlockGroup(24, new EcBlock(34, 13)));

        // Total 4 × 151 + 5 × 152 = 1364.
        QrVersion v23 = new QrVersion(23,
                new EcBlockGroup(30, new EcBlock(4, 121), new EcBlock(5, 122)),
                new EcBlockGroup(28, new EcBlock(4, 47), new EcBlock(14, 48)),
                new EcBlockGroup(30, new EcBlock(11, 24), new EcBlock(14, 25)),
                new EcBlockGroup(30, new EcBlock(16, 15), new EcBlock(14, 16)));

        // Total 6 × 147 + 4 × 148 = 1474.
        QrVersion v24 = new QrVersion(24,
                new EcBlockGroup(30, new EcBlock(6, 117), new EcBlock(4, 118)),
                new EcBlockGroup(28, new EcBlock(6, 45), new EcBlock(14, 46)),
                new EcBlockGroup(30, new EcBlock(11, 24), new EcBlock(16, 25)),
                new EcBlockGroup(30, new EcBlock(30, 16), new EcBlock(2, 17)));

        // The first group uses 26 EC codewords per block here: 8 × 132 + 4 × 133 = 1588.
        QrVersion v25 = new QrVersion(25,
                new EcBlockGroup(26, new EcBlock(8, 106), new EcBlock(4, 107)),
                new EcBlockGroup(28, new EcBlock(8, 47), new EcBlock(13, 48)),
                new EcBlockGroup(30, new EcBlock(7, 24), new EcBlock(22, 25)),
                new EcBlockGroup(30, new EcBlock(22, 15), new EcBlock(13, 16)));

        // Total 10 × 142 + 2 × 143 = 1706.
        QrVersion v26 = new QrVersion(26,
                new EcBlockGroup(28, new EcBlock(10, 114), new EcBlock(2, 115)),
                new EcBlockGroup(28, new EcBlock(19, 46), new EcBlock(4, 47)),
                new EcBlockGroup(28, new EcBlock(28, 22), new EcBlock(6, 23)),
                new EcBlockGroup(30, new EcBlock(33, 16), new EcBlock(4, 17)));

        // Total 8 × 152 + 4 × 153 = 1828.
        QrVersion v27 = new QrVersion(27,
                new EcBlockGroup(30, new EcBlock(8, 122), new EcBlock(4, 123)),
                new EcBlockGroup(28, new EcBlock(22, 45), new EcBlock(3, 46)),
                new EcBlockGroup(30, new EcBlock(8, 23), new EcBlock(26, 24)),
                new EcBlockGroup(30, new EcBlock(12, 15), new EcBlock(28, 16)));

        // Total 3 × 147 + 10 × 148 = 1921.
        QrVersion v28 = new QrVersion(28,
                new EcBlockGroup(30, new EcBlock(3, 117), new EcBlock(10, 118)),
                new EcBlockGroup(28, new EcBlock(3, 45), new EcBlock(23, 46)),
                new EcBlockGroup(30, new EcBlock(4, 24), new EcBlock(31, 25)),
                new EcBlockGroup(30, new EcBlock(11, 15), new EcBlock(31, 16)));

        // Total 7 × 146 + 7 × 147 = 2051.
        QrVersion v29 = new QrVersion(29,
                new EcBlockGroup(30, new EcBlock(7, 116), new EcBlock(7, 117)),
                new EcBlockGroup(28, new EcBlock(21, 45), new EcBlock(7, 46)),
                new EcBlockGroup(30, new EcBlock(1, 23), new EcBlock(37, 24)),
                new EcBlockGroup(30, new EcBlock(19, 15), new EcBlock(26, 16)));

        // Total 5 × 145 + 10 × 146 = 2185.
        QrVersion v30 = new QrVersion(30,
                new EcBlockGroup(30, new EcBlock(5, 115), new EcBlock(10, 116)),
                new EcBlockGroup(28, new EcBlock(19, 47), new EcBlock(10, 48)),
                new EcBlockGroup(30, new EcBlock(15, 24), new EcBlock(25, 25)),
                new EcBlockGroup(30, new EcBlock(23, 15), new EcBlock(25, 16)));

        // Total 13 × 145 + 3 × 146 = 2323.
        QrVersion v31 = new QrVersion(31,
                new EcBlockGroup(30, new EcBlock(13, 115), new EcBlock(3, 116)),
                new EcBlockGroup(28, new EcBlock(2, 46), new EcBlock(29, 47)),
                new EcBlockGroup(30, new EcBlock(42, 24), new EcBlock(1, 25)),
                new EcBlockGroup(30, new EcBlock(23, 15), new EcBlock(28, 16)));

        // The first group is a single run again: 17 × (115 + 30) = 2465.
        QrVersion v32 = new QrVersion(32,
                new EcBlockGroup(30, new EcBlock(17, 115)),
                new EcBlockGroup(28, new EcBlock(10, 46), new EcBlock(23, 47)),
                new EcBlockGroup(30, new EcBlock(10, 24), new EcBlock(35, 25)),
                new EcBlockGroup(30, new EcBlock(19, 15), new EcBlock(35, 16)));

        // Version 32's first group plus one more block: 2465 + 146 = 2611.
        QrVersion v33 = new QrVersion(33,
                new EcBlockGroup(30, new EcBlock(17, 115), new EcBlock(1, 116)),
                new EcBlockGroup(28, new EcBlock(14, 46), new EcBlock(21, 47)),
                new EcBlockGroup(30, new EcBlock(29, 24), new EcBlock(19, 25)),
                new EcBlockGroup(30, new EcBlock(11, 15), new EcBlock(46, 16)));

        // Total 13 × 145 + 6 × 146 = 2761.
        QrVersion v34 = new QrVersion(34,
                new EcBlockGroup(30, new EcBlock(13, 115), new EcBlock(6, 116)),
                new EcBlockGroup(28, new EcBlock(14, 46), new EcBlock(23, 47)),
                new EcBlockGroup(30, new EcBlock(44, 24), new EcBlock(7, 25)),
                new EcBlockGroup(30, new EcBlock(59, 16), new EcBlock(1, 17)));

        // Total 12 × 151 + 7 × 152 = 2876.
        QrVersion v35 = new QrVersion(35,
                new EcBlockGroup(30, new EcBlock(12, 121), new EcBlock(7, 122)),
                new EcBlockGroup(28, new EcBlock(12, 47), new EcBlock(26, 48)),
                new EcBlockGroup(30, new EcBlock(39, 24), new EcBlock(14, 25)),
                new EcBlockGroup(30, new EcBlock(22, 15), new EcBlock(41, 16)));

        // Total 6 × 151 + 14 × 152 = 3034.
        QrVersion v36 = new QrVersion(36,
                new EcBlockGroup(30, new EcBlock(6, 121), new EcBlock(14, 122)),
                new EcBlockGroup(28, new EcBlock(6, 47), new EcBlock(34, 48)),
                new EcBlockGroup(30, new EcBlock(46, 24), new EcBlock(10, 25)),
                new EcBlockGroup(30, new EcBlock(2, 15), new EcBlock(64, 16)));

        // Total 17 × 152 + 4 × 153 = 3196.
        QrVersion v37 = new QrVersion(37,
                new EcBlockGroup(30, new EcBlock(17, 122), new EcBlock(4, 123)),
                new EcBlockGroup(28, new EcBlock(29, 46), new EcBlock(14, 47)),
                new EcBlockGroup(30, new EcBlock(49, 24), new EcBlock(10, 25)),
                new EcBlockGroup(30, new EcBlock(24, 15), new EcBlock(46, 16)));

        // Total 4 × 152 + 18 × 153 = 3362.
        QrVersion v38 = new QrVersion(38,
                new EcBlockGroup(30, new EcBlock(4, 122), new EcBlock(18, 123)),
                new EcBlockGroup(28, new EcBlock(13, 46), new EcBlock(32, 47)),
                new EcBlockGroup(30, new EcBlock(48, 24), new EcBlock(14, 25)),
                new EcBlockGroup(30, new EcBlock(42, 15), new EcBlock(32, 16)));

        // Total 20 × 147 + 4 × 148 = 3532; the last group's 67 blocks are the largest count in the
        // table and still fit the byte count field.
        QrVersion v39 = new QrVersion(39,
                new EcBlockGroup(30, new EcBlock(20, 117), new EcBlock(4, 118)),
                new EcBlockGroup(28, new EcBlock(40, 47), new EcBlock(7, 48)),
                new EcBlockGroup(30, new EcBlock(43, 24), new EcBlock(22, 25)),
                new EcBlockGroup(30, new EcBlock(10, 15), new EcBlock(67, 16)));

        // Largest version: 19 × 148 + 6 × 149 = 3706, and the second group's 18 × 75 + 31 × 76
        // gives 3706 too.
        QrVersion v40 = new QrVersion(40,
                new EcBlockGroup(30, new EcBlock(19, 118), new EcBlock(6, 119)),
                new EcBlockGroup(28, new EcBlock(18, 47), new EcBlock(31, 48)),
                new EcBlockGroup(30, new EcBlock(34, 24), new EcBlock(34, 25)),
                new EcBlockGroup(30, new EcBlock(20, 15), new EcBlock(61, 16)));

        // Each version goes to the slot at its number minus one, which is the mapping of() relies
        // on.
        versions[0] = v1;
        versions[1] = v2;
        versions[2] = v3;
        versions[3] = v4;
        versions[4] = v5;
        versions[5] = v6;
        versions[6] = v7;
        versions[7] = v8;
        versions[8] = v9;
        versions[9] = v10;
        versions[10] = v11;
        versions[11] = v12;
        versions[12] = v13;
        versions[13] = v14;
        versions[14] = v15;
        versions[15] = v16;
        versions[16] = v17;
        versions[17] = v18;
        versions[18] = v19;
        versions[19] = v20;
        versions[20] = v21;
        versions[21] = v22;
        versions[22] = v23;
        versions[23] = v24;
        versions[24] = v25;
        versions[25] = v26;
        versions[26] = v27;
        versions[27] = v28;
        versions[28] = v29;
        versions[29] = v30;
        versions[30] = v31;
        versions[31] = v32;
        versions[32] = v33;
        versions[33] = v34;
        versions[34] = v35;
        versions[35] = v36;
        versions[36] = v37;
        versions[37] = v38;
        versions[38] = v39;
        versions[39] = v40;

        // Assigned only after all 40 slots are filled.
        VERSIONS = versions;
    }

    /**
     * At least one group is required, because groups[0] is read; an empty argument list fails with
     * an index exception.
     */
    public QrVersion(int number, EcBlockGroup... groups) {
        this.versionNumber = (byte) number;
        this.ecBlockGroups = groups;
        // Only the first group is read, so every group of one version must describe the same
        // total, and the table above keeps to that.
        EcBlockGroup firstGroup = groups[0];
        byte ecCodewords = firstGroup.ecCodewordsPerBlock;
        EcBlock[] blocks = firstGroup.ecBlocks;
        int length = blocks.length;
        int index = 0;
        int total = 0;
        while (index < length) {
            EcBlock ecBlock = blocks[index];
            byte count = ecBlock.count;
            index++;
            // Each block holds its own data codewords plus the group's EC codewords, times the
            // number of such blocks in the run.
            total += (ecBlock.dataCodewords + ecCodewords) * count;
        }
        this.totalCodewords = total;
    }

    @Override
    public final String toString() {
        // Prints the bare number, e.g. "7" for version 7.
        return String.valueOf((int) this.versionNumber);
    }

    public static QrVersion of(int number) {
        // Numbers such as 0 or 41 are reported and yield null, so callers have to handle a null
        // result.
        if (number < 1 || number > 40) {
            ErrorReporter.report();
            return null;
        }
        // of(1) returns VERSIONS[0] and of(40) returns VERSIONS[39].
        return VERSIONS[number - 1];
    }
}
