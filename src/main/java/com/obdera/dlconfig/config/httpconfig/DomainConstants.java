/*
 * Login-name suffixes, each starting with "@", keyed by the same constant names as
 * DLDomainConstants so one can be picked per site; GETEWAY and RUIDA have no entry here.
 */
package com.obdera.dlconfig.config.httpconfig;

/**
 * SSO登陆域名后缀
 */
public interface DomainConstants {
    /**
     * SSO登陆域名后缀列表 begin
     **/
    String CHINAACC = "@site-one.example";
    String CHINALAWEDU = "@site-two.example";
    String CHINATAT = "@site-three.example";
    String FOR68 = "@site-four.example";
    String ZIKAO = "@site-five.example";
    String G12E = "@site-six.example";
    String MED66 = "@site-seven.example";
    String ITAT = "@site-eight.example";
    String JIANSHE99 = "@site-nine.example";
    String CNEDU = "@site-ten.example";
}
