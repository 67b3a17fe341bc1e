/*
 * Site keys shared across the configuration code: HostNetConfig stores one of them, and
 * DLNetParamConfig and AppKeyConstant compare against them to choose per-site values.
 */
package com.obdera.dlconfig.config.httpconfig;

public interface DLDomainConstants {
    /** 域名列表 begin **/
    String GETEWAY = "gateway";//手机接口网关域名
    String CHINAACC = "chinaacc";
    String CHINALAWEDU = "chinalawedu";
    String CHINATAT = "chinatat";
    String FOR68 = "for68";
    String ZIKAO = "zikao365";
    String G12E = "g12e";
    String MED66 = "med66";
    String ITAT = "itatedu";
    String JIANSHE99 = "jianshe99";
    String RUIDA = "ruidaedu";
    String CNEDU = "cnedu";
    /**域名列表 end **/


}
