/*
 * Builds one viewer page from its arguments Bundle: newInstance puts the path, title, caption and
 * caption visibility there, but sets the shared AdHelper as a plain field. When the system
 * recreates the fragment that field is missing, so onCreate falls back to AdHelper.getInstance.
 * onCreateView sets a cached drawable at once, or leaves an ImageTarget to fill the photo in
 * later, with the view's tag marking the path it still waits for. Caption visibility lives in a
 * field that outlasts the view and is saved in the instance state.
 */
package com.Drabenor.Cars.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. A long press on the photo opens
 * the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PHOTO_PATH = "photoPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private AdHelper adHelper;
    private boolean captionVisible;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption, boolean captionVisible, AdHelper adHelper) {
        Bundle args = new Bundle();
        args.putString(PHOTO_PATH, photoPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.adHelper = adHelper;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system recreates gets its caption state back, and the shared loader.
        captionVisible = (savedInstanceState != null ? savedInstanceState : getArguments()).getBoolean(CAPTION_VISIBLE);
        if (adHelper == null) {
            adHelper = AdHelper.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        String photoPath = args.getString(PHOTO_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before loading because ImageTarget.onLoaded only applies a drawable while
        // the tag equals this path; a view retagged for another photo ignores the late result.
        photo.setTag(photoPath);
        BitmapDrawable drawable = adHelper.load(photoPath, new ImageTarget(photo, photoPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit no Glide load starts, so the tag is cleared here, just as onLoaded
            // clears it after setting a drawable.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps setCaptionVisible away from a destroyed layout; the field
        // keeps the state, and the next onCreateView applies it.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated page's onCreate reads the current visibility rather than the
        // value first passed to newInstance.
        outState.putBoolean(CAPTION_VISIBLE, captionVisible);
    }

    /**
     * The state is recorded before the null check, so a call made while no view exists still takes
     * effect when the view is next built.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        if (captionView == null) {
            return;
        }
        if (animate) {
            // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, each over 300 ms.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
