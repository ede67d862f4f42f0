/*
 * Builds the list from the package manager's launcher activities, sorted by display label.
 * packageNames is kept in the same order as the adapter's labels, so a list position maps straight
 * to a package. Checks come from the stored watched set when the screen opens, and every click
 * rewrites the whole set from the current checks.
 */
package com.dev.flashnotification.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dev.flashnotification.R;
import com.dev.flashnotification.helpers.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps on the device; the checked ones are the apps whose notifications
 * flash. Each tick is saved at once.
 */
public class NotificationActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Entry i is the package of row i in appList. This holds because the names and labels are
     * appended together in one loop.
     */
    private final List<String> packageNames = new ArrayList<>();

    private ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(launcher, 0);
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));

        // An app with several launcher activities is listed once.
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : activities) {
            String packageName = info.activityInfo.packageName;
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
                labels.add(info.loadLabel(packageManager));
            }
        }

        appList = findViewById(R.id.app_list);
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> watched = AppPreferences.getInstance().getWatchedPackages();
        for (int i = 0; i < packageNames.size(); i++) {
            // A stored package that has no launcher row here stays out of the list, and the next
            // save drops it from the set.
            appList.setItemChecked(i, watched.contains(packageNames.get(i)));
        }
        appList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the set from every row instead of toggling the clicked one, so position is not
        // needed. The ListView has already flipped the clicked row's check by the time this
        // listener runs.
        Set<String> watched = new HashSet<>();
        for (int i = 0; i < packageNames.size(); i++) {
            if (appList.isItemChecked(i)) {
                watched.add(packageNames.get(i));
            }
        }
        AppPreferences.getInstance().setWatchedPackages(watched);
    }
}
