/*
 * Builds one viewer page from its arguments: the asset path, title, caption and whether the
 * caption panel shows. newInstance packs these into the bundle so they outlive recreation.
 * onCreateView reads them back, binds the texts, applies the caption state without animation and
 * hands the photo to Glide. setCaptionsVisible is the only mutator; it writes the state back into
 * the arguments and onto the panel when a view exists.
 */
package com.mivorio.dev570801.app610477;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo at an asset path, loaded through Glide, with its title and
 * caption. The grid's cached thumbnail stands in while the photo loads.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The cache travels as a plain field, not in the arguments. A page the system recreates
        // through its no-argument constructor has null here, so its photo loads with no
        // placeholder.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // The initial state is applied without a fade, so a recreated or newly scrolled-in page
        // shows its caption state at once.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photoView = view.findViewById(R.id.photo);
        // Long-pressing the photo opens this fragment's context menu.
        registerForContextMenu(photoView);
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + path))
                .placeholder(imageCache != null ? imageCache.getDrawable(path, null) : null)
                .into(photoView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The panel is dropped with the view. A setCaptionsVisible call between onDestroyView and
        // the next onCreateView only records the state in the arguments.
        captionPanel = null;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so that the page keeps it when it is recreated.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            // Fades from transparent to opaque when showing and the reverse when hiding, over the
            // platform's short animation time.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
