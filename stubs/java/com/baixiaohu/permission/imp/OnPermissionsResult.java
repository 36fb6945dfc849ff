// Stand-in for the permission library (com.baixiaohu.permission): the outcome of a permission request.
package com.baixiaohu.permission.imp;

import java.util.List;

public interface OnPermissionsResult {
    void onAllow(List<String> permissionsName);

    void onNoAllow(List<String> permissionsName);

    void onForbid(List<String> permissionsName);
}
