/*
 * A plain data holder that pairs each permission name with whether it was granted, kept in a list
 * with a getter and setter. The list stays null until setList is called.
 */
package com.obdera.dlpermison.permison.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:权限申请结果
 */
public class PermissionResultList {

    private List<PermissionResult> list;

    public List<PermissionResult> getList() {
        return list;
    }

    public void setList(List<PermissionResult> list) {
        this.list = list;
    }

    /**
     * Only this nested entry implements Serializable; the outer holder does not.
     */
    public static class PermissionResult implements Serializable {

        private String permissionName;

        private boolean isAuthorize;

        /**
         * The no-argument constructor leaves the name null and the flag false.
         */
        public PermissionResult() {
        }

        public PermissionResult(String permissionName, boolean isAuthorize) {
            this.permissionName = permissionName;
            this.isAuthorize = isAuthorize;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }

        public boolean isAuthorize() {
            return isAuthorize;
        }

        public void setAuthorize(boolean authorize) {
            isAuthorize = authorize;
        }
    }

}
