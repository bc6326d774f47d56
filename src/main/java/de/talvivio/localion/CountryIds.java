/*
 * Gives each country a fixed int id as a public static final constant; no code runs here, and
 * callers only store or compare these numbers. The ids run from 0 to 250 with 31 left unassigned,
 * and -1 stands for a country that could not be resolved. Every value is a compile-time constant,
 * so javac copies it into each class that reads it, and a changed number only reaches those
 * classes after they are recompiled.
 */
package de.talvivio.localion;

/**
 * Class containing the country ids.
 */
public class CountryIds {

    /**
     * Ids start at zero, so zero is a real country and not a blank. An int field or array slot
     * left at its default value reads as this constant, so code that means "not set" has to store
     * COUNTRY_UNKNOWN explicitly.
     */
    public static final int COUNTRY_D = 0;
    /**
     * In this block, numeric order and name order differ: COUNTRY_A is 1 but sorts after COUNTRY_D
     * at 0, so before 53, sorting by id does not sort by name.
     */
    public static final int COUNTRY_A = 1;
    public static final int COUNTRY_CH = 2;
    public static final int COUNTRY_L = 3;
    public static final int COUNTRY_B = 4;
    public static final int COUNTRY_NL = 5;
    public static final int COUNTRY_F = 6;
    public static final int COUNTRY_E = 7;
    public static final int COUNTRY_I = 8;
    public static final int COUNTRY_DK = 9;
    /**
     * Suffix lengths in this first block range from one letter, as in COUNTRY_D, to three, as in
     * COUNTRY_ISL, so these names cannot all be formed from codes of a single fixed length.
     */
    public static final int COUNTRY_ISL = 10;
    public static final int COUNTRY_AND = 11;
    public static final int COUNTRY_FRO = 12;
    public static final int COUNTRY_P = 13;
    public static final int COUNTRY_S = 14;
    public static final int COUNTRY_N = 15;
    public static final int COUNTRY_GB = 16;
    public static final int COUNTRY_LIE = 17;
    public static final int COUNTRY_MCO = 18;
    public static final int COUNTRY_SMR = 19;
    public static final int COUNTRY_VAT = 20;
    /**
     * Numbering continues from the lines above without restarting, so each value stays unique
     * across the class. Two equal values would go unnoticed here; only a switch that uses both as
     * case labels would refuse to compile.
     */
    public static final int COUNTRY_AL = 21;
    public static final int COUNTRY_ARM = 22;
    public static final int COUNTRY_AZE = 23;
    public static final int COUNTRY_BY = 24;
    public static final int COUNTRY_BIH = 25;
    public static final int COUNTRY_BG = 26;
    public static final int COUNTRY_HR = 27;
    public static final int COUNTRY_CYP = 28;
    public static final int COUNTRY_CZ = 29;
    public static final int COUNTRY_EST = 30;
    /**
     * No constant takes the value 31: COUNTRY_EST above is 30 and this line jumps to 32. A table
     * indexed directly by id therefore needs 251 slots for 250 named countries, and these
     * constants never fill slot 31.
     */
    public static final int COUNTRY_FIN = 32;
    public static final int COUNTRY_GE = 33;
    public static final int COUNTRY_GR = 34;
    public static final int COUNTRY_H = 35;
    public static final int COUNTRY_RKS = 36;
    public static final int COUNTRY_IRL = 37;
    public static final int COUNTRY_LV = 38;
    public static final int COUNTRY_LT = 39;
    public static final int COUNTRY_MK = 40;
    public static final int COUNTRY_M = 41;
    public static final int COUNTRY_MD = 42;
    public static final int COUNTRY_PL = 43;
    public static final int COUNTRY_RO = 44;
    public static final int COUNTRY_RUS = 45;
    public static final int COUNTRY_KAZ = 46;
    public static final int COUNTRY_SK = 47;
    public static final int COUNTRY_SLO = 48;
    public static final int COUNTRY_TR = 49;
    public static final int COUNTRY_UA = 50;
    public static final int COUNTRY_SRB = 51;
    public static final int COUNTRY_MNE = 52;
    /**
     * From here to the end, the suffixes are three letters in alphabetical order, and each takes
     * the next integer from 53 through 250, which makes 198 constants. The 52 ids before this line
     * follow neither that order nor one suffix length. The values are literal numbers, not
     * positions, so where a line sits in the class never changes its id.
     */
    public static final int COUNTRY_ABW = 53;
    public static final int COUNTRY_AFG = 54;
    public static final int COUNTRY_AGO = 55;
    public static final int COUNTRY_AIA = 56;
    public static final int COUNTRY_ALA = 57;
    public static final int COUNTRY_ARE = 58;
    public static final int COUNTRY_ARG = 59;
    public static final int COUNTRY_ASM = 60;
    public static final int COUNTRY_ATA = 61;
    public static final int COUNTRY_ATF = 62;
    public static final int COUNTRY_ATG = 63;
    public static final int COUNTRY_AUS = 64;
    public static final int COUNTRY_BDI = 65;
    public static final int COUNTRY_BEN = 66;
    public static final int COUNTRY_BES = 67;
    public static final int COUNTRY_BFA = 68;
    public static final int COUNTRY_BGD = 69;
    public static final int COUNTRY_BHR = 70;
    public static final int COUNTRY_BHS = 71;
    public static final int COUNTRY_BLM = 72;
    public static final int COUNTRY_BLZ = 73;
    public static final int COUNTRY_BMU = 74;
    public static final int COUNTRY_BOL = 75;
    public static final int COUNTRY_BRA = 76;
    public static final int COUNTRY_BRB = 77;
    public static final int COUNTRY_BRN = 78;
    public static final int COUNTRY_BTN = 79;
    public static final int COUNTRY_BVT = 80;
    public static final int COUNTRY_BWA = 81;
    public static final int COUNTRY_CAF = 82;
    public static final int COUNTRY_CAN = 83;
    public static final int COUNTRY_CCK = 84;
    public static final int COUNTRY_CHL = 85;
    public static final int COUNTRY_CHN = 86;
    public static final int COUNTRY_CIV = 87;
    public static final int COUNTRY_CMR = 88;
    public static final int COUNTRY_COD = 89;
    public static final int COUNTRY_COG = 90;
    /**
     * The ids are plain ints, not an enum, so the compiler accepts any int where a country id is
     * expected. A method that receives one cannot rely on it being listed here and has to check
     * it, for instance against the range 0 to 250 and the unused 31.
     */
    public static final int COUNTRY_COK = 91;
    public static final int COUNTRY_COL = 92;
    public static final int COUNTRY_COM = 93;
    public static final int COUNTRY_CPV = 94;
    public static final int COUNTRY_CRI = 95;
    public static final int COUNTRY_CUB = 96;
    public static final int COUNTRY_CUW = 97;
    public static final int COUNTRY_CXR = 98;
    public static final int COUNTRY_CYM = 99;
    public static final int COUNTRY_DJI = 100;
    public static final int COUNTRY_DMA = 101;
    public static final int COUNTRY_DOM = 102;
    public static final int COUNTRY_DZA = 103;
    public static final int COUNTRY_ECU = 104;
    public static final int COUNTRY_EGY = 105;
    public static final int COUNTRY_ERI = 106;
    public static final int COUNTRY_ESH = 107;
    public static final int COUNTRY_ETH = 108;
    public static final int COUNTRY_FJI = 109;
    public static final int COUNTRY_FLK = 110;
    public static final int COUNTRY_FSM = 111;
    public static final int COUNTRY_GAB = 112;
    public static final int COUNTRY_GGY = 113;
    public static final int COUNTRY_GHA = 114;
    public static final int COUNTRY_GIB = 115;
    public static final int COUNTRY_GIN = 116;
    public static final int COUNTRY_GLP = 117;
    public static final int COUNTRY_GMB = 118;
    public static final int COUNTRY_GNB = 119;
    public static final int COUNTRY_GNQ = 120;
    public static final int COUNTRY_GRD = 121;
    public static final int COUNTRY_GRL = 122;
    public static final int COUNTRY_GTM = 123;
    public static final int COUNTRY_GUF = 124;
    public static final int COUNTRY_GUM = 125;
    public static final int COUNTRY_GUY = 126;
    public static final int COUNTRY_HKG = 127;
    /**
     * The id just above, 127, is the largest value a signed Java byte holds. From 128 on, casting
     * an id to byte wraps it negative: (byte) 128 is -128 and (byte) 250 is -6. Masking with 0xFF
     * restores the id, since -6 & 0xFF is 250.
     */
    public static final int COUNTRY_HMD = 128;
    public static final int COUNTRY_HND = 129;
    public static final int COUNTRY_HTI = 130;
    public static final int COUNTRY_IDN = 131;
    public static final int COUNTRY_IMN = 132;
    public static final int COUNTRY_IND = 133;
    public static final int COUNTRY_IOT = 134;
    public static final int COUNTRY_IRN = 135;
    public static final int COUNTRY_IRQ = 136;
    public static final int COUNTRY_ISR = 137;
    public static final int COUNTRY_JAM = 138;
    public static final int COUNTRY_JEY = 139;
    public static final int COUNTRY_JOR = 140;
    public static final int COUNTRY_JPN = 141;
    public static final int COUNTRY_KEN = 142;
    public static final int COUNTRY_KGZ = 143;
    public static final int COUNTRY_KHM = 144;
    public static final int COUNTRY_KIR = 145;
    public static final int COUNTRY_KNA = 146;
    public static final int COUNTRY_KOR = 147;
    public static final int COUNTRY_KWT = 148;
    public static final int COUNTRY_LAO = 149;
    public static final int COUNTRY_LBN = 150;
    public static final int COUNTRY_LBR = 151;
    public static final int COUNTRY_LBY = 152;
    public static final int COUNTRY_LCA = 153;
    public static final int COUNTRY_LKA = 154;
    public static final int COUNTRY_LSO = 155;
    public static final int COUNTRY_MAC = 156;
    public static final int COUNTRY_MAF = 157;
    public static final int COUNTRY_MAR = 158;
    public static final int COUNTRY_MDG = 159;
    public static final int COUNTRY_MDV = 160;
    /**
     * Within the alphabetical block, an id equals 53 plus its zero-based position in that order.
     * This suffix is the 109th, so its id is 53 + 108 = 161.
     */
    public static final int COUNTRY_MEX = 161;
    public static final int COUNTRY_MHL = 162;
    public static final int COUNTRY_MLI = 163;
    public static final int COUNTRY_MMR = 164;
    public static final int COUNTRY_MNG = 165;
    public static final int COUNTRY_MNP = 166;
    public static final int COUNTRY_MOZ = 167;
    public static final int COUNTRY_MRT = 168;
    public static final int COUNTRY_MSR = 169;
    public static final int COUNTRY_MTQ = 170;
    public static final int COUNTRY_MUS = 171;
    public static final int COUNTRY_MWI = 172;
    public static final int COUNTRY_MYS = 173;
    public static final int COUNTRY_MYT = 174;
    public static final int COUNTRY_NAM = 175;
    public static final int COUNTRY_NCL = 176;
    public static final int COUNTRY_NER = 177;
    public static final int COUNTRY_NFK = 178;
    public static final int COUNTRY_NGA = 179;
    public static final int COUNTRY_NIC = 180;
    public static final int COUNTRY_NIU = 181;
    public static final int COUNTRY_NPL = 182;
    public static final int COUNTRY_NRU = 183;
    public static final int COUNTRY_NZL = 184;
    public static final int COUNTRY_OMN = 185;
    public static final int COUNTRY_PAK = 186;
    public static final int COUNTRY_PAN = 187;
    public static final int COUNTRY_PCN = 188;
    public static final int COUNTRY_PER = 189;
    public static final int COUNTRY_PHL = 190;
    public static final int COUNTRY_PLW = 191;
    public static final int COUNTRY_PNG = 192;
    public static final int COUNTRY_PRI = 193;
    public static final int COUNTRY_PRK = 194;
    public static final int COUNTRY_PRY = 195;
    public static final int COUNTRY_PSE = 196;
    public static final int COUNTRY_PYF = 197;
    public static final int COUNTRY_QAT = 198;
    public static final int COUNTRY_REU = 199;
    public static final int COUNTRY_RWA = 200;
    public static final int COUNTRY_SAU = 201;
    public static final int COUNTRY_SDN = 202;
    public static final int COUNTRY_SEN = 203;
    public static final int COUNTRY_SGP = 204;
    public static final int COUNTRY_SGS = 205;
    public static final int COUNTRY_SHN = 206;
    public static final int COUNTRY_SJM = 207;
    public static final int COUNTRY_SLB = 208;
    public static final int COUNTRY_SLE = 209;
    public static final int COUNTRY_SLV = 210;
    public static final int COUNTRY_SOM = 211;
    public static final int COUNTRY_SPM = 212;
    public static final int COUNTRY_SSD = 213;
    public static final int COUNTRY_STP = 214;
    public static final int COUNTRY_SUR = 215;
    public static final int COUNTRY_SWZ = 216;
    public static final int COUNTRY_SXM = 217;
    public static final int COUNTRY_SYC = 218;
    public static final int COUNTRY_SYR = 219;
    public static final int COUNTRY_TCA = 220;
    public static final int COUNTRY_TCD = 221;
    public static final int COUNTRY_TGO = 222;
    public static final int COUNTRY_THA = 223;
    public static final int COUNTRY_TJK = 224;
    public static final int COUNTRY_TKL = 225;
    public static final int COUNTRY_TKM = 226;
    public static final int COUNTRY_TLS = 227;
    public static final int COUNTRY_TON = 228;
    public static final int COUNTRY_TTO = 229;
    public static final int COUNTRY_TUN = 230;
    public static final int COUNTRY_TUV = 231;
    public static final int COUNTRY_TWN = 232;
    public static final int COUNTRY_TZA = 233;
    public static final int COUNTRY_UGA = 234;
    public static final int COUNTRY_UMI = 235;
    public static final int COUNTRY_URY = 236;
    public static final int COUNTRY_USA = 237;
    public static final int COUNTRY_UZB = 238;
    public static final int COUNTRY_VCT = 239;
    public static final int COUNTRY_VEN = 240;
    public static final int COUNTRY_VGB = 241;
    public static final int COUNTRY_VIR = 242;
    public static final int COUNTRY_VNM = 243;
    public static final int COUNTRY_VUT = 244;
    public static final int COUNTRY_WLF = 245;
    public static final int COUNTRY_WSM = 246;
    public static final int COUNTRY_YEM = 247;
    public static final int COUNTRY_ZAF = 248;
    public static final int COUNTRY_ZMB = 249;
    /**
     * This is the highest id, 250. Every value from COUNTRY_UNKNOWN at -1 up to here fits in a
     * short, and all non-negative ids fit the unsigned 8-bit range 0 to 255, with 251 to 255
     * unused.
     */
    public static final int COUNTRY_ZWE = 250;

    /**
     * Use this in case the country-code couldn't be resolved.
     */
    public static final int COUNTRY_UNKNOWN = -1;
}
