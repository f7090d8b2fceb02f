/*
 * Loads a locale-specific table of character lists from an XML resource and answers keypad lookups
 * against a built-in table of digit sequences and pinyin spellings. getInstance creates one shared
 * instance on its first call. The constructor reads the user locale property, maps the locale name
 * through localeIMEFileTable to a resource path, has JarFileUtil copy that resource to a temporary
 * file, and parses the file into codesTable. Each lookup scans codeMap in array order for rows
 * whose digit string matches, then uses the row's third column as the key into codesTable. When
 * the locale has no mapped file, codesTable stays empty, so lookups still return pinyin but null
 * character lists.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.util.JarFileUtil;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This Class is a global Resource for storing and retrieving Codes table.
 * 
 * This object provides a single shared resource for user locale specific
 * comprehensive IME table of mapping between keycode and user input characters.
 * Though the object provides one shared resource for all the Third party
 * application, it loads only the file specific to the current user locale.
 * 
 */
public class IMECodesTable {

    /**
     * The prefix joined to every file name from localeIMEFileTable; it ends in a slash because
     * getIMEFile appends the bare name directly.
     */
    private static final String BASE_PATH = "/resources/xml/";

    private static Hashtable localeIMEFileTable = new Hashtable(); // Key =
                                                                   // UserLocale
                                                                   // object's
                                                                   // name,
                                                                   // Value =
                                                                   // xml file
                                                                   // name

    private Hashtable codesTable = new Hashtable();

    /**
     * Each row holds a keypad digit string, a lower-case pinyin spelling and a key into
     * codesTable. The digits follow the letters in the rows, for example "2" for a, b and c, so
     * "bao" is "226". The third column is usually the upper-case pinyin but can be a longer
     * syllable, as "be" maps to "BEI". Rows with the same digit string are ordered, and every
     * lookup method relies on that array order.
     */
    private String[][] codeMap = new String[][] { { "2", "a", "A" },
            { "2", "b", "B" }, { "2", "c", "C" }, { "3", "d", "D" },
            { "3", "e", "E" }, { "3", "f", "F" }, { "4", "g", "G" },
            { "4", "h", "H" }, { "5", "j", "J" }, { "5", "k", "K" },
            { "5", "l", "L" }, { "6", "m", "M" }, { "6", "n", "N" },
            { "6", "o", "O" }, { "7", "p", "P" }, { "7", "q", "Q" },
            { "7", "r", "R" }, { "7", "s", "S" }, { "8", "t", "T" },
            { "9", "w", "W" }, { "9", "x", "X" }, { "9", "y", "Y" },
            { "9", "z", "Z" }, { "22", "ba", "BA" }, { "22", "ca", "CA" },
            { "23", "be", "BEI" }, { "23", "ce", "CE" }, { "24", "ai", "AI" },
            { "24", "bi", "BI" }, { "24", "ch", "CH" }, { "24", "ci", "CI" },
            { "26", "an", "AN" }, { "26", "ao", "AO" }, { "26", "bo", "BO" },
            { "26", "co", "COU" }, { "28", "bu", "BU" }, { "28", "cu", "CU" },
            { "32", "da", "DA" }, { "32", "fa", "FA" }, { "33", "de", "DE" },
            { "33", "fe", "FEI" }, { "34", "di", "DI" }, { "34", "ei", "EI" },
            { "36", "do", "DOU" }, { "36", "en", "EN" }, { "36", "fo", "FO" },
            { "37", "er", "ER" }, { "38", "du", "DU" }, { "38", "fu", "FU" },
            { "42", "ga", "GA" }, { "42", "ha", "HA" }, { "43", "ge", "GE" },
            { "43", "he", "HE" }, { "46", "go", "GOU" }, { "46", "ho", "HOU" },
            { "48", "gu", "GU" }, { "48", "hu", "HU" }, { "52", "ka", "KA" },
            { "52", "la", "LA" }, { "53", "ke", "KE" }, { "53", "le", "LE" },
            { "54", "ji", "JI" }, { "54", "li", "LI" }, { "56", "ko", "KOU" },
            { "56", "lo", "LO" }, { "58", "ju", "JU" }, { "58", "ku", "KU" },
            { "58", "lu", "LU" }, { "58", "lv", "LV" }, { "62", "ma", "MA" },
            { "62", "na", "NA" }, { "63", "me", "ME" }, { "63", "ne", "NE" },
            { "64", "mi", "MI" }, { "64", "ni", "NI" }, { "66", "mo", "MO" },
            { "66", "no", "NOU" }, { "68", "mu", "MU" }, { "68", "nu", "NU" },
            { "68", "nv", "NV" }, { "68", "ou", "OU" }, { "72", "pa", "PA" },
            { "72", "ra", "RAN" }, { "72", "sa", "SA" }, { "73", "pe", "PEI" },
            { "73", "re", "RE" }, { "73", "se", "SE" }, { "74", "pi", "PI" },
            { "74", "qi", "QI" }, { "74", "ri", "RI" }, { "74", "sh", "SH" },
            { "74", "si", "SI" }, { "76", "po", "PO" }, { "76", "ro", "ROU" },
            { "76", "so", "SOU" }, { "78", "pu", "PU" }, { "78", "qu", "QU" },
            { "78", "ru", "RU" }, { "78", "su", "SU" }, { "82", "ta", "TA" },
            { "83", "te", "TE" }, { "84", "ti", "TI" }, { "86", "to", "TOU" },
            { "88", "tu", "TU" }, { "92", "wa", "WA" }, { "92", "ya", "YA" },
            { "92", "za", "ZA" }, { "93", "ze", "ZE" }, { "93", "ye", "YE" },
            { "94", "xi", "XI" }, { "94", "yi", "YI" }, { "94", "zh", "ZH" },
            { "94", "zi", "ZI" }, { "96", "zo", "ZOU" }, { "96", "wo", "WO" },
            { "96", "yo", "YO" }, { "98", "wu", "WU" }, { "98", "xu", "XU" },
            { "98", "yu", "YU" }, { "98", "zu", "ZU" },

            { "224", "bai", "BAI" }, { "224", "cai", "CAI" },
            { "226", "ban", "BAN" }, { "226", "bao", "BAO" },
            { "226", "can", "CAN" }, { "226", "cao", "CAO" },
            { "234", "bei", "BEI" }, { "236", "ben", "BEN" },
            { "236", "cen", "CEN" }, { "242", "bia", "BIAN" },
            { "242", "cha", "CHA" }, { "243", "bie", "BIE" },
            { "243", "che", "CHE" }, { "244", "chi", "CHI" },
            { "246", "bin", "BIN" }, { "246", "cho", "CHOU" },
            { "248", "chu", "CHU" }, { "264", "ang", "ANG" },
            { "266", "con", "CONG" }, { "268", "cou", "COU" },
            { "282", "cua", "CUAN" }, { "284", "cui", "CUI" },
            { "286", "cun", "CUN" }, { "286", "cuo", "CUO" },
            { "324", "dai", "DAI" }, { "326", "dan", "DAN" },
            { "326", "dao", "DAO" }, { "326", "fan", "FAN" },
            { "334", "fei", "FEI" }, { "336", "den", "DENG" },
            { "336", "fen", "FEN" }, { "342", "dia", "DIA" },
            { "343", "die", "DIE" }, { "346", "din", "DING" },
            { "348", "diu", "DIU" }, { "366", "don", "DONG" },
            { "368", "dou", "DOU" }, { "368", "fou", "FOU" },
            { "382", "dua", "DUAN" }, { "384", "dui", "DUI" },
            { "386", "dun", "DUN" }, { "386", "duo", "DUO" },
            { "424", "gai", "GAI" }, { "424", "hai", "HAI" },
            { "426", "gan", "GAN" }, { "426", "gao", "GAO" },
            { "426", "han", "HAN" }, { "426", "hao", "HAO" },
            { "434", "gei", "GEI" }, { "434", "hei", "HEI" },
            { "436", "gen", "GEN" }, { "436", "hen", "HEN" },
            { "466", "gon", "GONG" }, { "466", "hon", "HONG" },
            { "468", "gou", "GOU" }, { "468", "hou", "HOU" },
            { "482", "gua", "GUA" }, { "482", "hua", "HUA" },
            { "484", "gui", "GUI" }, { "484", "hui", "HUI" },
            { "486", "gun", "GUN" }, { "486", "guo", "GUO" },
            { "486", "hun", "HUN" }, { "486", "huo", "HUO" },
            { "524", "kai", "KAI" }, { "524", "lai", "LAI" },
            { "526", "kan", "KAN" }, { "526", "kao", "KAO" },
            { "526", "lan", "LAN" }, { "526", "lao", "LAO" },
            { "534", "lei", "LEI" }, { "536", "ken", "KEN" },
            { "536", "len", "LENG" }, { "542", "jia", "JIA" },
            { "542", "lia", "LIA" }, { "543", "jie", "JIE" },
            { "543", "lie", "LIE" }, { "546", "jin", "JIN" },
            { "546", "jio", "JIONG" }, { "546", "lin", "LIN" },
            { "548", "jiu", "JIU" }, { "548", "liu", "LIU" },
            { "566", "kon", "KONG" }, { "566", "lon", "LONG" },
            { "568", "kou", "KOU" }, { "568", "lou", "LOU" },
            { "582", "kua", "KUA" }, { "582", "jua", "JUAN" },
            { "582", "lua", "LUAN" }, { "583", "jue", "JUE" },
            { "583", "lue", "LUE" }, { "584", "kui", "KUI" },
            { "586", "jun", "JUN" }, { "586", "kun", "KUN" },
            { "586", "kuo", "KUO" }, { "586", "lun", "LUN" },
            { "586", "luo", "LUO" }, { "624", "mai", "MAI" },
            { "624", "nai", "NAI" }, { "626", "man", "MAN" },
            { "626", "nan", "NAN" }, { "626", "mao", "MAO" },
            { "626", "nao", "NAO" }, { "634", "mei", "MEI" },
            { "634", "nei", "NEI" }, { "636", "men", "MEN" },
            { "636", "nen", "NEN" }, { "642", "mia", "MIAN" },
            { "642", "nia", "NIAN" }, { "643", "mie", "MIE" },
            { "643", "nie", "NIE" }, { "646", "min", "MIN" },
            { "646", "nin", "NIN" }, { "648", "miu", "MIU" },
            { "648", "niu", "NIU" }, { "666", "non", "NONG" },
            { "668", "mou", "MOU" }, { "668", "nou", "NOU" },
            { "682", "nua", "NUAN" }, { "683", "nve", "NVE" },
            { "686", "nuo", "NUO" }, { "724", "pai", "PAI" },
            { "724", "sai", "SAI" }, { "726", "san", "SAN" },
            { "726", "pan", "PAN" }, { "726", "pao", "PAO" },
            { "726", "ran", "RAN" }, { "726", "rao", "RAO" },
            { "726", "sao", "SAO" }, { "734", "pei", "PEI" },
            { "736", "pen", "PEN" }, { "736", "sen", "SEN" },
            { "736", "ren", "REN" }, { "742", "pia", "PIAN" },
            { "742", "qia", "QIA" }, { "742", "sha", "SHA" },
            { "743", "pie", "PIE" }, { "743", "qie", "QIE" },
            { "743", "she", "SHE" }, { "744", "shi", "SHI" },
            { "748", "qiu", "QIU" }, { "748", "shu", "SHU" },
            { "746", "pin", "PIN" }, { "746", "qin", "QIN" },
            { "746", "qio", "QIONG" }, { "746", "sho", "SHOU" },
            { "766", "ron", "RONG" }, { "766", "son", "SONG" },
            { "768", "pou", "POU" }, { "768", "rou", "ROU" },
            { "768", "sou", "SOU" }, { "782", "qua", "QUAN" },
            { "782", "rua", "RUAN" }, { "782", "sua", "SUAN" },
            { "783", "que", "QUE" }, { "784", "rui", "RUI" },
            { "784", "sui", "SUI" }, { "786", "qun", "QUN" },
            { "786", "run", "RUN" }, { "786", "ruo", "RUO" },
            { "786", "sun", "SUN" }, { "786", "suo", "SUO" },
            { "824", "tai", "TAI" }, { "826", "tan", "TAN" },
            { "826", "tao", "TAO" }, { "836", "ten", "TENG" },
            { "842", "tia", "TIAN" }, { "843", "tie", "TIE" },
            { "846", "tin", "TING" }, { "866", "ton", "TONG" },
            { "868", "tou", "TOU" }, { "882", "tua", "TUAN" },
            { "884", "tui", "TUI" }, { "886", "tun", "TUN" },
            { "886", "tuo", "TUO" }, { "924", "wai", "WAI" },
            { "924", "zai", "ZAI" }, { "926", "wan", "WAN" },
            { "926", "yan", "YAN" }, { "926", "zan", "ZAN" },
            { "926", "yao", "YAO" }, { "926", "zao", "ZAO" },
            { "934", "wei", "WEI" }, { "934", "zei", "ZEI" },
            { "936", "wen", "WEN" }, { "936", "zen", "ZEN" },
            { "942", "xia", "XIA" }, { "942", "zha", "ZHA" },
            { "943", "xie", "XIE" }, { "943", "zhe", "ZHE" },
            { "944", "zhi", "ZHI" }, { "946", "xin", "XIN" },
            { "946", "xio", "XIONG" }, { "946", "yin", "YIN" },
            { "946", "zho", "ZHOU" }, { "948", "xiu", "XIU" },
            { "948", "zhu", "ZHU" }, { "966", "yon", "YONG" },
            { "966", "zon", "ZONG" }, { "968", "you", "YOU" },
            { "968", "zou", "ZOU" }, { "982", "xua", "XUAN" },
            { "982", "yua", "YUAN" }, { "982", "zua", "ZUAN" },
            { "983", "xue", "XUE" }, { "983", "yue", "YUE" },
            { "984", "zui", "ZUI" }, { "986", "xun", "XUN" },
            { "986", "yun", "YUN" }, { "986", "zun", "ZUN" },
            { "986", "zuo", "ZUO" },

            { "2264", "bang", "BANG" }, { "2264", "cang", "CANG" },
            { "2364", "beng", "BENG" }, { "2364", "ceng", "CENG" },
            { "2424", "chai", "CHAI" }, { "2426", "bian", "BIAN" },
            { "2426", "biao", "BIAO" }, { "2426", "chan", "CHAN" },
            { "2426", "chao", "CHAO" }, { "2436", "chen", "CHEN" },
            { "2464", "bing", "BING" }, { "2466", "chon", "CHONG" },
            { "2468", "chou", "CHOU" }, { "2482", "chua", "CHUAI" },
            { "2484", "chui", "CHUI" }, { "2486", "chun", "CHUN" },
            { "2486", "chuo", "CHUO" }, { "2664", "cong", "CONG" },
            { "2826", "cuan", "CUAN" }, { "3264", "dang", "DANG" },
            { "3264", "fang", "FANG" }, { "3364", "deng", "DENG" },
            { "3364", "feng", "FENG" }, { "3426", "dian", "DIAN" },
            { "3426", "diao", "DIAO" }, { "3464", "ding", "DING" },
            { "3664", "dong", "DONG" }, { "3826", "duan", "DUAN" },
            { "4264", "gang", "GANG" }, { "4264", "hang", "HANG" },
            { "4364", "geng", "GENG" }, { "4364", "heng", "HENG" },
            { "4664", "gong", "GONG" }, { "4664", "hong", "HONG" },
            { "4824", "guai", "GUAI" }, { "4824", "huai", "HUAI" },
            { "4826", "guan", "GUAN" }, { "4826", "huan", "HUAN" },
            { "5264", "kang", "KANG" }, { "5264", "lang", "LANG" },
            { "5364", "keng", "KENG" }, { "5364", "leng", "LENG" },
            { "5426", "jian", "JIAN" }, { "5426", "jiao", "JIAO" },
            { "5426", "lian", "LIAN" }, { "5426", "liao", "LIAO" },
            { "5464", "jing", "JING" }, { "5464", "ling", "LING" },
            { "5466", "jion", "JIONG" }, { "5664", "kong", "KONG" },
            { "5664", "long", "LONG" }, { "5824", "kuai", "KUAI" },
            { "5826", "juan", "JUAN" }, { "5826", "kuan", "KUAN" },
            { "5826", "luan", "LUAN" }, { "6264", "mang", "MANG" },
            { "6264", "nang", "NANG" }, { "6364", "meng", "MENG" },
            { "6364", "neng", "NENG" }, { "6426", "mian", "MIAN" },
            { "6426", "miao", "MIAO" }, { "6426", "nian", "NIAN" },
            { "6426", "niao", "NIAO" }, { "6464", "ming", "MING" },
            { "6464", "ning", "NING" }, { "6664", "nong", "NONG" },
            { "6826", "nuan", "NUAN" }, { "7264", "pang", "PANG" },
            { "7264", "rang", "RANG" }, { "7264", "sang", "SANG" },
            { "7364", "peng", "PENG" }, { "7364", "reng", "RENG" },
            { "7364", "seng", "SENG" }, { "7424", "shai", "SHAI" },
            { "7426", "shan", "SHAN" }, { "7426", "shao", "SHAO" },
            { "7426", "pian", "PIAN" }, { "7426", "piao", "PIAO" },
            { "7426", "qian", "QIAN" }, { "7426", "qiao", "QIAO" },
            { "7436", "shen", "SHEN" }, { "7464", "ping", "PING" },
            { "7464", "qing", "QING" }, { "7466", "qion", "QIONG" },
            { "7468", "shou", "SHOU" }, { "7482", "shua", "SHUA" },
            { "7484", "shui", "SHUI" }, { "7486", "shun", "SHUN" },
            { "7486", "shuo", "SHUO" }, { "7664", "rong", "RONG" },
            { "7664", "song", "SONG" }, { "7826", "quan", "QUAN" },
            { "7826", "ruan", "RUAN" }, { "7826", "suan", "SUAN" },
            { "8264", "tang", "TANG" }, { "8364", "teng", "TENG" },
            { "8426", "tian", "TIAN" }, { "8426", "tiao", "TIAO" },
            { "8464", "ting", "TING" }, { "8664", "tong", "TONG" },
            { "8826", "tuan", "TUAN" }, { "9264", "wang", "WANG" },
            { "9264", "yang", "YANG" }, { "9264", "zang", "ZANG" },
            { "9364", "weng", "WENG" }, { "9364", "zeng", "ZENG" },
            { "9424", "zhai", "ZHAI" }, { "9426", "xian", "XIAN" },
            { "9426", "xiao", "XIAO" }, { "9426", "zhan", "ZHAN" },
            { "9426", "zhao", "ZHAO" }, { "9436", "zhen", "ZHEN" },
            { "9464", "xing", "XING" }, { "9464", "ying", "YING" },
            { "9466", "zhon", "ZHONG" }, { "9468", "zhou", "ZHOU" },
            { "9482", "zhua", "ZHUA" }, { "9484", "zhui", "ZHUI" },
            { "9486", "zhun", "ZHUN" }, { "9486", "zhuo", "ZHUO" },
            { "9466", "xion", "XIONG" }, { "9664", "yong", "YONG" },
            { "9664", "zong", "ZONG" }, { "9826", "xuan", "XUAN" },
            { "9826", "yuan", "YUAN" }, { "9826", "zuan", "ZUAN" },

            { "94264", "xiang", "XIANG" }, { "94264", "zhang", "ZHANG" },
            { "94364", "zheng", "ZHENG" }, { "94664", "xiong", "XIONG" },
            { "94664", "zhong", "ZHONG" }, { "94824", "zhuai", "ZHUAI" },
            { "94826", "zhuan", "ZHUAN" },

            { "24264", "chang", "CHANG" }, { "24364", "cheng", "CHENG" },
            { "24664", "chong", "CHONG" }, { "24824", "chuai", "CHUAI" },
            { "24826", "chuan", "CHUAN" }, { "48264", "guang", "GUANG" },
            { "48264", "huang", "HUANG" }, { "54264", "jiang", "JIANG" },
            { "54264", "liang", "LIANG" }, { "54664", "jiong", "JIONG" },
            { "58264", "kuang", "KUANG" }, { "64264", "niang", "NIANG" },
            { "74264", "qiang", "QIANG" }, { "74264", "shang", "SHANG" },
            { "74364", "sheng", "SHENG" }, { "74664", "qiong", "QIONG" },
            { "74824", "shuai", "SHUAI" }, { "74826", "shuan", "SHUAN" },

            { "248264", "chuang", "CHUANG" },
            { "748264", "shuang", "SHUANG" },
            { "948264", "zhuang", "ZHUANG" } };

    /**
     * Column indexes into each codeMap row: 0 is the digit string matched against input, 1 is the
     * pinyin returned to callers, and 2 is the codesTable key.
     */
    private final static int INDEX_KEYCODE = 0;

    private final static int INDEX_PINYIN = 1;

    private final static int INDEX_CHARSET = 2;

    private static final String CHS_FILE = "gen-chs-pinyin.xml";

    static {
        // Runs once when the class loads, before any instance exists, so getIMEFile can find a
        // file only for the locale name "Chinese_China".
        localeIMEFileTable.put("Chinese_China", CHS_FILE);
    }

    /**
     * Set once by getInstance and never cleared, so a failed load is not retried for the life of
     * the class.
     */
    private static IMECodesTable singleton;

    /**
     * The Constructor will parse the appropriate xml file according to the user
     * locale. In case the file doesn't exist, will return empty object . This
     * will ensure that even if the codes table fails to be loaded, it doesn't
     * affect the normal operation of the java application .
     * 
     * 
     */
    private IMECodesTable() {
        // A null name means the locale property is absent; the constructor then skips loading and
        // codesTable stays empty.
        String localeName = getLocaleName();
        if (localeName != null) {
            // Null here means the locale has no entry in localeIMEFileTable, for example any name
            // other than "Chinese_China".
            String filePath = getIMEFile(localeName);
            // The resource is first copied out to a temporary file because processFile reads from
            // a file path through FileInputStream, not from a classpath stream.
            if (filePath != null) {
                // we get the file , try to parse it.
                if (!processFile(JarFileUtil.getSingleton()
                        .generateTempFileFromResource(filePath))) {
                    // parse the file has errors , dump a trace , and return
                    // empty
                    // object.

                    TraceDefaults.traceInterface.error("IMECodesTable", "?",
                            "Error to parse " + filePath);

                }
            }
        }
    }

    /**
     * 
     * @return the appropriate IME instance
     */
    public synchronized static IMECodesTable getInstance() {
        // The check and assignment run under the class lock because the method is static
        // synchronized, so concurrent first callers still build only one instance and parse the
        // file once.
        if (singleton == null) {
            singleton = new IMECodesTable();
        }
        return singleton;
    }

    /**
     * Get the name of the locale . It looks into the property table , if that
     * doesn't have , it will return null.
     * 
     * @return name of the locale
     */
    private String getLocaleName() {
        // Returns the name of the UserLocaleProperty value, which is the key later used in
        // localeIMEFileTable.
        String name = null;
        PropertyManagerServices manager = SystemManager.getPropertyManager();

        // Checking propertyExists first keeps getProperty from being called for a missing
        // property; when the check fails the method returns null.
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.localization.userlocale")) {
            // The cast assumes the property stored under this key is a UserLocaleProperty; any
            // other type would throw ClassCastException out of the constructor.
            UserLocaleProperty property = (UserLocaleProperty) manager
                    .getProperty("device.settings.config.localization.userlocale");
            name = property.getValue().getName();
        }
        return name;
    }

    /**
     * Get the name of the resources file . It will return null if it couldn't
     * find a match
     * 
     * @param localeName
     * @return The name of the resources file corresponding to the locale
     */
    private String getIMEFile(String localeName) {
        // Example: "Chinese_China" yields "gen-chs-pinyin.xml", and the method returns
        // "/resources/xml/gen-chs-pinyin.xml".
        String fileName = (String) localeIMEFileTable.get(localeName);
        if (fileName == null) {
            return null;
        }

        return BASE_PATH + fileName;

    }

    /**
     * 
     * @param filePath
     * @return whether the parsing was successful
     */
    private boolean processFile(String filePath) {
        // Starts true and is set false on each failure path, so only a completed parse that yields
        // the expected document class reports success.
        boolean result = true;

        TraceDefaults.traceInterface.info("IMECodesTable", "?",
                "Parsing IME codes " + filePath);

        FileInputStream in = null;
        // The factory pairs the name "codes" with NewXmlIMECodesObject, and the check after
        // parsing relies on that pairing to recognise a valid codes document.
        XmlParserIF parser = XmlParserFactory.createParser(new XmlDocumentFactory(
                "codes", NewXmlIMECodesObject.class));
        try {
            in = new FileInputStream(FileSystem.getActualPath(filePath));
            // The stream is opened on the path FileSystem.getActualPath derives from the temporary
            // file name.
            XmlDocument xmlDoc = parser.parse(in, true);
            // This is an exact class comparison, not instanceof, so a document of any other class,
            // subclasses included, is treated as a failed parse.
            if (xmlDoc.getClass() == NewXmlIMECodesObject.class) {

                NewXmlIMECodesObject codesObj = (NewXmlIMECodesObject) xmlDoc;
                // Each entry becomes one codesTable pair from its code to its text. A later entry
                // with the same code replaces the earlier one, because Hashtable.put overwrites.
                Iterator iter = codesObj.getCodeIter();
                while (iter.hasNext()) {
                    NewXmlIMECode code = (NewXmlIMECode) iter.next();
                    // Both values must be non-null, since Hashtable rejects null keys and values
                    // with NullPointerException, and that exception is not caught here.
                    setValue(code.getCode(), code.getText());
                }
                // Parser caches are cleared only on this success path; the failure branches leave
                // them as they are.
                parser.clearCaches();
            } else {
                // A document of the wrong class is not traced here; the constructor traces the
                // general parse error instead.
                result = false;
            }
        } catch (XmlParserException e) {
            // Parse errors are not traced here either; the constructor's "Error to parse" trace is
            // the only record of them.
            result = false;
        } catch (FileNotFoundException f) {
            // A missing file gets its own trace, and the constructor then adds its general error
            // as well, so this case logs twice.
            TraceDefaults.traceInterface.error("IMECodesTable", "?",
                    "Could not find " + filePath);
            result = false;
        } finally {
            // the stream is never opened when the file is missing
            if (in != null) {
                closeStream(in);
            }
        }
        // False tells the constructor to trace an error, but construction still finishes, leaving
        // an instance with whatever codesTable holds.
        return result;
    }

    /**
     * The only writer of codesTable, called only while the constructor parses, so the table does
     * not change after getInstance returns.
     */
    private void setValue(String key, String value) {
        codesTable.put(key, value);
    }

    /**
     * Closes the stream, tracing any error.
     * 
     * @param file
     */
    private void closeStream(InputStream file) {

        // A close failure is traced and swallowed, so it never changes the value processFile
        // returns.
        try {
            file.close();
        } catch (IOException e1) {
            TraceDefaults.traceInterface.error("IMECodesTable", "?",
                    "CHS Code File Close exception!");
        }
    }

    /**
     * 
     * @param value
     * @return the characters loaded for the given code
     */
    public final String getCodeTable(String value) {
        // Returns null when the key was never loaded, for example when the locale has no mapped
        // file or parsing failed.
        return (String) codesTable.get(value);
    }

    /**
     * 
     * @param keyCode
     * @return the pinyin and characters of the first match for the key code
     */
    public String[] getIMEFirstCode(String keyCode) {
        // The two slots are pinyin and characters. If no row matches, including a null keyCode,
        // because equals(null) is false, both stay empty strings.
        String[] temp = { "", "" };
        // The scan is linear over every row until the first match, so the answer depends on row
        // order. For "2" it stops at the first row and returns "a".
        for (int i = 0; i < this.codeMap.length; i++) {
            if (this.codeMap[i][INDEX_KEYCODE].equals(keyCode)) {
                temp[0] = codeMap[i][INDEX_PINYIN];
                // This slot becomes null, not empty, when codesTable has no entry for the row's
                // key. Example: "226" gives pinyin "ban" and the characters stored under "BAN".
                temp[1] = getCodeTable(codeMap[i][INDEX_CHARSET]);
                // Stopping at the first match keeps this result identical to getIMECode with row
                // 0.
                break;
            }

        }
        return temp;
    }

    /**
     * 
     * @param keyCode
     * @param row
     * @return IME String
     */
    public String[] getIMECode(String keyCode, int row) {
        // Same pair shape as getIMEFirstCode; both slots stay empty when row is out of range or
        // nothing matches.
        String[] temp = { "", "" };
        // A negative row skips the scan entirely and returns the empty pair.
        if (row >= 0) {
            // Counts matching rows only, so row indexes the matches in array order, not positions
            // in codeMap.
            int count = 0;

            for (int i = 0; i < this.codeMap.length; i++) {

                if (this.codeMap[i][INDEX_KEYCODE].equals(keyCode)) {
                    // Example: keyCode "2" with row 1 skips "a" as count 0 and stops at "b",
                    // returning "b" with the characters under "B". Row 3 would exceed the three
                    // matches and return empty strings.
                    if (count == row) {
                        temp[0] = codeMap[i][INDEX_PINYIN];
                        temp[1] = getCodeTable(codeMap[i][INDEX_CHARSET]);
                        break;
                    }
                    // Advanced only after the comparison, so the first match is row 0.
                    count++;

                }
            }

        }

        return temp;
    }

    /**
     * 
     * @param keyCode
     * @return comma separated pinyin entries for the key code
     */
    public String getKeySet(String keyCode) {
        // Collects the pinyin of every row whose digit string matches, in array order, without
        // stopping at the first.
        StringBuffer chs = new StringBuffer("");
        for (int i = 0; i < this.codeMap.length; i++) {

            if (this.codeMap[i][INDEX_KEYCODE].equals(keyCode)) {
                // A comma goes before every entry except the first, so there is no leading or
                // trailing comma. Example: "2" gives "a,b,c" and "226" gives "ban,bao,can,cao".
                if (chs.length() > 0) {
                    chs.append(",").append(codeMap[i][INDEX_PINYIN]);
                } else {
                    chs.append(codeMap[i][INDEX_PINYIN]);
                }

            }
        }
        // An empty string means no row matched, including a null keyCode. The result lists the
        // same entries that getIMECode returns for rows 0, 1 and so on.
        return chs.toString();
    }
}
