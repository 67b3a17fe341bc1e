/*
 * Short string codes, one per app variant, grouped by product line; each group shares a prefix in
 * its values. In the grouped sets, every _PAD constant ends in 7 and every phone constant ends in
 * 1. Within a group, the _CLASS values contain "ydb" and the _EBOOK values contain "book". As
 * fields of an interface, they are implicitly public, static and final.
 */
package com.obdera.startup.constance;

/**
 *
 *    存放各个app 名称的常量类
 */
public interface AppNameConstants {

    String CHINAACC = "kjydkt1";
    String CHINAACC_CLASS = "kjydb1";
    String CHINAACC_EBOOK = "kjbook1";
    String CHINAACC_PAD = "kjydkt7";
    String CHINAACC_PAD_CLASS = "kjydb7";
    String CHINAACC_PAD_EBOOK = "kjbook7";
    /**
     * A phone variant of this group that has no pad counterpart.
     */
    String CHINAACC_PHONE_ACCONLINE = "kjonline1";

    /**
     * The constants from here down to 368 are standalone phone codes, each ending in 1, with no
     * class, ebook or pad variants.
     */
    String ACC_MOBILE = "zhkjwx1";

    String JSJY_PHONE = "jsjy1";

    String CYXY_PHONE = "cyxy1";

    String ZSXY_PHONE = "zsxy1";

    String TZZJ_PHONE = "tzzj1";

    String MED66_PHONE_NVRENMIMI = "nvrenmm1";

    String CHINALAWEDU = "flydkt1";
    String CHINALAWEDU_CLASS = "flydb1";
    String CHINALAWEDU_EBOOK = "flbook1";
    String CHINALAWEDU_PAD = "flydkt7";
    String CHINALAWEDU_PAD_CLASS = "flydb7";
    String CHINALAWEDU_PAD_EBOOK = "flbook7";


    String JIANSHE99 = "jzydkt1";
    String JIANSHE99_CLASS = "jzydb1";
    String JIANSHE99_EBOOK = "jzbook1";
    String JIANSHE99_PAD = "jzydkt7";
    String JIANSHE99_PAD_CLASS = "jzydb7";
    String JIANSHE99_PAD_EBOOK = "jzbook7";

    String ZIKAO = "zkydkt1";
    String ZIKAO_CLASS = "zkydb1";
    String ZIKAO_EBOOK = "zkbook1";
    String ZIKAO_PAD = "zkydkt7";
    String ZIKAO_PAD_CLASS = "zkydb7";
    String ZIKAO_PAD_EBOOK = "zkbook7";


    String MED66 = "yxydkt1";
    String MED66_CLASS = "yxydb1";
    String MED66_EBOOK = "yxbook1";
    String MED66_PAD = "yxydkt7";
    String MED66_PAD_CLASS = "yxydb7";
    String MED66_PAD_EBOOK = "yxbook7";


    String FOR68 = "wyydkt1";
    String FOR68_CLASS = "wyydb1";
    String FOR68_EBOOK = "wybook1";
    String FOR68_PAD = "wyydkt7";
    String FOR68_PAD_CLASS = "wyydb7";
    String FOR68_PAD_EBOOK = "wybook7";


    String G12E = "zxxydkt1";
    String G12E_CLASS = "zxxydb1";
    String G12E_EBOOK = "zxxbook1";
    String G12E_PAD = "zxxydkt7";
    String G12E_PAD_CLASS = "zxxydb7";
    String G12E_PAD_EBOOK = "zxxbook7";


    String CNEDU = "kyydkt1";

    String CNEDU_CLASS = "kyydb1";
    String CNEDU_EBOOK = "kybook1";
    String CNEDU_PAD = "kyydkt7";
    String CNEDU_PAD_CLASS = "kyydb7";
    String CNEDU_PAD_EBOOK = "kybook7";

    /**
     * This group has no _EBOOK or _PAD_EBOOK constants.
     */
    String ITAT = "itatydkt1";
    String ITAT_CLASS = "itatydb1";
    String ITAT_PAD = "itatydkt7";
    String ITAT_PAD_CLASS = "itatydb7";


    String CHINATAT = "zjydkt1";
    String CHINATAT_CLASS = "zjydb1";
    String CHINATAT_EBOOK = "zjbook1";
    String CHINATAT_PAD = "zjydkt7";
    String CHINATAT_PAD_CLASS = "zjydb7";
    String CHINATAT_PAD_EBOOK = "zjbook7";

}
