/*
 * Inflates fragment_home and keeps only its root view. Unlike the gallery binding, it holds no
 * child views.
 */
package it.prilerio.tvitalian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.prilerio.tvitalian.R;

/**
 * The view binding of fragment_home, written by hand.
 */
public final class FragmentHomeBinding {
    private final View rootView;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent true makes inflate return parent, so getRoot would return parent
        // as well.
        return new FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, attachToParent));
    }
}
