/*
 * Runnable that reloads the permission cache, then the inheritance data, logging any exception
 * instead of letting it escape run.
 */
package com.zalretia.core.permission;

import com.zalretia.util.Log;

class UpdatePermissionCache implements Runnable {

    @Override
    public void run() {
        try {
            PermissionDaoImpl.initPermissionCache();
            PermissionDaoImpl.initPermissionInherit();
        } catch (Exception e) {
            Log.v_error(e);
        }
    }
}
