// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: the served Firebase packages need
// Google Play services and Google's servers, which these machines lack. See README.md.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
