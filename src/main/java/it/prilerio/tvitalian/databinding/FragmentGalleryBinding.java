/*
 * Inflates fragment_gallery and keeps its root view and its WebView for the gallery screen.
 */
package it.prilerio.tvitalian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.prilerio.tvitalian.R;

/**
 * The view binding of fragment_gallery, written by hand.
 */
public final class FragmentGalleryBinding {
    private final View rootView;
    public final WebView webview;

    private FragmentGalleryBinding(View rootView) {
        this.rootView = rootView;
        // Looked up once, here. The layout needs a view with the id webview, or this field stays
        // null.
        this.webview = rootView.findViewById(R.id.webview);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true, inflate returns parent, so getRoot would give the parent instead
     * of the layout's own root.
     */
    public static FragmentGalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentGalleryBinding(inflater.inflate(R.layout.fragment_gallery, parent, attachToParent));
    }
}
