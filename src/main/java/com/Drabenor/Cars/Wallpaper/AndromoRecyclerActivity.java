/*
 * Builds a two-column list of the app's screens from getActivityClassNames(). onCreate lays out
 * the dashboard through setupViews(), which reaches the overridden setLayout(), and then attaches
 * a ScreenAdapter to the recycler. Each entry shows the label that the package manager reports for
 * that activity. A tap resolves the same name through componentOf() and opens the screen through
 * ActivityLauncher, so it opens behind the interstitial.
 */
package com.Drabenor.Cars.Wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's screens named in getActivityClassNames(), each under its manifest
 * label; a tap opens that screen.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
    protected DetachingRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews() must come before findViewById, because setLayout() inside it is what sets
        // dashboard_main as the content view; without it the recycler lookup finds nothing.
        setupViews();
        recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClassNames()));
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.dashboard_main);
    }

    /**
     * List names are relative to the package: an entry "Gallery173605" in package p becomes the
     * class p.Gallery173605, the same form that MenuActions.loadIndex matches against.
     */
    private ComponentName componentOf(String activityName) {
        return new ComponentName(getPackageName(), getPackageName() + "." + activityName);
    }

    final class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.ScreenHolder> {
        private final String[] activityNames;

        ScreenAdapter(String[] activityNames) {
            this.activityNames = activityNames;
        }

        @Override
        public int getItemCount() {
            return activityNames.length;
        }

        @Override
        public ScreenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScreenHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(ScreenHolder holder, int position) {
            PackageManager packageManager = getPackageManager();
            CharSequence label;
            try {
                // A name with no matching activity in the manifest throws NameNotFoundException,
                // and the entry then shows the raw name from the list instead.
                label = packageManager.getActivityInfo(componentOf(activityNames[position]), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                label = activityNames[position];
            }
            holder.label.setText(label);
        }

        final class ScreenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView label;

            ScreenHolder(TextView label) {
                super(label);
                this.label = label;
                label.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition() gives NO_POSITION while the holder has no current position,
                // so such a tap is ignored rather than indexing the array with -1.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ActivityLauncher.launch(AndromoRecyclerActivity.this, new Intent().setComponent(componentOf(activityNames[position])));
                }
            }
        }
    }
}
