// Stand-in for Firebase instance id (not served by any registry): the install's push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
