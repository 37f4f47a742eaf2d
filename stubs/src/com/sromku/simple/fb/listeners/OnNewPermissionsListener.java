/*
 * Stand-in for com.sromku.simple.fb.listeners.OnNewPermissionsListener (simple-fb), which Maven Central
 * does not serve.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;
import java.util.List;

public interface OnNewPermissionsListener {

	void onSuccess(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

	void onCancel();

	void onException(Throwable throwable);

	void onFail(String reason);
}
