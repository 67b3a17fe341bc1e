/*
 * Maps the configured host name to the numeric site id string sent with requests.
 */
package com.obdera.dlconfig.config.httpconfig;

/**
 * 类描述：各个App的SiteId配置
 */
public class DLNetParamConfig {

    public static String getSiteId(){
        // Hosts with no branch below, such as ITAT, RUIDA, GETEWAY or any unknown name, keep the
        // default "1". For example, a host of med66 yields "5". Each branch calls
        // HostNetConfig.getHostName(), which throws if setAppHostName was never called.
        String siteId = "1";
        if(!HostNetConfig.getHostName().equals(DLDomainConstants.CHINAACC)){
            if(HostNetConfig.getHostName().equals(DLDomainConstants.CHINALAWEDU)){
                siteId = "2";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.ZIKAO)){
                siteId = "3";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.JIANSHE99)){
                siteId = "4";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.MED66)){
                siteId = "5";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.G12E)){
                siteId = "6";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.FOR68)){
                siteId = "7";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.CNEDU)){
                siteId = "8";
            }else if(HostNetConfig.getHostName().equals(DLDomainConstants.CHINATAT)){
                siteId = "9";
            }
        }
        return siteId;
    }



}
