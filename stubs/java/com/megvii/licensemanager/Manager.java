// Stand-in for the Megvii licence manager (com.megvii.licensemanager.Manager): asks "the licence
// server" for each registered licence manager (see LivenessLicenseManager.issueLicense).
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<LivenessLicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager manager) {
        managers.add(manager);
    }

    public void takeLicenseFromNetwork(String uuid) {
        for (LivenessLicenseManager m : managers) {
            m.takeLicense(uuid);
        }
    }
}
