/*
 * One update offer, as PendingTokenStore.parseUpdateInfo reads it from the update JSON: the offered
 * versionCode, the https APK link, up to five feature lines and the optional "more" link.
 */
package com.velrorix.app;

import java.util.List;

public final class UpdateInfo {
    public final int versionCode;
    public final String apkUrl;
    public final List<String> features;
    public final String moreUrl;

    public UpdateInfo(int versionCode, String apkUrl, List<String> features, String moreUrl) {
        this.versionCode = versionCode;
        this.apkUrl = apkUrl;
        this.features = features;
        this.moreUrl = moreUrl;
    }
}
